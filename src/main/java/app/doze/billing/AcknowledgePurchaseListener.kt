/*
 * Reacts to the Play Billing result of acknowledging a purchase. Only when both the purchase
 * result captured at construction and this acknowledgement result are OK does it mark the user
 * premium, turn video ads off, show a toast and close the screen.
 */
package app.doze.billing

import android.app.Activity
import app.util.showToast
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.cynetor.doze.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class AcknowledgePurchaseListener(private val billing: Billing, private val billingResult: BillingResult) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && result.responseCode == BillingClient.BillingResponseCode.OK) {
            // The preference writes and UI calls run in a main-thread coroutine, so showing the
            // toast and finishing the activity happen on the UI thread.
            MainScope().launch {
                billing.prefs.setPremium(true)
                billing.prefs.setVideoAd(false)
                showToast(billing.context, R.string.medal_description)
                (billing.context as Activity).finish()
            }
        }
    }

}

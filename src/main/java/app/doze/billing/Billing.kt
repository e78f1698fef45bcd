/*
 * Sets up a Play Billing client together with the lists of in-app product ids it can query. When a
 * purchase update arrives, its listener acknowledges the first new, unacknowledged purchase, but
 * only while the Donations activity is showing. AcknowledgePurchaseListener then finishes the
 * flow, using this object's prefs and context.
 */
package app.doze.billing

import android.app.Activity
import android.content.Context
import app.doze.prefs.NaptimePrefs
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import java.util.ArrayList

class Billing(val context: Context, val prefs: NaptimePrefs) {
    /**
     * All eleven in-app ids, which are the eight numbered donation ids plus three named ones.
     */
    val inAppSkus = listOf("1", "2", "3", "4", "5", "6", "7", "8", "beer", "gin", "hamburger")

    private val donationSkus = listOf("1", "2", "3", "4", "5", "6", "7", "8")

    /**
     * Query parameters for every in-app product. The ids are copied into an ArrayList for the
     * builder.
     */
    val inAppParams: SkuDetailsParams = SkuDetailsParams.newBuilder()
        .setType(BillingClient.SkuType.INAPP)
        .setSkusList(ArrayList(inAppSkus))
        .build()

    /**
     * Query parameters limited to the numbered donation products.
     */
    val donationParams: SkuDetailsParams = SkuDetailsParams.newBuilder()
        .setType(BillingClient.SkuType.INAPP)
        .setSkusList(ArrayList(donationSkus))
        .build()

    /**
     * The lambda reads billingClient only when a purchase update arrives, which is after this
     * property has been assigned.
     */
    val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener { billingResult, purchases ->
            if (purchases != null) {
                // The context must be an Activity. Updates that arrive on any other screen, or
                // with a non-OK response, are ignored.
                if ((context as Activity).localClassName == "activities.Donations" && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Only the first purchase in the list is handled.
                    val purchase = purchases[0]

                    // Purchases that are pending, or that were already acknowledged, are skipped.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                        val purchaseToken = purchase.purchaseToken

                        if (purchaseToken == null) {
                            throw java.lang.IllegalArgumentException("Purchase token must be set")
                        }

                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build()

                        // Here `this` is the Billing instance. The purchase result is passed along
                        // so the listener can check both results together.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, AcknowledgePurchaseListener(this, billingResult))
                    }
                }
            }
        }
        .enablePendingPurchases()
        .build()
}

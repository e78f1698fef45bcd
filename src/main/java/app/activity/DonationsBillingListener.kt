/*
 * Reacts to the billing client's setup result for the Donations screen. On success it queries the
 * donation SKUs and, if any come back, shows them in the donations list through a DonateAdapter
 * whose item action is a DonationsRenderFunction. On a setup error it shows a toast.
 */
package app.activity

import androidx.lifecycle.lifecycleScope
import app.donate.DonateAdapter
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.cynetor.doze.R
import com.cynetor.doze.activities.Donations
import app.util.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DonationsBillingListener(private val donations: Donations) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        // 0: billing setup succeeded, 6: billing setup failed with an error
        if (responseCode == 0) {
            // If the client is not ready yet, no query runs and the list stays empty.
            if (donations.billingClient.billingClient.isReady) {
                donations.billingClient.billingClient.querySkuDetailsAsync(donations.billingClient.donationParams) { querySkuDetailsAsyncResult, skuDetailsList ->
                    if (querySkuDetailsAsyncResult.responseCode == 0 && skuDetailsList?.isNotEmpty() == true) {
                        val adapter =
                            DonateAdapter(DonationsRenderFunction(donations))
                        adapter.submitList(skuDetailsList)
                        donations.binding.donations.adapter = adapter
                    }
                }
            }
        } else if (responseCode == 6) {
            // Runs on the main dispatcher so the toast is shown from the main thread.
            donations.lifecycleScope.launch(Dispatchers.Main) {
                showToast(donations, R.string.error_in_app_payment)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        /* no op */
    }
}

package app.activity

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.cynetor.doze.activities.Donations

/**
 * DonateAdapter calls this for each item. It starts a purchase flow for exactly one SKU; the
 * purchase result arrives through the billing client's purchases listener.
 */
class DonationsRenderFunction(private val donations: Donations) : (SkuDetails) -> Unit {
    override fun invoke(skuDetails: SkuDetails) {
        donations.billingClient.billingClient.launchBillingFlow(
            donations,
            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        )
    }
}

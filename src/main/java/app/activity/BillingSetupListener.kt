/*
 * Handles the billing client's setup result by querying in-app products, collecting owned
 * purchases, acknowledging each one and then switching the activity between premium and
 * ad-supported modes. Code 6 starts the startup flow with an error toast. Code 0 with a ready
 * client chains the product query, a direct purchase query and one acknowledgement callback per
 * purchase. Preference writes run in coroutines on the activity's lifecycleScope, so they happen
 * apart from the UI changes made next to them.
 */
package app.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.work.multiprocess.RemoteWorkManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.cynetor.doze.R
import com.cynetor.doze.activities.MainActivity
import kotlinx.coroutines.launch
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal class BillingSetupListener constructor(private val activity: MainActivity) : BillingClientStateListener {
	
	override fun onBillingSetupFinished(billingResult: BillingResult) {
		val responseCode = billingResult.responseCode
		when {
			responseCode == 6 -> {
				MainActivity.launchStartup(activity)
				Toast.makeText(activity, R.string.error_in_app_payment, Toast.LENGTH_SHORT)
					.show()
			}
			responseCode == 0 -> {
				if (activity.billingClient.billingClient.isReady) {
					// The purchase handling below runs only when this product query returns code
					// 0.
					activity.billingClient.billingClient.querySkuDetailsAsync(activity.billingClient.inAppParams) { skuDetailsResult, skuDetailsList ->
						if (skuDetailsResult.responseCode == 0) {
							// Collecting into a set drops purchases that compare equal.
							val purchases = HashSet<Purchase>()
							// query the in-app purchases
							val purchaseList = activity.billingClient.billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList
							if (purchaseList != null) {
								purchases.addAll(purchaseList)
							}
							
							val updatedPurchases = HashSet<Purchase>(purchases.size)

							for (purchase in purchases) {
								// a raw state of 4 means pending, anything else counts as purchased
								if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
									updatedPurchases.add(purchase)
								}
							}

							for (purchase in updatedPurchases) {
								Objects.requireNonNull(activity.billingClient)

								val token: String? = purchase.purchaseToken

								// A missing token throws inside the callback, so no later purchase
								// in the set is acknowledged.
								if (token == null) {
									throw IllegalArgumentException("Purchase token must be set")
								}

								val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
								// Premium is written only when this acknowledgement returns code
								// 0, and each purchase gets its own callback.
								activity.billingClient.billingClient.acknowledgePurchase(params) { billingResult ->
									if (billingResult.responseCode == 0) {
										activity.lifecycleScope.launch {
											activity.prefs.setPremium(true)
											activity.prefs.setVideoAd(false)
										}
									}
								}
							}

							// Premium status comes from owned purchases alone, before any
							// acknowledgement has answered.
							val isPremium = updatedPurchases.isNotEmpty()

							if (isPremium) {
								// Premium users get no video-ad warnings, so queued work with this
								// tag is cancelled and the stored video-ad keys are removed.
								RemoteWorkManager.getInstance(activity).cancelAllWorkByTag("VideoAdWarning")
 
								activity.lifecycleScope.launch {
									activity.prefs.naptimePrefs.remove("video_ad")
									activity.prefs.naptimePrefs.remove("last_video_ad_watch_utc")
									activity.prefs.setPremium(true)
								}
								MainActivity.hideUpgradePrompt(activity)
							} else if (!isPremium) {
								// The time is read before the coroutine starts, so the cooldown
								// check uses the moment the purchases were checked.
								val currentTime = System.currentTimeMillis()			
								activity.lifecycleScope.launch {
									val isVideoAd = activity.prefs.isVideoAd()
									val lastVideoAdWatchUtc = activity.prefs.getLastVideoAdWatchUtc()
									val cooldownTime = TimeUnit.DAYS.toMillis(1)

									// After a video ad watched at time T, the prompt stays hidden
									// until T plus 86,400,000 ms. For example, with the last watch
									// at 1,000 and now at 86,401,000 it is still hidden, and one
									// millisecond later the else branch runs.
									if (isVideoAd && currentTime <= lastVideoAdWatchUtc.plus(cooldownTime)) {
										MainActivity.hideUpgradePrompt(activity)
									} else {
										// With the cooldown over or no video ad on record, both
										// flags are cleared, the upgrade banner is shown and
										// startup is launched.
										activity.prefs.setVideoAd(false)
										activity.prefs.setPremium(false)
										activity.binding.upgradeNaptime.root.visibility = View.VISIBLE
										MainActivity.launchStartup(activity)
									}
								}
							}
						}
					}
				}
			}
		}
	}

	override fun onBillingServiceDisconnected() {
	}

}

package app.activity

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import b.b.a.a.e_2
import b.b.a.a.g_2
import com.android.billingclient.api.Purchase
import com.cynetor.doze.R
import com.cynetor.doze.activities.MainActivity
import kotlinx.coroutines.launch
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal class BillingSetupListener constructor(private val activity: MainActivity) : e_2 {
	
	override fun a(billingResult: g_2) {
		val responseCode = billingResult.a
		when {
			responseCode == 6 -> {
				MainActivity.launchStartup(activity)
				Toast.makeText(activity, R.string.error_in_app_payment, Toast.LENGTH_SHORT)
					.show()
			}
			responseCode == 0 -> {
				if (activity.billingClient.client.b()) {
					activity.billingClient.client.c(activity.billingClient.skuDetailsParams) { skuDetailsResult, skuDetailsList ->
						if (skuDetailsResult.a == 0) {
							val purchases = HashSet<Purchase>()
							// query the in-app purchases, waiting at most 5 seconds
							val client = activity.billingClient.client as b.b.a.a.d_2
							val purchasesResult: Purchase.a = if (!client.b()) {
								Purchase.a(b.b.a.a.s.l, null)
							} else if (TextUtils.isEmpty("inapp")) {
								b.c.b.a.e.e.a.b("BillingClient", "Please provide a valid SKU type.")
								Purchase.a(b.b.a.a.s.f, null)
							} else {
								val future = client.g(b.b.a.a.l(client, "inapp"), 5000L, null)
								try {
									future.get(5000L, TimeUnit.MILLISECONDS) as Purchase.a
								} catch (ex: TimeoutException) {
									Purchase.a(b.b.a.a.s.m, null)
								} catch (ex: CancellationException) {
									Purchase.a(b.b.a.a.s.m, null)
								} catch (ex: Exception) {
									Purchase.a(b.b.a.a.s.j, null)
								}
							}
							val purchaseList = purchasesResult.a
							if (purchaseList != null) {
								purchases.addAll(purchaseList)
							}
							
							val updatedPurchases = HashSet<Purchase>(purchases.size)

							for (purchase in purchases) {
								// a raw state of 4 means pending, anything else counts as purchased
								if ((if (purchase.c.optInt("purchaseState", 1) != 4) 1 else 2) == 1) {
									updatedPurchases.add(purchase)
								}
							}

							for (purchase in updatedPurchases) {
								Objects.requireNonNull(activity.billingClient)

								val token: String? = purchase.a()

								if (token == null) {
									throw IllegalArgumentException("Purchase token must be set")
								}

								val params = b.b.a.a.a().apply { a = token }
								activity.billingClient.client.a(params) { billingResult ->
									if (billingResult.a == 0) {
										activity.lifecycleScope.launch {
											activity.prefs.setPremium(true)
											activity.prefs.setVideoAd(false)
										}
									}
								}
							}

							val isPremium = updatedPurchases.isNotEmpty()

							if (isPremium) {
								e.c0.a0.e_2.e(activity).a("VideoAdWarning")
 
								activity.lifecycleScope.launch {
									activity.prefs.naptimePrefs.remove("video_ad")
									activity.prefs.naptimePrefs.remove("last_video_ad_watch_utc")
									activity.prefs.setPremium(true)
								}
								MainActivity.hideUpgradePrompt(activity)
							} else if (!isPremium) {
								val currentTime = System.currentTimeMillis()			
								activity.lifecycleScope.launch {
									val isVideoAd = activity.prefs.isVideoAd()
									val lastVideoAdWatchUtc = activity.prefs.lastVideoAdWatchUtc()
									val cooldownTime = TimeUnit.DAYS.toMillis(1)

									if (isVideoAd && currentTime <= lastVideoAdWatchUtc.plus(cooldownTime)) {
										MainActivity.hideUpgradePrompt(activity)
									} else {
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

	override fun b() {
	}

}

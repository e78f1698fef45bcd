package app.activity

import com.cynetor.doze.activities.MainActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the banner ad, or destroys it when ads are turned off
 */
internal suspend fun loadAds(activity: MainActivity) {
	val adsKillswitch =
		activity.prefs.naptimePrefs.getBoolean("turn_ads_off", false)
	// ads turned off: destroy the ad view
	if (adsKillswitch) {
		activity.adView.destroy()
	} else {
		// normal ad loading procedure
		if (!adsKillswitch) {
			activity.binding.adViewContainer.apply {
				// only add the ad view while the container is still empty
				if (childCount <= 0) {
					MobileAds.initialize(activity)

					addView(activity.adView)
					activity.adView.setAdListener(AdBannerPaddingListener(activity))
					activity.adView.loadAd(AdRequest.Builder().build())
				}
			}
		}
	}

}

// The block MainActivity hands to lifecycleScope.launch.
internal class LoadAdsCoroutine(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) = loadAds(activity)
}

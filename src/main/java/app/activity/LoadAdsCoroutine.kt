package app.activity

import b.c.b.a.a.e_2
import b.c.b.a.e.a.cl2
import com.cynetor.doze.activities.MainActivity

/**
 * Loads the banner ad, or destroys it when ads are turned off
 */
internal suspend fun loadAds(activity: MainActivity) {
	val adsKillswitch =
		activity.prefs.naptimePrefs.getBoolean("turn_ads_off", false)
	// ads turned off: destroy the ad view
	if (adsKillswitch) {
		activity.adView.a()
	} else {
		// normal ad loading procedure
		if (!adsKillswitch) {
			activity.binding.adViewContainer.apply {
				// only add the ad view while the container is still empty
				if (childCount <= 0) {
					cl2.f().c(activity, null, null)

					addView(activity.adView)
					activity.adView.setAdListener(AdBannerPaddingListener(activity))
					activity.adView.b(e_2(e_2.a()))
				}
			}
		}
	}

}

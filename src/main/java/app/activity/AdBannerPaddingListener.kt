/*
 * Pads the bottom bar by the banner ad view's height when an ad loads, waiting for the next layout
 * pass if that height is not settled yet.
 */
package app.activity

import android.view.View
import com.cynetor.doze.activities.MainActivity
import com.google.android.gms.ads.AdListener

internal class AdBannerPaddingListener(private val activity: MainActivity) : AdListener() {

	override fun onAdLoaded() {
		// A laid-out view with no pending layout already reports its final height.
		if (activity.adView.isLaidOut && !activity.adView.isLayoutRequested) {
			activity.binding.bottomBar.setPadding(0, 0, 0, activity.adView.height)
		} else {
			activity.adView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
				override fun onLayoutChange(
					view: View, left: Int, top: Int, right: Int, bottom: Int,
					oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
				) {
					// Removing itself right away means the padding is applied only once.
					view.removeOnLayoutChangeListener(this)
					activity.binding.bottomBar.setPadding(0, 0, 0, view.height)
				}
			})
		}
		// Detaching after the first load keeps later ad loads from running this listener again.
		activity.adView.setAdListener(null)
	}

}

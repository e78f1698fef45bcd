package app.activity

import android.view.View
import b.c.b.a.a.c_2
import com.cynetor.doze.activities.MainActivity

internal class AdBannerPaddingListener(private val activity: MainActivity) : c_2() {

	override fun z() {
		if (activity.adView.isLaidOut && !activity.adView.isLayoutRequested) {
			activity.binding.bottomBar.setPadding(0, 0, 0, activity.adView.height)
		} else {
			activity.adView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
				override fun onLayoutChange(
					view: View, left: Int, top: Int, right: Int, bottom: Int,
					oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
				) {
					view.removeOnLayoutChangeListener(this)
					activity.binding.bottomBar.setPadding(0, 0, 0, view.height)
				}
			})
		}
		activity.adView.setAdListener(null)
	}

}

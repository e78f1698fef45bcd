/*
 * Once the full-screen ad actually appears, swaps the host activity's loading indicator for the
 * video ad view, reached through the DonationsVideoAdHost owner.
 */
package app.activity

import android.view.View
import com.cynetor.doze.activities.DonationsVideoAdHost
import com.google.android.gms.ads.FullScreenContentCallback

class VideoAdLoadingListener(private val owner: DonationsVideoAdHost) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        owner.host.activity.binding.loading.visibility = View.GONE
        owner.host.activity.binding.videoAd.visibility = View.VISIBLE
    }
}

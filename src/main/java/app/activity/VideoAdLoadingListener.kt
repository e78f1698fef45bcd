package app.activity

import android.view.View
import com.cynetor.doze.activities.DonationsVideoAdHost
import com.google.android.gms.ads.FullScreenContentCallback

class VideoAdLoadingListener(private val owner: DonationsVideoAdHost) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // This swaps the loading indicator back for the video ad button once the ad is closed.
        owner.host.activity.binding.loading.visibility = View.GONE
        owner.host.activity.binding.videoAd.visibility = View.VISIBLE
    }
}

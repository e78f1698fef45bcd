package app.activity

import android.view.View
import b.c.b.a.a.l
import com.cynetor.doze.activities.DonationsVideoAdHost

class VideoAdLoadingListener(private val owner: DonationsVideoAdHost) : l() {
    override fun a() {
        // This swaps the loading indicator for the video ad once loading is reported.
        owner.host.activity.binding.loading.visibility = View.GONE
        owner.host.activity.binding.videoAd.visibility = View.VISIBLE
    }
}

package com.cynetor.doze.activities

import android.view.View
import app.activity.VideoAdLoadingListener
import app.activity.VideoAdWatchListener
import com.cynetor.doze.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Loads the rewarded video ad for one tap on the video ad button ([view]) and shows it once loaded.
 */
class DonationsVideoAdHost(val host: Host, val view: View) : RewardedAdLoadCallback() {

  /**
   * The video ad button's click listener: swaps the button for the loading indicator and loads the ad.
   */
  class Host(val activity: Donations) : View.OnClickListener {
    override fun onClick(view: View) {
      activity.binding.loading.visibility = View.VISIBLE
      activity.binding.videoAd.visibility = View.GONE
      RewardedAd.load(
        activity, activity.getString(R.string.video_ad_id), AdRequest.Builder().build(),
        DonationsVideoAdHost(this, view)
      )
    }
  }

  override fun onAdLoaded(ad: RewardedAd) {
    ad.setFullScreenContentCallback(VideoAdLoadingListener(this))
    ad.show(host.activity, VideoAdWatchListener(this))
  }
}

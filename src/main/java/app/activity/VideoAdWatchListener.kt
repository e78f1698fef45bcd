/*
 * Rewards the user after a video ad: it records in the host activity's preferences that an ad was
 * watched and at what UTC time, cancels notification 9, shows a donation-success toast and closes
 * the activity.
 */
package app.activity

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.cynetor.doze.R
import com.cynetor.doze.activities.DonationsVideoAdHost
import app.util.showToast
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import java.util.GregorianCalendar
import java.util.TimeZone
import kotlinx.coroutines.launch

class VideoAdWatchListener(
    private val owner: DonationsVideoAdHost
) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(it: RewardItem) {
        // The stored value is epoch milliseconds, which does not depend on the calendar's zone;
        // the UTC zone only affects calendar fields.
        val calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"))
        val utcDate = calendar.timeInMillis
        owner.host.activity.lifecycleScope.launch {
            owner.host.activity.prefs.setVideoAd(true)
            owner.host.activity.prefs.naptimePrefs.putLong("last_video_ad_watch_utc", utcDate)
        }

        val windowManager = NotificationManagerCompat.from(owner.view.context)
        windowManager.cancel(9)
        showToast(owner.host.activity, R.string.donation_successful_toast)

        owner.host.activity.finish()
    }
}

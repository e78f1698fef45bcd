package com.cynetor.doze.broadcasts

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.broadcast.injection.VideoAdWarnReceiver
import app.doze.prefs.NaptimePrefs
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.GregorianCalendar
import java.util.TimeZone

class VideoAdWarnAgainNextDay : VideoAdWarnReceiver() {

    lateinit var prefs: NaptimePrefs

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        // Dismiss the video ad notification
        NotificationManagerCompat.from(context).cancel(9)

        // Epoch milliseconds are the same in any zone. Taken before launch, so the stored value is
        // the receipt time.
        val now = GregorianCalendar.getInstance(
                TimeZone.getTimeZone("UTC")
        ).timeInMillis

        MainScope().launch {
            // Only free users are warned: an expired video ad must not make this time a day of premium
            prefs.setVideoAd(false)
            prefs.naptimePrefs.putLong("last_video_ad_watch_utc", now)
        }
    }
}

package com.cynetor.doze

import android.app.NotificationManager
import android.os.Looper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.doze.prefs.NaptimePrefs
import com.cynetor.doze.activities.Donations
import com.cynetor.doze.workers.VideoAdWarning
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

class VideoAdWarningTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = NaptimePrefs(app)
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))


    /** Runs the main looper until [done], while App's and WorkManager's threads work. */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** One run of the reminder, through WorkManager with App's configuration (its worker factory). */
    private fun remind() {
        val request = OneTimeWorkRequest.from(VideoAdWarning::class.java)
        WorkManager.getInstance(app).enqueue(request)
        waitFor { WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state.isFinished }
    }

    @Test
    fun freeUserIsRemindedAndCanPutItOffTillTomorrow() {
        // a free user whose video ad's day is over
        runBlocking { prefs.setVideoAd(true) }
        prefs.naptimePrefs.putLong("last_video_ad_watch_utc", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25))
        // App schedules the reminder for a free user
        waitFor { WorkManager.getInstance(app).getWorkInfosForUniqueWork("VideoAdWarning").get().isNotEmpty() }
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("VideoAdWarning").get()[0].state)

        remind()
        val warning = notifications.getNotification(9)!!
        assertEquals("video_ad_channel", warning.channelId)
        assertEquals(Donations::class.java.name, shadowOf(warning.contentIntent).savedIntent.component!!.className)

        warning.actions[0].actionIntent.send()
        waitFor { notifications.getNotification(9) == null }
        remind()
        assertNull(notifications.getNotification(9))
        assertFalse(runBlocking { prefs.isPremium() })
    }

    @Test
    fun noReminderWithinADayOfAVideoAdNorForBuyers() {
        runBlocking { prefs.setVideoAd(true) }
        prefs.naptimePrefs.putLong("last_video_ad_watch_utc", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23))
        remind()
        assertNull(notifications.getNotification(9))

        runBlocking { prefs.setVideoAd(false) }
        runBlocking { prefs.setPremium(true) }
        prefs.naptimePrefs.remove("last_video_ad_watch_utc")
        remind()
        assertNull(notifications.getNotification(9))
    }

    @Test
    fun premiumIsAPurchaseOrAVideoAdWithinADay() = runBlocking {
        prefs.setVideoAd(true)
        prefs.naptimePrefs.putLong("last_video_ad_watch_utc", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23))
        assertTrue(prefs.isPremium())
        prefs.naptimePrefs.putLong("last_video_ad_watch_utc", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25))
        assertFalse(prefs.isPremium())
        prefs.setPremium(true)
        assertTrue(prefs.isPremium())
    }
}

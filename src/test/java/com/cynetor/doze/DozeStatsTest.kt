/*
 * Checks DozeStatsActivity and the stats notification shown at screen on. recordHistory fills
 * DozeHistoryPrefs and LastSessionPrefs directly, open builds the screen, and rows, texts and
 * adRows read the RecyclerView's laid-out rows; screenOffSession instead feeds a created
 * DozeService battery and screen broadcasts and waits for DozeStatsNotifScreenOnWorker to finish.
 * The header values 25.0% and 50.0% come from 15 and 30 minutes of doze in a one-hour screen-off
 * session.
 */
package com.cynetor.doze

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkManager
import app.doze.prefs.DozeHistoryPrefs
import app.doze.prefs.LastSessionPrefs
import app.doze.prefs.NaptimePrefs
import com.cynetor.doze.activities.DozeStatsActivity
import com.cynetor.doze.services.DozeService
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * A 2000dp tall screen lets the RecyclerView lay out every row, so childCount covers the whole
 * list.
 */
@Config(qualifiers = "w400dp-h2000dp")
class DozeStatsTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val history = DozeHistoryPrefs(app)
    private val lastSession = LastSessionPrefs(app)
    /**
     * One clock reading for the whole test; event keys are offsets from it in milliseconds.
     */
    private val now = System.currentTimeMillis()

    /** Six events of the last day, newest first: screen on at 75 %, then doze and screen off; one older than a day. */
    private fun recordHistory() = runBlocking {
        // Event i is stored at now minus i + 1 minutes, so "screen_on;75" is one minute old and
        // "audio_playing;81" six; the value is the event name, then the battery level after the
        // semicolon.
        listOf("screen_on;75", "doze_off;76", "doze_light_on;77", "doze_on;78", "screen_off;80", "audio_playing;81")
            .forEachIndexed { i, event -> history.putEntry("${now - (i + 1) * 60_000L}", event) }
        // 25 hours old, beyond the day the screen keeps, so opening the screen drops it from the
        // store.
        history.putEntry("${now - TimeUnit.HOURS.toMillis(25)}", "screen_off;90")
        // One hour off with 15 minutes light and 30 minutes deep: 15/60 shows as 25.0% and 30/60
        // as 50.0%; -5 is the battery change in percent.
        lastSession.lastSessionPrefs.putLong("screen_off_session_duration", TimeUnit.HOURS.toMillis(1))
        lastSession.putLightDozeDuration(TimeUnit.MINUTES.toMillis(15))
        lastSession.putDeepDozeDuration(TimeUnit.MINUTES.toMillis(30))
        lastSession.lastSessionPrefs.putInt("battery_duration", -5)
    }

    private fun open(): DozeStatsActivity =
        Robolectric.buildActivity(DozeStatsActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Only the rows the RecyclerView has laid out as its children.
     */
    private fun rows(activity: DozeStatsActivity) = activity.findViewById<RecyclerView>(R.id.recycler_view).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Hidden views add nothing, with their whole subtree; text is collected depth-first, in child
     * order.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A row is an ad row when its first child is a non-empty group whose own first child is an
     * AdView.
     */
    private fun adRows(activity: DozeStatsActivity) = rows(activity).count { row ->
        (row as ViewGroup).getChildAt(0).let { it is ViewGroup && it.childCount > 0 && it.getChildAt(0) is AdView }
    }

    @Test
    fun statsShowTheLastSessionAndTheDaysHistory() {
        recordHistory()
        val activity = open()
        val rows = rows(activity)

        // The header row: the last session's labels and values in order, one hour shown as "1 h "
        // with its trailing space.
        assertEquals(
            listOf("Last screen-off session", "Battery change", "-5%", "Deep Doze", "30 m  (50.0%)", "Light Doze",
                "15 m  (25.0%)", "Screen off", "1 h ", "Recent events"),
            texts(rows[0])
        )
        // the day's events, newest first, with their battery level and time; a free user's ad row before the sixth
        val events = rows.drop(1).filter { texts(it).isNotEmpty() }.map { texts(it).take(2) }
        // Rows without visible text, such as the ad row, are filtered out, leaving the six events
        // with level then label, newest first.
        assertEquals(
            listOf(listOf("75%", "Screen on"), listOf("76%", "Deep Doze off"), listOf("77%", "Light Doze on"),
                listOf("78%", "Deep Doze on"), listOf("80%", "Screen off"), listOf("81%", "Audio playing")),
            events
        )
        // The third text of the newest row is its age, one minute here.
        assertTrue(texts(rows[1])[2].startsWith("1 min"))
        // Exactly one ad row for a free user.
        assertEquals(1, adRows(activity))
        // the day-old event is gone from the store
        assertEquals(6, runBlocking { history.getAllKeys() }.size)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun swipeReloadsAndPremiumSeesNoAds() {
        runBlocking { NaptimePrefs(app).setPremium(true) }
        val activity = open()
        // Premium set before opening, and no history yet, so the empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view).visibility)

        // Written after the screen loaded, so only the refresh can bring it in.
        recordHistory()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh)
        // the pull-down gesture's end: the layout calls its refresh listener (its view animation doesn't run here)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Runs the reload the listener started before the rows are counted.
        idle()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_view).visibility)
        // Seven rows: the header and six events, with no ad row for premium.
        assertEquals(7, rows(activity).size)
        assertEquals(0, adRows(activity))
    }

    @Test
    fun resetClearsBothStoresAndLongPressOnlyTellsWhatItDoes() {
        recordHistory()
        val activity = open()
        val reset = activity.findViewById<TextView>(R.id.fab)
        assertEquals(app.getString(R.string.reset_stats), reset.text)

        // A long press only shows the reset_stats text as a toast; the history keeps its six keys.
        reset.performLongClick()
        assertEquals(app.getString(R.string.reset_stats), ShadowToast.getTextOfLatestToast())
        assertEquals(6, runBlocking { history.getAllKeys() }.size)

        // A click clears both stores, empties the list and shows the empty view.
        reset.performClick()
        idle()
        assertEquals(0, runBlocking { history.getAllKeys() }.size)
        assertEquals(0, runBlocking { lastSession.getAllKeys() }.size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_view).visibility)
        assertEquals(0, rows(activity).size)
    }

    /** A screen-off session of an hour as the system reports it to the running DozeService, battery 80 % to 75 %. */
    private fun screenOffSession() {
        // The service is created so it can take the screen broadcasts below.
        Robolectric.buildService(DozeService::class.java).create()
        // Sticky, so level 80 can be read when the screen goes off.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80))
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // Screen off counts as recorded once the last-session store holds two keys.
        waitFor { runBlocking { lastSession.getAllKeys() }.size == 2 }
        // Moves the session start an hour back and sets the doze times, so at screen on the stats
        // are one hour, 15 m and 30 m.
        lastSession.lastSessionPrefs.putLong("screen_off_start", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1))
        runBlocking { lastSession.putLightDozeDuration(TimeUnit.MINUTES.toMillis(15)) }
        runBlocking { lastSession.putDeepDozeDuration(TimeUnit.MINUTES.toMillis(30)) }
        // Level 75 at screen on gives the 80 to 75, -5% change.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 75))
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        // Waits for the unique notification work to have a single entry in a finished state.
        waitFor {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("DozeStatsNotifScreenOnWorker").get()
                .singleOrNull()?.state?.isFinished == true
        }
    }

    @Test
    fun screenOnNotifiesTheSessionsStats() {
        // The notification needs screen_off_session_notif on; the next test leaves it off.
        NaptimePrefs(app).naptimePrefs.putBoolean("screen_off_session_notif", true)
        screenOffSession()

        // The stats notification has id 293; its big text repeats the header's values and its tap
        // opens DozeStatsActivity.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(293)!!
        assertEquals(app.getString(R.string.stats_from_last_session), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(
            "Screen off: 1 h \nLight Doze: 15 m  (25.0%)\nDeep Doze: 30 m  (50.0%)\nBattery change:  -5%",
            notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
        )
        assertEquals(DozeStatsActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun noStatsNotificationWhenItsSwitchIsOff() {
        // The same session with the switch off posts no notification 293.
        screenOffSession()
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(293))
    }
}

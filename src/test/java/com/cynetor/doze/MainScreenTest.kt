/*
 * Opens the app's main screen under Robolectric and checks what it shows in several cases: a free
 * user, a root user with aggressive Doze, a buyer and a recent video-ad viewer, plus the
 * billing-failure path and the tile-tap broadcast. MainScreen holds the shared steps. settle
 * drains the main looper until it stays idle. openMainScreen settles, builds MainActivity through
 * setup(), then settles again, so the assertions see the views after background work has posted
 * its results. Each test sets up prefs, root or purchases before opening the screen, because the
 * screen reads them while it is set up.
 */
package com.cynetor.doze

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.activity.BillingSetupListener
import com.cynetor.doze.MainScreen.app
import com.cynetor.doze.MainScreen.openMainScreen
import com.cynetor.doze.MainScreen.settle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.cynetor.doze.activities.Donations
import com.cynetor.doze.activities.MainActivity
import com.cynetor.doze.application.App
import com.cynetor.doze.services.DozeService
import com.topjohnwu.superuser.Shell
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The main screen as its user opens it, and the app under it (shared by the tests of its parts). */
internal object MainScreen {
    /** The app as its component made it. */
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Runs the main looper until the app's callbacks and background coroutines have been quiet for a while. */
    fun settle() {
        // Counts rounds in a row in which the looper was already idle. Any busy round resets the
        // count to zero, since work finishing on another thread can post new tasks after a quiet
        // round.
        var quiet = 0
        for (round in 1..200) {
            val looper = shadowOf(Looper.getMainLooper())
            quiet = if (looper.isIdle) quiet + 1 else 0
            // Returns after 16 idle rounds in a row, about 320 ms of sleeps. If the app never goes
            // quiet, the loop ends after 200 rounds without failing the test.
            if (quiet > 15) return
            looper.idle()
            // The real sleep gives background threads time to finish and post back to the main
            // looper before the next check.
            Thread.sleep(20)
        }
    }

    /** Opens the main screen as Splash does, once the app's own start work is done. */
    fun openMainScreen(intent: Intent? = null): ActivityController<MainActivity> {
        // Settles first so the app's own start work is done before the activity reads its state.
        settle()
        // setup() takes the activity through create, start, postCreate and resume and makes it
        // visible. The second settle lets work started during resume reach the views.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { settle() }
    }
}

class MainScreenTest : AppTest() {
    /**
     * The upgrade card and the number of ad views in the banner container are what tell a free
     * screen from a premium one in these tests.
     */
    private val MainActivity.card get() = findViewById<View>(R.id.upgrade_naptime)
    private val MainActivity.banners get() = findViewById<ViewGroup>(R.id.ad_view_container).childCount

    @Test
    fun freeUserSeesTheUpgradeCardAndBannerAndTheCardOpensDonations() {
        val main = openMainScreen().get()
        assertNotNull(main.supportFragmentManager.findFragmentById(R.id.doze_settings))
        assertNotNull(main.supportFragmentManager.findFragmentById(R.id.support))
        assertEquals(View.GONE, main.findViewById<View>(R.id.doze_tunables).visibility)
        assertEquals(View.VISIBLE, main.card.visibility)
        assertEquals(1, main.banners)
        main.card.performClick()
        assertEquals(Donations::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun withRootAndAggressiveDozeTheTunablesShowAndDozeServiceIsStarted() {
        // Root and aggressive Doze are both set before the screen opens; without them, the
        // free-user test sees the tunables gone.
        Shell.rootForTest = true
        app.prefs.naptimePrefs.putBoolean("aggressive_doze", true)
        val main = openMainScreen().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.doze_tunables).visibility)
        // Pops every started service into a list, because DozeService need not be the first
        // service started.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }
        assertTrue(DozeService::class.java.name in started.toList())
    }

    @Test
    fun premiumHidesCardAndBannerAndCancelsTheVideoAdReminder() {
        // The purchase must be in place before the screen opens, since the screen asks billing
        // while it sets up.
        BillingClient.purchasesForTest.add(Purchase("""{"productId":"1","purchaseToken":"token"}""", "signature"))
        val main = openMainScreen().get()
        assertEquals(View.GONE, main.card.visibility)
        assertEquals(0, main.banners)
        assertTrue(runBlocking { app.prefs.isPremium() })
        val reminders = WorkManager.getInstance(app).getWorkInfosByTag("VideoAdWarning").get()
        // Needs at least one reminder with that tag and all of them cancelled, so an empty list
        // fails.
        assertTrue(reminders.isNotEmpty() && reminders.all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun aVideoAdWatchedWithinADayKeepsCardAndBannerAwayUntilTheDayIsOver() {
        val store = app.prefs.naptimePrefs
        val now = System.currentTimeMillis()
        // 23 hours ago is inside the one-day window, so card and banner stay hidden; 25 hours ago
        // is outside it, so they come back.
        store.putBoolean("video_ad", true).putLong("last_video_ad_watch_utc", now - TimeUnit.HOURS.toMillis(23))
        openMainScreen().get().let { assertEquals(View.GONE, it.card.visibility); assertEquals(0, it.banners) }
        store.putLong("last_video_ad_watch_utc", now - TimeUnit.HOURS.toMillis(25))
        openMainScreen().get().let { assertEquals(View.VISIBLE, it.card.visibility); assertEquals(1, it.banners) }
        // Opening the screen after the day is over sets video_ad to false. The default true makes
        // the check fail if the key was removed instead.
        assertFalse(store.getBoolean("video_ad", true))
    }

    @Test
    fun billingUnavailableStillLoadsTheBannerAndSaysSo() {
        // A video ad watched just now keeps the banner away at first, so a banner that appears
        // later can only come from the billing callback.
        app.prefs.naptimePrefs.putBoolean("video_ad", true).putLong("last_video_ad_watch_utc", System.currentTimeMillis())
        val main = openMainScreen().get()
        assertEquals(0, main.banners)
        // Calls the listener directly with response code 6, the case the test name calls billing
        // unavailable. After settling, the banner loads and a toast reports the payment error.
        BillingSetupListener(main).onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(6).build())
        settle()
        assertEquals(1, main.banners)
        assertEquals(main.getString(R.string.error_in_app_payment), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTileTapRecreatesTheScreenOnlyWhileItIsResumed() {
        val controller = openMainScreen()
        val first = controller.get()
        // Each tap sends the local broadcast and settles, so the screen's reaction has run before
        // the check.
        val tap = { LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("tapped_tile")); settle() }
        controller.pause()
        // While paused, the broadcast leaves the same activity instance in place. After resume it
        // recreates the screen, so the controller holds a new instance.
        tap()
        assertSame(first, controller.get())
        controller.resume()
        tap()
        assertNotSame(first, controller.get())
    }
}

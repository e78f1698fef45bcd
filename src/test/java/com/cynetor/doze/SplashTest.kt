/*
 * Starts SplashActivity under different mixes of root, battery whitelisting and granted
 * permissions, and checks which path it takes. With root, one su call grants what is missing and
 * whitelists the app. Without root, a dialog lists adb commands and polls for the grants. If the
 * device maker turned Doze off, a dialog closes the app. splash() applies the setup before
 * building the activity, since the activity checks it while starting. runUntil, dialog and
 * openedMain then poll for the outcome.
 */
package com.cynetor.doze

import android.Manifest.permission.DUMP
import android.Manifest.permission.WRITE_SECURE_SETTINGS
import android.app.Dialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.text.Spanned
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.doze.billing.TypefaceSpan
import com.cynetor.doze.activities.MainActivity
import com.cynetor.doze.activities.SplashActivity
import com.topjohnwu.superuser.Shell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.Reflector.reflector
import java.time.Duration

/** The launcher screen, started as the launcher starts it; the permissions are granted or not by the host. */
class SplashTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Root, granted permissions and the whitelist state are set before setup(), because
     * SplashActivity reads them while it is created and resumed.
     */
    private fun splash(root: Boolean, whitelisted: Boolean, vararg granted: String): SplashActivity {
        Shell.rootForTest = root
        shadowOf(app).grantPermissions(*granted)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, whitelisted)
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /** Runs the main looper (its clock too) while the app's background work goes on, until [done]. */
    private fun runUntil(done: () -> Boolean) {
        // done() is checked before each step, so it returns at once if the outcome is already
        // there. After 201 steps it returns without failing, and the assertions that follow report
        // the miss.
        for (i in 0..200) {
            if (done()) return
            // Moves the looper's clock 50 ms so delayed posts, such as the once-a-second poll, can
            // fire. The real 25 ms sleep lets background threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(25)
        }
    }

    /**
     * Only a dialog that is still showing counts, so a cancelled or dismissed one reads as null.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Peeks rather than pops, so the started intent stays available for later checks. Both a
     * MainActivity start and a finishing splash are required.
     */
    private fun openedMain(splash: SplashActivity) =
        shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name && splash.isFinishing

    @Test
    fun withRootGrantsAndWhitelistsInOneSuCallThenOpensMainAfter500ms() {
        val splash = splash(root = true, whitelisted = false)
        // the looper's clock stands still until the su call is done and the main screen is 500 ms away
        for (i in 0..400) {
            // idle() runs only the tasks already due, without moving the clock, so the pending
            // main-screen post can be found at exactly now plus 500 ms.
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis() == SystemClock.uptimeMillis() + 500) break
            Thread.sleep(10)
        }
        // After 499 ms no activity may be started, and one more ms must start it, which pins the
        // delay at exactly 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertNull(shadowOf(app).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(openedMain(splash))

        // All three commands are joined by newlines into one string, so the shell log holds a
        // single entry for the single su call.
        assertEquals(
            listOf(
                "pm grant com.cynetor.doze android.permission.DUMP\n" +
                    "pm grant com.cynetor.doze android.permission.WRITE_SECURE_SETTINGS\n" +
                    "dumpsys deviceidle whitelist +com.cynetor.doze"
            ),
            Shell.commandsForTest
        )
        // not whitelisted: the notification that opens the battery optimisation settings
        val whitelist = notifications.getNotification(893475)
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(whitelist.contentIntent).savedIntent.action)
    }

    @Test
    fun withoutRootTheAdbDialogWaitsForBothGrantsThenOpensMain() {
        val splash = splash(root = false, whitelisted = true)
        runUntil { dialog() != null }
        // The message is a Spanned text. Each adb command must carry exactly one TypefaceSpan over
        // its text.
        val message = dialog()!!.findViewById<TextView>(android.R.id.message)!!.text as Spanned
        listOf(
            "adb -d shell pm grant com.cynetor.doze android.permission.DUMP",
            "adb -d shell pm grant com.cynetor.doze android.permission.WRITE_SECURE_SETTINGS"
        ).forEach {
            val start = message.indexOf(it)
            assertEquals(1, message.getSpans(start, start + it.length, TypefaceSpan::class.java).size)
        }
        // a poll a second: the dialog stays while the grants are missing
        val polled = System.currentTimeMillis() + 1200
        runUntil { System.currentTimeMillis() > polled }
        assertTrue(dialog() != null && !splash.isFinishing)

        // Granting both permissions lets the next poll see them. The poll then closes the dialog
        // and opens the main screen, and no su command is run.
        shadowOf(app).grantPermissions(DUMP, WRITE_SECURE_SETTINGS)
        runUntil { openedMain(splash) }
        assertTrue(openedMain(splash))
        assertNull(dialog())
        assertTrue(Shell.commandsForTest.isEmpty())
    }

    @Test
    @Config(shadows = [NoOemDozeResources::class])
    fun makerTurnedDozeOffShowsTheDialogThatClosesTheApp() {
        val splash = splash(root = true, whitelisted = true, DUMP, WRITE_SECURE_SETTINGS)
        runUntil { dialog() != null }
        val dialog = dialog() as AlertDialog
        assertEquals(app.getString(R.string.doze_is_disabled_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)

        // Back leaves this dialog showing. Only its positive button ends the app, and no activity
        // is started after it.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun withRootAndWhitelistedOnlyTheMissingGrantGoesToSu() {
        // DUMP is already granted and the app is whitelisted. So su gets only the
        // WRITE_SECURE_SETTINGS grant with no whitelist command, and no whitelist notification is
        // posted.
        val splash = splash(root = true, whitelisted = true, DUMP)
        runUntil { openedMain(splash) }

        assertEquals(listOf("pm grant com.cynetor.doze android.permission.WRITE_SECURE_SETTINGS\n"), Shell.commandsForTest)
        assertNull(notifications.getNotification(893475))
    }

    @Test
    fun withoutRootOneMissingGrantKeepsTheDialogWhoseCancelFinishesTheSplash() {
        val splash = splash(root = false, whitelisted = true, DUMP)
        runUntil { dialog() != null }

        // Cancelling the dialog finishes the splash without opening the main screen.
        dialog()!!.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertFalse(openedMain(splash))
    }

    /** A device whose maker turned Doze off: the framework's own value (Robolectric's is false). */
    @Implements(Resources::class)
    class NoOemDozeResources : ShadowResources() {
        @RealObject
        lateinit var real: Resources

        /**
         * Every boolean resource lookup goes to the real object through the Framework reflector of
         * OemDozeResources, so this shadow does not answer it.
         */
        @Implementation
        fun getBoolean(id: Int): Boolean = reflector(OemDozeResources.Framework::class.java, real).getBoolean(id)
    }
}

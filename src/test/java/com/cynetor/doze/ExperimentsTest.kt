/*
 * Drives the Experiments settings screen in Robolectric and checks where its choices end up: the
 * MMKV store that the engine reads, the default SharedPreferences, saved profile files, and the
 * shell commands issued through Shell. start builds a fresh ExperimentsActivity, tearing down the
 * previous one first, and returns its Experiments fragment. Dialogs are found with ShadowDialog
 * and pressed with press, which drains the main looper so the click's posted work has run. waitFor
 * polls for asynchronous updates such as summaries, enabled states and stored values. Premium is
 * granted by default, and the free-user gate is tested separately.
 */
package com.cynetor.doze

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.DropDownPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import app.doze.prefs.NaptimePrefs
import com.cynetor.doze.activities.Donations
import com.cynetor.doze.activities.ExperimentsActivity
import com.cynetor.doze.fragments.Experiments
import com.cynetor.doze.services.DozeService
import com.google.android.material.timepicker.MaterialTimePicker
import com.topjohnwu.superuser.Shell
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Issue 6: the Experiments screen. */
class ExperimentsTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new NaptimePrefs on every access, so reads see the store as it is now.
     */
    private val mmkv get() = NaptimePrefs(app).naptimePrefs
    /**
     * The stock preference store, which the screen also writes and which profiles and the load
     * path restore.
     */
    private val stock get() = PreferenceManager.getDefaultSharedPreferences(app)
    private lateinit var controller: ActivityController<ExperimentsActivity>

    private fun start(premium: Boolean = true): Experiments {
        // setPremium is a suspend function, so it runs blocking before the activity reads the
        // premium state.
        if (premium) runBlocking { NaptimePrefs(app).setPremium(true) }
        // Tears down the previous activity so only one Experiments screen is alive when the
        // fragment is looked up.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // setup() creates, starts, resumes and shows the activity.
        controller = Robolectric.buildActivity(ExperimentsActivity::class.java).setup()
        idle()
        return fragment()
    }

    private fun fragment() = controller.get().supportFragmentManager.fragments.filterIsInstance<Experiments>().single()
    /**
     * The caller chooses the preference type; a key that is not found makes the test fail with a
     * NullPointerException.
     */
    private fun <T : Preference> Experiments.pref(key: String): T = findPreference(key)!!
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Clicks the button, then drains the main looper so work posted by the click handler has run
     * before the next assertion.
     */
    private fun AlertDialog.press(which: Int) = getButton(which).performClick().also { idle() }

    @Test
    fun screenHasBackUpgradeCardAndRecreatesOnTileTap() {
        val fragment = start(premium = false)
        val activity = controller.get()
        // requireViewById throws if the layout lacks the card.
        val card = activity.requireViewById<View>(R.id.upgrade_naptime)
        waitFor { card.visibility == View.VISIBLE }
        card.performClick()
        assertEquals(Donations::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // the free user's gate: nothing on the screen can be changed
        waitFor { !fragment.pref<Preference>("profile_1").isEnabled }
        assertFalse(fragment.pref<Preference>("doze_apply_timeout_3").isEnabled)

        // A local broadcast that makes the activity recreate itself, seen here as a different
        // activity instance.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("tapped_tile"))
        idle()
        assertNotSame(activity, controller.get())
        val toolbar = controller.get().requireViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun premiumUserHasNoCardAndAnEnabledScreen() {
        val fragment = start()
        waitFor { controller.get().requireViewById<View>(R.id.upgrade_naptime).visibility == View.GONE }
        assertTrue(fragment.pref<Preference>("profile_1").isEnabled && fragment.pref<Preference>("doze_apply_timeout_3").isEnabled)
    }

    @Test
    fun profileIsSavedRenamedAndLoaded() {
        // commit() writes synchronously, so the profile dialog sees the value.
        stock.edit().putBoolean("aggressive_doze", true).commit()
        val fragment = start()
        val load = fragment.pref<Preference>("load_profile_1")
        // An unsaved profile has nothing to load, so its row is disabled.
        waitFor { load.summary == app.getString(R.string.profile_not_set) }
        assertFalse(load.isEnabled)

        fragment.pref<Preference>("profile_1").performClick()
        idle()
        val shown = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The dialog lists each stored setting as "<title> set to <value>".
        assertTrue(shown, "${app.getString(R.string.aggressive_doze_title)} set to true" in shown)
        // its titles and values are white, so the app's theme is dark whatever the device's night mode
        val light = TypedValue().also { dialog().context.theme.resolveAttribute(android.R.attr.isLightTheme, it, true) }
        assertEquals(0, light.data)
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        waitFor { load.isEnabled }
        // Saving writes the settings into a SharedPreferences file named after the profile.
        assertEquals(true, app.getSharedPreferences("profile_1", 0).all["aggressive_doze"])

        // rename: a long press on the load row
        val list = fragment.listView
        // Only rows that are currently laid out are children of the list, so the load row must be
        // on screen.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(android.R.id.title)?.text == load.title }
        row.performLongClick()
        idle()
        dialog().findViewById<EditText>(R.id.edit_text)!!.setText("Night")
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        waitFor { load.title == "Night" }
        assertEquals("Night", mmkv.getString("profile_1_name", null))
        // The saved name also becomes part of the save row's title, after the profile's label.
        assertEquals(app.getString(R.string.profile_1) + ": Night", fragment.pref<Preference>("profile_1").title)

        // load: the settings changed since come back in both stores, and the service starts
        stock.edit().putBoolean("aggressive_doze", false).commit()
        // Both stores are changed, so the load has to restore each of them.
        mmkv.putBoolean("aggressive_doze", false)
        // Cleared so that nextStartedService returns the start caused by the load.
        shadowOf(app).clearStartedServices()
        val before = controller.get()
        load.performClick()
        idle()
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        // Loading recreates the activity, so the fragment has to be fetched again.
        waitFor { controller.get() !== before }
        assertTrue(stock.getBoolean("aggressive_doze", false) && mmkv.getBoolean("aggressive_doze", false))
        assertEquals(DozeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // the recreated screen finds the saved profile under its name
        val reloaded = fragment().pref<Preference>("load_profile_1")
        waitFor { reloaded.isEnabled && reloaded.title == "Night" }
    }

    private fun Experiments.enterTimeout(text: String) {
        // Opens the timeout's edit dialog, types the text and confirms.
        pref<EditTextPreference>("doze_apply_timeout_3").performClick()
        idle()
        dialog().findViewById<EditText>(android.R.id.edit)!!.setText(text)
        dialog().press(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun timeoutIsStoredInSeconds() {
        // an empty value, as left in the store, shows the default
        stock.edit().putString("doze_apply_timeout_3", "").commit()
        val fragment = start()
        val timeout = fragment.pref<EditTextPreference>("doze_apply_timeout_3")
        waitFor { timeout.summary == "5 seconds" }
        // The value is entered in seconds; 30 is stored as "30" and shown as "30 seconds".
        fragment.enterTimeout("30")
        waitFor { mmkv.getString("doze_apply_timeout_3", null) == "30" }
        assertEquals("30 seconds", timeout.summary)
    }

    @Test
    fun emptyTimeoutIsRefusedAndNoTimeoutWithoutMotionDetection() {
        var fragment = start()
        fragment.enterTimeout("")
        // The empty entry is refused, and the field keeps 5.
        assertEquals("5", fragment.pref<EditTextPreference>("doze_apply_timeout_3").text)
        // The default "5" also passes when the key was never written; what matters is that no
        // empty string was stored.
        assertEquals("5", mmkv.getString("doze_apply_timeout_3", "5"))

        mmkv.putBoolean("disable_motion_detection", true)
        fragment = start()
        val timeout = fragment.pref<EditTextPreference>("doze_apply_timeout_3")
        // Without motion detection there is no timeout to apply, so the field is disabled and its
        // summary explains why.
        waitFor { !timeout.isEnabled }
        assertEquals(app.getString(R.string.only_available_with_disable_motion_detection_off), timeout.summary)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picker's shapes take minutes in the legacy mode
    fun naptimeScheduleEnablesTheTimesAndStoresThem() {
        val fragment = start()
        val schedule = fragment.pref<DropDownPreference>("schedule_naptime")
        val startTime = fragment.pref<Preference>("naptime_start_time")
        // The default start time is shown as 10 PM, and the time rows are disabled until a
        // schedule is chosen.
        waitFor { startTime.summary == "10 PM" }
        assertFalse(startTime.isEnabled)
        assertEquals(app.getString(R.string.default_aggressive_doze_behavior), schedule.summary)

        // what the drop-down does when the user picks the second entry
        if (schedule.callChangeListener("1")) schedule.value = "1"
        assertTrue(startTime.isEnabled && fragment.pref<Preference>("naptime_end_time").isEnabled)
        assertEquals(app.getString(R.string.aggressive_doze_applied_time), schedule.summary)
        waitFor { mmkv.getString("schedule_naptime", null) == "1" }

        startTime.performClick()
        idle()
        // The time picker is shown as a fragment under this tag.
        val picker = fragment.parentFragmentManager.findFragmentByTag("timePickerDialogFragment") as MaterialTimePicker
        picker.setHour(23)
        picker.setMinute(30)
        picker.requireDialog().requireViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        // The summary shows only the hour, so 23:30 reads 11 PM.
        waitFor { startTime.summary == "11 PM" }
        // 23 × 3600000 + 30 × 60000 = 84600000 ms. Taking the value modulo a day, 86400000 ms,
        // keeps only the time of day from what may be a full timestamp.
        assertEquals(23 * 3600_000L + 30 * 60_000L, mmkv.getLong("naptime_start_time", 0) % 86400_000L)
        assertEquals(23 * 3600_000L + 30 * 60_000L, stock.getLong("naptime_start_time", 0) % 86400_000L)
    }

    @Test
    fun dozeGmsIsRemovedAfterAskingThenReboots() {
        Shell.rootForTest = true
        val gms = start().pref<SwitchPreferenceCompat>("doze_gms")
        waitFor { gms.isEnabled && gms.isChecked }
        gms.performClick()
        idle()
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        // Waits for the reboot command, which comes after the module is removed.
        waitFor { "svc power reboot" in Shell.commandsForTest }
        assertTrue("rm -rf /data/adb/modules/doze_gms" in Shell.commandsForTest)
    }

    @Test
    fun dozeGmsNeedsRootAndNoPutsTheSwitchBack() {
        val without = start().pref<SwitchPreferenceCompat>("doze_gms")
        // Without root the switch is disabled and its summary explains why.
        waitFor { without.summary == app.getString(R.string.doze_gms_not_supported) }
        assertFalse(without.isEnabled)

        Shell.rootForTest = true
        val gms = start().pref<SwitchPreferenceCompat>("doze_gms")
        waitFor { gms.isChecked }
        gms.performClick()
        idle()
        // Cleared after the dialog is open, so only commands caused by pressing No would show.
        Shell.commandsForTest.clear()
        dialog().press(DialogInterface.BUTTON_NEGATIVE)
        // Pressing No puts the switch back to on.
        assertTrue(gms.isChecked)
        assertTrue(Shell.commandsForTest.isEmpty())
    }

    @Test
    fun switchesAreStoredWhereTheEngineReadsThem() {
        val fragment = start()
        val keys = listOf("screen_off_session_notif", "auto_battery_saver", "disable_auto_sync", "disable_aggressive_doze_on_location")
        // Each switch starts off in the store, so one click turns it on, and all four are then
        // expected true in MMKV.
        keys.forEach { fragment.pref<SwitchPreferenceCompat>(it).performClick() }
        waitFor { keys.all { mmkv.getBoolean(it, false) } }
    }

    /**
     * Runs every task queued on the main looper, so posted UI work has completed.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

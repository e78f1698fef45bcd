/*
 * Exercises the DozeSettings fragment inside the main screen. click performs a preference's click
 * and then settles the looper so background work lands, and the helpers read back switch states,
 * the global device_idle_constants setting, WorkManager work by tag and started activities.
 * Shell.rootForTest and granted permissions, set before openSettings, decide which switches exist
 * and whether the constants get written; each openSettings builds a new screen, so it picks up
 * what was changed since.
 */
package com.cynetor.doze

import android.Manifest
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.cynetor.doze.MainScreen.app
import com.cynetor.doze.MainScreen.openMainScreen
import com.cynetor.doze.MainScreen.settle
import androidx.preference.SwitchPreferenceCompat
import androidx.work.WorkManager
import app.doze.DozeConstantsObserver
import com.cynetor.doze.activities.DozeStatsActivity
import com.cynetor.doze.activities.ExperimentsActivity
import com.cynetor.doze.fragments.DozeSettings
import com.cynetor.doze.services.DozeService
import com.topjohnwu.superuser.Shell
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class DozeSettingsTest : AppTest() {
    /**
     * The fragment is found in the main screen by its container id; openMainScreen comes from
     * MainScreen.
     */
    private fun openSettings() =
        openMainScreen().get().supportFragmentManager.findFragmentById(R.id.doze_settings) as DozeSettings

    /**
     * settle runs the looper for a second of its clock while background threads work, so prefs,
     * service and WorkManager changes land before the assertions.
     */
    private fun DozeSettings.click(key: String) = findPreference<Preference>(key)!!.performClick().also { settle() }
    private fun DozeSettings.enabled(key: String) = findPreference<SwitchPreferenceCompat>(key)!!.isEnabled
    /**
     * Null while the app has not written device_idle_constants or after it removed it.
     */
    private fun constants() = Settings.Global.getString(app.contentResolver, "device_idle_constants")
    private fun work(tag: String) = WorkManager.getInstance(app).getWorkInfosByTag(tag).get().map { it.state }
    /**
     * Pops the recorded activity starts in order, so each call consumes one.
     */
    private fun startedActivity() = shadowOf(app).nextStartedActivity

    @Test
    fun aggressiveDozeStartsTheEngineAndTurningItOffStopsIt() {
        // Without WRITE_SECURE_SETTINGS the global constants checked below would not be written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        val settings = openSettings()
        // Drops the work App's start queued, so any work found after the click comes from the
        // switch.
        WorkManager.getInstance(app).cancelAllWork().result.get()
        settings.click("aggressive_doze")
        assertTrue(runBlocking { app.prefs.isAggressiveDoze() })
        assertTrue(settings.enabled("disable_location") && settings.enabled("audio_doze"))
        // generateSequence stops at the first null, draining every recorded service start;
        // DozeService must be among them.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }
        assertTrue(DozeService::class.java.name in started.toList())
        assertTrue(work("DeviceIdleController").any { !it.isFinished } && work("DozeTunablesUpdates").any { !it.isFinished })
        // On writes defaultConstants into the global setting; off removes it, so constants()
        // returns null.
        assertEquals(DozeConstantsObserver.defaultConstants, constants())

        settings.click("aggressive_doze")
        assertFalse(runBlocking { app.prefs.isAggressiveDoze() })
        assertFalse(settings.enabled("disable_location"))
        // nextStoppedService pops the oldest recorded stopService intent.
        assertEquals(DozeService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        assertNull(constants())
        assertTrue(work("DeviceIdleController").all { it.isFinished })
    }

    @Test
    fun theRootOnlySwitchesAreRemovedWithoutRoot() {
        val rootOnly = listOf("disable_data", "force_apply_doze", "charging_doze", "disable_wifi")
        // Without root these four preferences are removed; a new screen opened after setting
        // Shell.rootForTest keeps them.
        openSettings().let { s -> rootOnly.forEach { assertNull(it, s.findPreference(it)) } }
        Shell.rootForTest = true
        openSettings().let { s -> rootOnly.forEach { assertNotNull(it, s.findPreference(it)) } }
    }

    @Test
    fun dataAndWifiKeepNetworkDuringMaintenanceAndMotionDetectionGatesChargingDoze() {
        Shell.rootForTest = true
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        val settings = openSettings()
        settings.click("aggressive_doze")
        // network_during_maintenance stays disabled until data or wifi is switched off: data, then
        // wifi, then data again leaves only wifi on and the switch enabled; wifi back as well
        // disables it again.
        assertFalse(settings.enabled("network_during_maintenance"))
        settings.click("disable_data")
        settings.click("disable_wifi")
        settings.click("disable_data")
        assertTrue(settings.enabled("network_during_maintenance"))
        settings.click("disable_wifi")
        assertFalse(settings.enabled("network_during_maintenance"))

        // Motion detection off disables charging_doze and writes dozeDefaults; turning it back
        // enables charging_doze and removes the setting.
        settings.click("disable_motion_detection")
        assertFalse(settings.enabled("charging_doze"))
        assertEquals(DozeConstantsObserver.dozeDefaults, constants())
        settings.click("disable_motion_detection")
        assertTrue(settings.enabled("charging_doze"))
        assertNull(constants())
    }

    @Test
    fun theBatteryOptimisationEntryShowsOnlyWhenTheSettingsCanOpenIt() {
        // With no activity that resolves the battery optimisation settings action, the entry is
        // removed; once one is registered, a new screen shows it and its click starts that action.
        assertNull(openSettings().findPreference("battery_optimization"))
        val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Battery" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, handler)
        openSettings().click("battery_optimization")
        assertEquals(intent.action, startedActivity().action)
    }

    @Test
    fun theBroadcastsDialogCopiesAnIntent() {
        // The dialog's positive button copies the activate_doze_intent text to the clipboard and
        // shows a toast.
        openSettings().click("broadcasts")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertEquals(app.getString(R.string.activate_doze_intent), clip)
        assertEquals(app.getString(R.string.intent_copied_clipboard), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun experimentsAndDozeStatsOpenTheirScreens() {
        val settings = openSettings()
        // Both entries start their screens by explicit component; the second click's start is read
        // after the first has been popped.
        settings.click("experiments")
        assertEquals(ExperimentsActivity::class.java.name, startedActivity().component?.className)
        settings.click("doze_stats")
        assertEquals(DozeStatsActivity::class.java.name, startedActivity().component?.className)
    }
}

/*
 * Checks the Doze tunables fragment of MainActivity. With Shell.rootForTest on, the advanced
 * category lists 27 constants, each row shows its value from device_idle_constants or its default,
 * and each edit runs one shell command that writes the whole list. Without root only reset
 * remains, and it writes the setting directly. The expected commands are built from defaults, the
 * full list in the order it is sent, by replacing single entries.
 */
package com.cynetor.doze

import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import com.cynetor.doze.activities.MainActivity
import com.cynetor.doze.fragments.DozeTunables
import com.topjohnwu.superuser.Shell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Issue 5: the Doze tunables on the main screen. */
class DozeTunablesTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every command that writes the constants starts with this; the comma-separated list follows.
     */
    private val prefix = "settings put global device_idle_constants "

    /**
     * single throws when the activity holds no DozeTunables fragment or more than one.
     */
    private fun tunables(): Pair<MainActivity, DozeTunables> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<DozeTunables>().single()
    }

    @Test
    fun editOneThenResetAllWithRoot() {
        Shell.rootForTest = true
        // Only sensing_to is stored, as 1234; every other row shows its default.
        Settings.Global.putString(app.contentResolver, "device_idle_constants", "sensing_to=1234")
        val (activity, fragment) = tunables()
        assertEquals(View.VISIBLE, activity.binding.dozeTunables.visibility)
        val advanced = fragment.findPreference<PreferenceCategory>("advanced_settings")!!
        // 0 means the category opens collapsed.
        assertEquals(0, advanced.initialExpandedChildrenCount)
        // reset, then light doze, sensors, idle, apps with their 27 constants
        val categories = { (1 until advanced.preferenceCount).map { advanced.getPreference(it) as PreferenceCategory } }
        // 9 + 5 + 7 + 6 = 27 constants.
        assertEquals(listOf(9, 5, 7, 6), categories().map { it.preferenceCount })
        // a recreated view keeps one row a constant
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        settle()
        assertEquals(listOf(9, 5, 7, 6), categories().map { it.preferenceCount })
        val sensing = fragment.findPreference<EditTextPreference>("sensing_to")!!
        // Summary is the description, a blank line, then the value and "ms".
        assertEquals("${app.getString(R.string.sensing_timeout_desc)}\n\n1234 ms", sensing.summary)
        // idle_to is not in the setting, so its default 3600000 shows.
        assertTrue(fragment.findPreference<EditTextPreference>("idle_to")!!.summary!!.endsWith("\n\n3600000 ms"))

        // the user types a new value in the row's dialog; every other constant is sent with its row's value
        edit(sensing, "60000")
        // The dialog takes numbers with decimals.
        val edit = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(android.R.id.edit)!!
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, edit.inputType)
        assertEquals("${app.getString(R.string.sensing_timeout_desc)}\n\n60000 ms", sensing.summary)
        // The sent list is the defaults with sensing_to=60000 and wait_for_unlock=false.
        val firstEdit = defaults.replace("wait_for_unlock=true", "wait_for_unlock=false").replace("sensing_to=240000", "sensing_to=60000")
        // single: one edit runs exactly one command.
        assertEquals(prefix + firstEdit, Shell.commandsForTest.single())
        // a second edit keeps the first
        edit(fragment.findPreference("idle_to")!!, "7200000")
        // The second command still carries sensing_to=60000 and now idle_to=7200000.
        assertEquals(prefix + firstEdit.replace("idle_to=3600000", "idle_to=7200000"), Shell.commandsForTest.single())

        Shell.commandsForTest.clear()
        // Reset sends the plain defaults, wait_for_unlock=true included, finishes the activity and
        // starts a new MainActivity.
        fragment.findPreference<androidx.preference.Preference>("reset")!!.performClick()
        waitFor { activity.isFinishing }
        assertEquals(prefix + defaults, Shell.commandsForTest.single())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Clears earlier commands, types the value into the row's dialog, confirms, and waits until
     * the resulting command is recorded.
     */
    private fun edit(row: EditTextPreference, value: String) {
        Shell.commandsForTest.clear()
        row.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText(value)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { Shell.commandsForTest.isNotEmpty() }
    }

    @Test
    fun aMalformedSettingOpensTheRowsWithTheirDefaults() {
        Shell.rootForTest = true
        // "idle_to" has no "=", so the whole setting is ignored and sensing_to shows its default
        // 240000 instead of 5000.
        Settings.Global.putString(app.contentResolver, "device_idle_constants", "sensing_to=5000,idle_to")
        val (_, fragment) = tunables()
        assertEquals("${app.getString(R.string.sensing_timeout_desc)}\n\n240000 ms", fragment.findPreference<EditTextPreference>("sensing_to")!!.summary)
    }

    /**
     * 27 entries, the same as the rows.
     */
    private val defaults = "light_after_inactive_to=180000,light_pre_idle_to=180000,light_idle_to=300000," +
        "light_idle_factor=2.0,light_max_idle_to=900000,light_idle_maintenance_min_budget=60000," +
        "light_idle_maintenance_max_budget=300000,min_light_maintenance_time=5000,min_deep_maintenance_time=30000," +
        "inactive_to=1800000,sensing_to=240000,locating_to=30000,location_accuracy=20,motion_inactive_to=600000," +
        "idle_after_inactive_to=1800000,idle_pending_to=300000,max_idle_pending_to=600000,idle_pending_factor=2.0," +
        "idle_to=3600000,max_idle_to=21600000,idle_factor=2.0,min_time_to_alarm=3600000," +
        "max_temp_app_whitelist_duration=300000,mms_temp_app_whitelist_duration=60000," +
        "sms_temp_app_whitelist_duration=20000,notification_whitelist_duration=30000,wait_for_unlock=true"

    @Test
    fun withoutRootOnlyTheXmlAndResetWritesTheSetting() {
        val (activity, fragment) = tunables()
        // Without root the tunables container is hidden and the category keeps only the reset row.
        assertEquals(View.GONE, activity.binding.dozeTunables.visibility)
        assertEquals(1, fragment.findPreference<PreferenceCategory>("advanced_settings")!!.preferenceCount)
        fragment.findPreference<androidx.preference.Preference>("reset")!!.performClick()
        waitFor { Settings.Global.getString(app.contentResolver, "device_idle_constants") != null }
        // Reset without root writes the defaults through Settings.Global and runs no shell
        // command.
        assertEquals(defaults, Settings.Global.getString(app.contentResolver, "device_idle_constants"))
        assertTrue(Shell.commandsForTest.isEmpty())
    }

    @Test
    fun waitForUnlockIsASwitchFromPie() {
        Shell.rootForTest = true
        // Checked because the setting says true; one click sends a list ending in
        // wait_for_unlock=false and sets the summary to its description.
        Settings.Global.putString(app.contentResolver, "device_idle_constants", "wait_for_unlock=true")
        val (_, fragment) = tunables()
        val switch = fragment.findPreference<SwitchPreferenceCompat>("wait_for_unlock")!!
        assertTrue(switch.isChecked)
        switch.performClick()
        waitFor { Shell.commandsForTest.isNotEmpty() }
        assertEquals(app.getString(R.string.wait_for_unlock_desc), switch.summary)
        assertTrue(Shell.commandsForTest.single().endsWith(",wait_for_unlock=false"))
    }

    /**
     * Runs only tasks already due on the main looper, without moving its clock as settle and
     * waitFor do.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

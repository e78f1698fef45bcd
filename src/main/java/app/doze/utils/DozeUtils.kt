/*
 * Gathers device-idle helpers for the doze features. It reads the battery level and screen and
 * process state, queries the device-idle states through a root shell, and toggles the global
 * battery saver setting. Battery saver changes are logged through setState into historyPrefs as
 * timestamped entries carrying the battery level, so prefs and historyPrefs must be assigned
 * before either runs. The rest builds a fixed catalogue of advanced doze settings from four
 * index-aligned lists of titles, descriptions, keys and defaults, then groups them by category.
 * Every query switches to Dispatchers.IO, so callers need not leave the main thread themselves.
 */
package app.doze.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.BatteryManager
import android.os.Binder
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.text.format.DateUtils
import androidx.core.content.PermissionChecker
import androidx.core.content.edit
import app.doze.DozeAdvancedSetting
import app.doze.RootStatus
import app.doze.prefs.DozeHistoryPrefs
import app.doze.prefs.NaptimePrefs
import app.util.isPie
import com.cynetor.doze.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DozeUtils(
    val context: Context,
    val rootStatus: RootStatus
) {
    /**
     * Must be assigned before setAndroidBatterySaver runs, since it reads and writes the battery
     * saver flag through this; reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: NaptimePrefs
    /**
     * Likewise must be set before setState, which every battery saver change calls.
     */
    lateinit var historyPrefs: DozeHistoryPrefs

    val wifiApStateEnabled = 13
    /**
     * These strings serve as state labels stored in setState history entries;
     * enablingBatterySaverKey also doubles as the preference key for the battery saver flag.
     */
    val dozeOnKey = "doze_on"
    val dozeOffKey = "doze_off"
    val dozeOffScreenOffKey = "doze_off_screen_off"
    val disableWifiKey = "disable_wifi"
    val disableDataKey = "disable_data"
    val enablingWifiKey = "enabling_wifi"
    val enablingDataKey = "enabling_data"
    val audioPlayingKey = "audio_playing"
    val enableBluetoothKey = "enable_bluetooth"
    val disableBluetoothKey = "disable_bluetooth"
    val enableLocationKey = "enable_location"
    val disableLocationKey = "disable_location"
    val dozeLightOnKey = "doze_light_on"
    val dozeLightOverrideKey = "doze_light_override"
    val dozeLightOffKey = "doze_light_off"
    val dozeLightIdleMaintenanceKey = "doze_light_idle_maintenance"
    val enablingBatterySaverKey = "enabling_android_battery_saver"
    val disablingBatterySaverKey = "disabling_android_battery_saver"

    suspend fun batteryChargeLevel() = withContext(Dispatchers.IO) {
        // Passing a null receiver registers nothing and only returns the last sticky
        // ACTION_BATTERY_CHANGED intent, so no unregister is needed.
        val iFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val intent = context.registerReceiver(null, iFilter)
        // Returns the raw EXTRA_LEVEL value, not divided by EXTRA_SCALE, and -1 when there is no
        // sticky intent or the extra is absent.
        intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
    }

    suspend fun idleMode() = withContext(Dispatchers.IO) {
        // Runs through the root shell; grep keeps only lines containing mState, and joining them
        // with tabs lets one contains check scan every returned line.
        val command = rootStatus.sh("dumpsys deviceidle | grep mState")
        val out = TextUtils.join("\t", command.out)
        // Order matters because contains also matches longer names: "mState=IDLE" lies inside
        // "mState=IDLE_PENDING" and "mState=IDLE_MAINTENANCE", so both are tested first. For
        // output "mState=IDLE_PENDING" the third branch wins; moving the IDLE test higher would
        // report IDLE instead. When several lines match, branch order, not line order, decides.
        // Empty or unmatched output yields an empty string.
        when {
            out.contains("mState=ACTIVE") -> "ACTIVE"
            out.contains("mState=INACTIVE") -> "INACTIVE"
            out.contains("mState=IDLE_PENDING") -> "IDLE_PENDING"
            out.contains("mState=SENSING") -> "SENSING"
            out.contains("mState=LOCATING") -> "LOCATING"
            out.contains("mState=IDLE_MAINTENANCE") -> "IDLE_MAINTENANCE"
            out.contains("mState=IDLE") -> "IDLE"
            out.contains("mState=QUICK_DOZE_DELAY") -> "QUICK_DOZE_DELAY"
            else -> ""
        }
    }

    suspend fun isDisplayOn(): Boolean = withContext(Dispatchers.IO) {
        // A missing PowerManager service is treated as display off.
        val pm = context.getSystemService(PowerManager::class.java)
        pm?.isInteractive ?: false
    }

    suspend fun isServiceRunning(serviceClass: Class<*>) =
        withContext(Dispatchers.IO) {
            // Matches by substring: the result is true when any running process name contains the
            // class's simple name. A missing ActivityManager or a null process list both give
            // false.
            val manager = context.getSystemService(ActivityManager::class.java) ?: return@withContext false
            manager.runningAppProcesses?.any { runningProc ->
                return@any runningProc.processName.contains(serviceClass.simpleName)
            } ?: false
        }

    suspend fun isWriteSecureSettingsPermissionGranted() = withContext(Dispatchers.IO) {
        val permission = "android.permission.WRITE_SECURE_SETTINGS"
        // Only pass our package name when the caller is this process
        val packageName = if (Binder.getCallingPid() == Process.myPid()) context.packageName else null
        // Outside an incoming binder call, getCallingPid and getCallingUid return this process's
        // own ids, so the check then reports this app's own grant.
        PermissionChecker.PERMISSION_GRANTED == PermissionChecker.checkPermission(
            context,
            permission,
            Binder.getCallingPid(),
            Binder.getCallingUid(),
            packageName
        )
    }

    suspend fun lightIdleMode() = withContext(Dispatchers.IO) {
        // Same approach as idleMode but for the light state; "mLightState=IDLE_MAINTENANCE" is
        // tested before "mLightState=IDLE" for the same substring reason, and no match gives an
        // empty string.
        val command = rootStatus.sh("dumpsys deviceidle | grep mLightState")
        val out = TextUtils.join("\t", command.out)
        when {
            out.contains("mLightState=ACTIVE") -> "ACTIVE"
            out.contains("mLightState=OVERRIDE") -> "OVERRIDE"
            out.contains("mLightState=IDLE_MAINTENANCE") -> "IDLE_MAINTENANCE"
            out.contains("mLightState=IDLE") -> "IDLE"
            else -> ""
        }
    }

    /**
     * Turns the global low_power setting on or off, but only when WRITE_SECURE_SETTINGS is
     * granted; without it the call returns silently and records nothing.
     */
    suspend fun setAndroidBatterySaver(value: Boolean) {
        withContext(Dispatchers.IO) {
            if (!isWriteSecureSettingsPermissionGranted()) return@withContext
            // Enabling is skipped when saver is already on, and only an enable that actually
            // writes the setting sets the enablingBatterySaverKey flag. Disabling acts only while
            // that flag is true. Example: the user already has saver on, so enable returns early
            // with the flag false; a later disable then also returns early and leaves the user's
            // saver on.
            if (value) {
                val isBatterySaverOn = withContext(Dispatchers.IO) {
                    // A missing low_power value reads as 0, which counts as off.
                    Settings.Global.getInt(context.contentResolver, "low_power", 0) == 1
                }
                if (isBatterySaverOn) return@withContext
                Settings.Global.putInt(context.contentResolver, "low_power", 1)
                // Each actual change is logged as a history entry under its own label, with the
                // battery level at that moment.
                setState(enablingBatterySaverKey)
                prefs.naptimePrefs.edit {
                    putBoolean(enablingBatterySaverKey, true)
                }
            } else {
                // Clearing the flag after turning saver off means a repeated disable call does
                // nothing.
                if (!prefs.naptimePrefs.getBoolean(enablingBatterySaverKey, false)) return@withContext
                Settings.Global.putInt(context.contentResolver, "low_power", 0)
                setState(disablingBatterySaverKey)
                prefs.naptimePrefs.edit {
                    putBoolean(enablingBatterySaverKey, false)
                }
            }
        }
    }

    suspend fun setState(state: String): SharedPreferences.Editor {
        return withContext(Dispatchers.IO) {
            val chargeLevel = batteryChargeLevel()
            // The key is the current epoch milliseconds as text, and the value joins the state and
            // battery level with a semicolon, for example "doze_on;87" at level 87. The Editor
            // returned by putEntry is passed back to the caller.
            historyPrefs.putEntry("${System.currentTimeMillis()}", "$state;$chargeLevel")
        }
    }

    /**
     * Four category headers. settingsByCategory assigns setting indices 0–8 to the first, 9–13 to
     * the second, 14–20 to the third and 21–26 to the fourth.
     */
    val categoryTitles = listOf(
        R.string.light_doze,
        R.string.sensors,
        R.string.idle,
        R.string.apps
    )

    /**
     * This list and settingDescriptions, settingKeys and settingDefaults run in parallel: entry i
     * in each describes the same setting, 27 in all. Adding or reordering an entry means changing
     * all four at the same index, or settingsByCategory pairs mismatched data or throws
     * IndexOutOfBoundsException.
     */
    val settingTitles = listOf(
        R.string.light_idle_after_inactive_timeout,
        R.string.pre_idle_timeout,
        R.string.light_idle_timeout,
        R.string.light_idle_factor,
        R.string.light_max_idle_timeout,
        R.string.idle_maintenance_min_budget,
        R.string.idle_maintenance_max_budget,
        R.string.maintenance_time,
        R.string.deep_maintenance_time,
        R.string.inactive_timeout,
        R.string.sensing_timeout,
        R.string.locating_timeout,
        R.string.location_accuracy,
        R.string.motion_inactive_timeout,
        R.string.idle_after_inactive_timeout,
        R.string.idle_pending_timeout,
        R.string.max_idle_pending_timeout,
        R.string.idle_pending_factor,
        R.string.idle_timeout,
        R.string.max_idle_timeout,
        R.string.idle_factor,
        R.string.min_time_to_alarm,
        R.string.max_temp_app_whitelist_duration,
        R.string.mms_temp_app_whitelist_duration,
        R.string.sms_temp_app_whitelist_duration,
        R.string.notification_whitelist_duration,
        R.string.wait_for_unlock
    )

    /**
     * Filled in a mutable list, then copied by toList into a read-only List.
     */
    val settingDescriptions: List<Int> = with(mutableListOf<Int>()) {
        add(R.string.light_idle_after_inactive_timeout_desc)
        add(R.string.pre_idle_timeout_desc)
        add(R.string.light_idle_timeout_desc)
        add(R.string.light_idle_factor_desc)
        add(R.string.light_max_idle_timeout_desc)
        add(R.string.idle_maintenance_min_budget_desc)
        add(R.string.idle_maintenance_max_budget_desc)
        add(R.string.maintenance_time_desc)
        add(R.string.deep_maintenance_time_desc)
        add(R.string.inactive_timeout_desc)
        add(R.string.sensing_timeout_desc)
        add(R.string.locating_timeout_desc)
        add(R.string.location_accuracy_desc)
        add(R.string.motion_inactive_timeout_desc)
        add(R.string.idle_after_inactive_timeout_desc)
        add(R.string.idle_pending_timeout_desc)
        add(R.string.max_idle_pending_timeout_desc)
        add(R.string.idle_pending_factor_desc)
        add(R.string.idle_timeout_desc)
        add(R.string.max_idle_timeout_desc)
        add(R.string.idle_factor_desc)
        add(R.string.min_time_to_alarm_desc)
        add(R.string.max_temp_app_whitelist_duration_desc)
        add(R.string.mms_temp_app_whitelist_duration_desc)
        add(R.string.sms_temp_app_whitelist_duration_desc)
        add(R.string.notification_whitelist_duration_desc)
        add(R.string.wait_for_unlock_desc)
        toList()
    }

    /**
     * The stored keys for each advanced setting, paired by index with the titles and descriptions
     * above.
     */
    val settingKeys: List<String> = with(mutableListOf<String>()) {
        add("light_after_inactive_to")
        add("light_pre_idle_to")
        add("light_idle_to")
        add("light_idle_factor")
        add("light_max_idle_to")
        add("light_idle_maintenance_min_budget")
        add("light_idle_maintenance_max_budget")
        add("min_light_maintenance_time")
        add("min_deep_maintenance_time")
        add("inactive_to")
        add("sensing_to")
        add("locating_to")
        add("location_accuracy")
        add("motion_inactive_to")
        add("idle_after_inactive_to")
        add("idle_pending_to")
        add("max_idle_pending_to")
        add("idle_pending_factor")
        add("idle_to")
        add("max_idle_to")
        add("idle_factor")
        add("min_time_to_alarm")
        add("max_temp_app_whitelist_duration")
        add("mms_temp_app_whitelist_duration")
        add("sms_temp_app_whitelist_duration")
        add("notification_whitelist_duration")
        add("wait_for_unlock")
        toList()
    }

    /**
     * Defaults mix Number types: durations are Long milliseconds, factors are Float and a few
     * entries are Int, so a reader cannot assume one numeric type. For example, 3 *
     * MINUTE_IN_MILLIS is 180000.
     */
    val settingDefaults: List<Number> = with(mutableListOf<Number>()){
        // The two branches differ only at indices 0, 1, 12 and 26; all other defaults are
        // identical.
        if (isPie) {
            add(3 * DateUtils.MINUTE_IN_MILLIS)
            add(3 * DateUtils.MINUTE_IN_MILLIS)
            add(5 * DateUtils.MINUTE_IN_MILLIS)
            add(2.0f)
            add(15 * DateUtils.MINUTE_IN_MILLIS)
            add(1 * DateUtils.MINUTE_IN_MILLIS)
            add(5 * DateUtils.MINUTE_IN_MILLIS)
            add(5 * DateUtils.SECOND_IN_MILLIS)
            add(30 * DateUtils.SECOND_IN_MILLIS)
            add(30 * DateUtils.MINUTE_IN_MILLIS)
            add(4 * DateUtils.MINUTE_IN_MILLIS)
            add(30 * DateUtils.SECOND_IN_MILLIS)
            add(20)
            add(10 * DateUtils.MINUTE_IN_MILLIS)
            add(30 * DateUtils.MINUTE_IN_MILLIS)
            add(5 * DateUtils.MINUTE_IN_MILLIS)
            add(10 * DateUtils.MINUTE_IN_MILLIS)
            add(2.0f)
            add(1 * DateUtils.HOUR_IN_MILLIS)
            add(6 * DateUtils.HOUR_IN_MILLIS)
            add(2.0f)
            add(1 * DateUtils.HOUR_IN_MILLIS)
            add(5 * DateUtils.MINUTE_IN_MILLIS)
            add(1 * DateUtils.MINUTE_IN_MILLIS)
            add(20 * DateUtils.SECOND_IN_MILLIS)
            add(30 * DateUtils.SECOND_IN_MILLIS)
            add(-1)
        } else {
            add(5 * DateUtils.MINUTE_IN_MILLIS)
            add(10 * DateUtils.MINUTE_IN_MILLIS)
            add(5 * DateUtils.MINUTE_IN_MILLIS)
            add(2.0f)
            add(15 * DateUtils.MINUTE_IN_MILLIS)
            add(1 * DateUtils.MINUTE_IN_MILLIS)
            add(5 * DateUtils.MINUTE_IN_MILLIS)
            add(5 * DateUtils.SECOND_IN_MILLIS)
            add(30 * DateUtils.SECOND_IN_MILLIS)
            add(30 * DateUtils.MINUTE_IN_MILLIS)
            add(4 * DateUtils.MINUTE_IN_MILLIS)
            add(30 * DateUtils.SECOND_IN_MILLIS)
            add(20f)
            add(10 * DateUtils.MINUTE_IN_MILLIS)
            add(30 * DateUtils.MINUTE_IN_MILLIS)
            add(5 * DateUtils.MINUTE_IN_MILLIS)
            add(10 * DateUtils.MINUTE_IN_MILLIS)
            add(2.0f)
            add(1 * DateUtils.HOUR_IN_MILLIS)
            add(6 * DateUtils.HOUR_IN_MILLIS)
            add(2.0f)
            add(1 * DateUtils.HOUR_IN_MILLIS)
            add(5 * DateUtils.MINUTE_IN_MILLIS)
            add(1 * DateUtils.MINUTE_IN_MILLIS)
            add(20 * DateUtils.SECOND_IN_MILLIS)
            add(30 * DateUtils.SECOND_IN_MILLIS)
            add(30 * DateUtils.SECOND_IN_MILLIS)
        }
        toList()
    }

    /**
     * Properties initialise in declaration order, so this must stay below the four lists it
     * indexes. If it were moved above them, it would read lists that are still uninitialised and
     * throw a NullPointerException during construction.
     */
    val settingsByCategory = with(mutableListOf<DozeAdvancedSetting>()) {
        // Each row takes index i from every parallel list, while the category index steps up at
        // rows 9, 14 and 21.
        add(DozeAdvancedSetting(categoryTitles[0], settingTitles[0], settingDescriptions[0], settingKeys[0], settingDefaults[0]))
        add(DozeAdvancedSetting(categoryTitles[0], settingTitles[1], settingDescriptions[1], settingKeys[1], settingDefaults[1]))
        add(DozeAdvancedSetting(categoryTitles[0], settingTitles[2], settingDescriptions[2], settingKeys[2], settingDefaults[2]))
        add(DozeAdvancedSetting(categoryTitles[0], settingTitles[3], settingDescriptions[3], settingKeys[3], settingDefaults[3]))
        add(DozeAdvancedSetting(categoryTitles[0], settingTitles[4], settingDescriptions[4], settingKeys[4], settingDefaults[4]))
        add(DozeAdvancedSetting(categoryTitles[0], settingTitles[5], settingDescriptions[5], settingKeys[5], settingDefaults[5]))
        add(DozeAdvancedSetting(categoryTitles[0], settingTitles[6], settingDescriptions[6], settingKeys[6], settingDefaults[6]))
        add(DozeAdvancedSetting(categoryTitles[0], settingTitles[7], settingDescriptions[7], settingKeys[7], settingDefaults[7]))
        add(DozeAdvancedSetting(categoryTitles[0], settingTitles[8], settingDescriptions[8], settingKeys[8], settingDefaults[8]))
        add(DozeAdvancedSetting(categoryTitles[1], settingTitles[9], settingDescriptions[9], settingKeys[9], settingDefaults[9]))
        add(DozeAdvancedSetting(categoryTitles[1], settingTitles[10], settingDescriptions[10], settingKeys[10], settingDefaults[10]))
        add(DozeAdvancedSetting(categoryTitles[1], settingTitles[11], settingDescriptions[11], settingKeys[11], settingDefaults[11]))
        add(DozeAdvancedSetting(categoryTitles[1], settingTitles[12], settingDescriptions[12], settingKeys[12], settingDefaults[12]))
        add(DozeAdvancedSetting(categoryTitles[1], settingTitles[13], settingDescriptions[13], settingKeys[13], settingDefaults[13]))
        add(DozeAdvancedSetting(categoryTitles[2], settingTitles[14], settingDescriptions[14], settingKeys[14], settingDefaults[14]))
        add(DozeAdvancedSetting(categoryTitles[2], settingTitles[15], settingDescriptions[15], settingKeys[15], settingDefaults[15]))
        add(DozeAdvancedSetting(categoryTitles[2], settingTitles[16], settingDescriptions[16], settingKeys[16], settingDefaults[16]))
        add(DozeAdvancedSetting(categoryTitles[2], settingTitles[17], settingDescriptions[17], settingKeys[17], settingDefaults[17]))
        add(DozeAdvancedSetting(categoryTitles[2], settingTitles[18], settingDescriptions[18], settingKeys[18], settingDefaults[18]))
        add(DozeAdvancedSetting(categoryTitles[2], settingTitles[19], settingDescriptions[19], settingKeys[19], settingDefaults[19]))
        add(DozeAdvancedSetting(categoryTitles[2], settingTitles[20], settingDescriptions[20], settingKeys[20], settingDefaults[20]))
        add(DozeAdvancedSetting(categoryTitles[3], settingTitles[21], settingDescriptions[21], settingKeys[21], settingDefaults[21]))
        add(DozeAdvancedSetting(categoryTitles[3], settingTitles[22], settingDescriptions[22], settingKeys[22], settingDefaults[22]))
        add(DozeAdvancedSetting(categoryTitles[3], settingTitles[23], settingDescriptions[23], settingKeys[23], settingDefaults[23]))
        add(DozeAdvancedSetting(categoryTitles[3], settingTitles[24], settingDescriptions[24], settingKeys[24], settingDefaults[24]))
        add(DozeAdvancedSetting(categoryTitles[3], settingTitles[25], settingDescriptions[25], settingKeys[25], settingDefaults[25]))
        add(DozeAdvancedSetting(categoryTitles[3], settingTitles[26], settingDescriptions[26], settingKeys[26], settingDefaults[26]))
        // groupBy keeps first-seen order, producing a map from each headerId to its settings in
        // the order they were added.
        toList()
    }.groupBy { it.headerId }
}

/*
 * Builds, on first read, a fixed list that pairs each preference key string with the string
 * resource id of its display title. Each key is wrapped in PrettyIdName, so it cannot be mixed up
 * with other strings.
 */
package app.doze

import com.cynetor.doze.R

class DozePrefs {
    /**
     * The list is built once per DozePrefs instance, on first access, using the default
     * synchronized lazy mode. Later reads return that same list.
     */
    val prefs by lazy {
        // Some keys do not match their title resource names, for example "charging_doze" with
        // disable_doze_charging_title, so lookups must use the key string.
        listOf(
            PrettyPrefName(PrettyIdName("aggressive_doze"), R.string.aggressive_doze_title),
            PrettyPrefName(PrettyIdName("doze_apply_timeout_3"), R.string.doze_apply_timeout_title),
            PrettyPrefName(PrettyIdName("disable_location"), R.string.disable_location_title),
            PrettyPrefName(PrettyIdName("force_apply_doze"), R.string.force_apply_doze_title),
            PrettyPrefName(PrettyIdName("disable_data"), R.string.disable_data_title),
            PrettyPrefName(PrettyIdName("network_during_maintenance"), R.string.network_during_maintenance_title),
            PrettyPrefName(PrettyIdName("auto_battery_saver"), R.string.auto_battery_saver_title),
            PrettyPrefName(PrettyIdName("audio_doze"), R.string.audio_doze_title),
            PrettyPrefName(PrettyIdName("disable_bluetooth"), R.string.disable_bluetooth_title),
            PrettyPrefName(PrettyIdName("disable_wifi"), R.string.disable_wifi_title),
            PrettyPrefName(PrettyIdName("charging_doze"), R.string.disable_doze_charging_title),
            PrettyPrefName(PrettyIdName("disable_motion_detection"), R.string.disable_sensors_title),
            PrettyPrefName(PrettyIdName("disable_auto_sync"), R.string.disable_auto_sync_title),
            PrettyPrefName(PrettyIdName("disable_aggressive_doze_on_location"), R.string.disable_aggressive_doze_on_location_title)
        )
    }
}

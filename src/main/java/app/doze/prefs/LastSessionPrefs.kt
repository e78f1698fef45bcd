/*
 * Keeps stats for the last screen-off session in its own multi-process MMKV store. It holds start
 * times and durations in milliseconds for light and deep doze, plus the last state string of each.
 * Getters return 0 or an empty string when a key is absent. Each setter writes one key and returns
 * the store as an Editor.
 */
package app.doze.prefs

import android.content.Context
import android.content.SharedPreferences

import com.tencent.mmkv.MMKV

class LastSessionPrefs(context: Context) {
    /**
     * Opened on first use rather than at construction; the !! turns a null instance into an
     * exception.
     */
    val lastSessionPrefs: MMKV by lazy {
        MMKV.mmkvWithID("doze_last_session_stats", MMKV.MULTI_PROCESS_MODE)!!
    }

    suspend fun getAllKeys(): Array<String> = lastSessionPrefs.allKeys() ?: emptyArray()

    suspend fun getDeepDozeDuration(): Long = lastSessionPrefs.getLong("deep_doze_duration", 0L)

    suspend fun getDeepDozeStart(): Long = lastSessionPrefs.getLong("deep_doze_start", 0L)

    /**
     * State strings are stored exactly as given, with no check on their content.
     */
    suspend fun getLastDeepDozeState(): String = lastSessionPrefs.getString("last_deep_doze_state", "").orEmpty()

    suspend fun getLastLightDozeState(): String = lastSessionPrefs.getString("last_light_doze_state", "").orEmpty()

    suspend fun getLightDozeDuration(): Long = lastSessionPrefs.getLong("light_doze_duration", 0L)

    suspend fun getLightDozeStart(): Long = lastSessionPrefs.getLong("light_doze_start", 0L)

    suspend fun getScreenOffSessionDuration(): Long = lastSessionPrefs.getLong("screen_off_session_duration", 0L)

    /**
     * Values are whatever millis the caller passes; nothing here checks that they are
     * non-negative.
     */
    suspend fun putDeepDozeDuration(millis: Long): SharedPreferences.Editor =
        lastSessionPrefs.putLong("deep_doze_duration", millis)

    suspend fun putDeepDozeStart(millis: Long): SharedPreferences.Editor =
        lastSessionPrefs.putLong("deep_doze_start", millis)

    suspend fun putLastDeepDozeState(state: String): SharedPreferences.Editor =
        lastSessionPrefs.putString("last_deep_doze_state", state)

    suspend fun putLastLightDozeState(state: String): SharedPreferences.Editor =
        lastSessionPrefs.putString("last_light_doze_state", state)

    suspend fun putLightDozeDuration(millis: Long): SharedPreferences.Editor =
        lastSessionPrefs.putLong("light_doze_duration", millis)

    suspend fun putLightDozeStart(millis: Long): SharedPreferences.Editor =
        lastSessionPrefs.putLong("light_doze_start", millis)
}

/*
 * Reads and writes the app's main settings in a multi-process MMKV store named after the package
 * plus "_preferences". Getters supply defaults when a key is missing: a timeout stored as a
 * string, a naptime window in milliseconds, profile names from string resources, and feature
 * flags. Premium status combines a stored flag with a one-day window after a watched video ad.
 */
package app.doze.prefs

import android.content.Context
import android.content.SharedPreferences

import com.cynetor.doze.R
import com.tencent.mmkv.MMKV

import kotlin.time.Duration.Companion.days
import kotlin.time.ExperimentalTime
import kotlin.time.Duration.Companion.hours

@OptIn(ExperimentalTime::class)
class NaptimePrefs(private val appContext: Context) {
    val naptimePrefs: MMKV by lazy {
        MMKV.mmkvWithID(appContext.packageName + "_preferences", MMKV.MULTI_PROCESS_MODE)!!
    }

    /**
     * With no stored value this returns the current time, so an ad flag without a timestamp counts
     * as just watched.
     */
    suspend fun getLastVideoAdWatchUtc(): Long =
        naptimePrefs.getLong("last_video_ad_watch_utc", System.currentTimeMillis())

    /**
     * Stored as a string; a missing key gives 5, and a value that is not a whole number makes
     * toInt throw NumberFormatException.
     */
    suspend fun getDozeApplyTimeout(): Int =
        (naptimePrefs.getString("doze_apply_timeout_3", "5") ?: "5").toInt()

    /**
     * Defaults to 6 hours, 21,600,000 ms; the start default below is 22 hours, 79,200,000 ms.
     */
    suspend fun getNaptimeEndTime(): Long =
        naptimePrefs.getLong("naptime_end_time", 6.hours.inWholeMilliseconds)

    /**
     * The resource default is repeated after ?: in case getString returns null.
     */
    suspend fun getProfile1Name(): String =
        naptimePrefs.getString("profile_1_name", appContext.getString(R.string.untitled_1))
            ?: appContext.getString(R.string.untitled_1)

    suspend fun getProfile2Name(): String =
        naptimePrefs.getString("profile_2_name", appContext.getString(R.string.untitled_2))
            ?: appContext.getString(R.string.untitled_2)

    suspend fun getProfile3Name(): String =
        naptimePrefs.getString("profile_3_name", appContext.getString(R.string.untitled_3))
            ?: appContext.getString(R.string.untitled_3)

    suspend fun getNaptimeStartTime(): Long =
        naptimePrefs.getLong("naptime_start_time", 22.hours.inWholeMilliseconds)

    suspend fun isAggressiveDoze(): Boolean = naptimePrefs.getBoolean("aggressive_doze", false)

    suspend fun isDisableData(): Boolean = naptimePrefs.getBoolean("disable_data", false)

    suspend fun isDisableMotionDetection(): Boolean = naptimePrefs.getBoolean("disable_motion_detection", false)

    suspend fun isDisableWifi(): Boolean = naptimePrefs.getBoolean("disable_wifi", false)

    suspend fun isForceApplyDoze(): Boolean = naptimePrefs.getBoolean("force_apply_doze", true)

    /**
     * Stored as a string; any value other than "0" counts as scheduled, and a missing key reads as
     * "0".
     */
    suspend fun isScheduledNaptime(): Boolean = naptimePrefs.getString("schedule_naptime", "0") != "0"

    suspend fun isNetworkDuringMaintenance(): Boolean = naptimePrefs.getBoolean("network_during_maintenance", true)

    // A watched video ad counts as premium for one day after it was watched.
    suspend fun isPremium(): Boolean {
        if (isVideoAd()) {
            val grace = 1.days.inWholeMilliseconds
            // Example: if the ad was watched at T, this returns true at T+23h, but at T+25h it
            // falls through to the stored prem flag.
            if (System.currentTimeMillis() <= getLastVideoAdWatchUtc() + grace) {
                return true
            }
        }
        return naptimePrefs.getBoolean("prem", false)
    }

    suspend fun isVideoAd(): Boolean = naptimePrefs.getBoolean("video_ad", false)

    suspend fun setPremium(isPremium: Boolean): SharedPreferences.Editor = naptimePrefs.putBoolean("prem", isPremium)

    suspend fun setStringPref(key: String, value: String): SharedPreferences.Editor = naptimePrefs.putString(key, value)

    suspend fun setVideoAd(watchedVideo: Boolean): SharedPreferences.Editor = naptimePrefs.putBoolean("video_ad", watchedVideo)

    suspend fun isMobileDataWasOn(): Boolean = naptimePrefs.getBoolean("mobile_data_was_on", false)

    suspend fun isWifiWasOn(): Boolean = naptimePrefs.getBoolean("wifi_was_on", false)

    fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor = naptimePrefs.putBoolean(key, value)

    fun mmkv(): MMKV = naptimePrefs
}

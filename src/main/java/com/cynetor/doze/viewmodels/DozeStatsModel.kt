/*
 * Builds the list shown on a doze statistics screen from stored event history, a last-session
 * summary and optional ad slots. loadStats resets the stats flow, then in a coroutine prunes
 * history older than a day, parses each record keyed by its millisecond timestamp, swaps its event
 * code for a localized label and orders the records newest first. It then walks that order, puts
 * the last-session summary ahead of the first event and an ad marker ahead of every fifth later
 * event, and publishes the list as BillingState.Success. Any exception along the way publishes an
 * empty Success list instead.
 */
package com.cynetor.doze.viewmodels

import android.app.Application
import android.text.format.DateUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.doze.billing.BillingState
import app.doze.DozeLastSessionStats
import app.doze.DozeStat
import app.doze.prefs.DozeHistoryPrefs
import app.doze.prefs.LastSessionPrefs
import app.doze.prefs.NaptimePrefs
import app.util.getCurrentLocale
import com.cynetor.doze.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.TreeMap
import kotlin.math.min
import kotlin.time.Duration.Companion.days

/**
 * Reads three preference stores and the Application for string resources, the locale and the
 * device's 12/24-hour clock setting.
 */
class DozeStatsModel(
    private val application: Application,
    private val prefs: NaptimePrefs,
    private val historyPrefs: DozeHistoryPrefs,
    private val dozeStatsPrefs: LastSessionPrefs
) : ViewModel() {

    /**
     * Holds Empty from the start of each load until the coroutine publishes a Success list.
     */
    private val mutableStats = MutableStateFlow<BillingState>(BillingState.Empty)
    val stats: StateFlow<BillingState> = mutableStats

    @Suppress("DEPRECATION")
    fun loadStats() {
        // Clears the previous result first, so collectors see Empty while the new list is built.
        mutableStats.value = BillingState.Empty
        viewModelScope.launch {
            try {
                val currentTime = System.currentTimeMillis()
                // History keys are epoch-millisecond strings, so the reverse-ordered map iterates
                // newest first, and the index used below counts from the most recent event.
                val eventsByTime = TreeMap<Long, Array<String>>(Collections.reverseOrder())
                val keys = historyPrefs.getAllKeys()
                // Entries older than one day are pruned from the history
                val toRemove = ArrayList<String>()
                for (key in keys) {
                    // A key that is not a number throws here, and the catch publishes an empty
                    // list.
                    if (currentTime - key.toLong() > 1.days.inWholeMilliseconds) {
                        toRemove.add(key)
                    }
                }
                for (key in toRemove) historyPrefs.removeEntry(key)

                for (k in keys.indices) {
                    val key = keys[k]
                    val time = key.toLong()
                    val value = historyPrefs.getEntry(key)
                    if (value.isNotEmpty()) {
                        // Each record is "code;battery": the first field is the event code and the
                        // second is read as the battery value further down.
                        val parts = value.split(";").toTypedArray()
                        when (parts[0]) {
                            "enabling_wifi" -> parts[0] = getString(R.string.enable_wifi)
                            "enabling_data" -> parts[0] = getString(R.string.enable_data)
                            "disable_wifi" -> parts[0] = getString(R.string.disable_wifi)
                            "disable_data" -> parts[0] = getString(R.string.disable_data)
                            "disable_location" -> parts[0] =
                                getString(R.string.location_disabled)

                            "enable_location" -> parts[0] =
                                getString(R.string.location_enabled)

                            "enabling_android_battery_saver" -> parts[0] =
                                getString(R.string.android_battery_saver_enabled)

                            "disabling_android_battery_saver" -> parts[0] =
                                getString(R.string.android_battery_saver_disabled)

                            "enable_bluetooth" -> parts[0] = getString(R.string.bluetooth_enabled)
                            "disable_bluetooth" -> parts[0] =
                                getString(R.string.bluetooth_disabled)

                            "screen_on" -> parts[0] = getString(R.string.screen_on)
                            "screen_off" -> parts[0] = getString(R.string.screen_off)
                            "audio_playing" -> parts[0] = getString(R.string.audio_playing)
                            "doze_off" -> parts[0] = getString(R.string.doze_off)
                            "doze_on" -> parts[0] = getString(R.string.doze_on)
                            "doze_off_screen_off" -> parts[0] =
                                getString(R.string.doze_off_screen_off)

                            "doze_light_off" -> parts[0] = getString(R.string.light_doze_off)
                            "doze_light_on" -> parts[0] = getString(R.string.light_doze_on)
                            "doze_light_override" -> parts[0] = getString(R.string.light_doze_off)
                            "doze_light_idle_maintenance" -> parts[0] =
                                getString(R.string.light_doze_idle_maintenance)

                            else -> parts[0] = ""
                        }
                        // Codes outside the table above were set to an empty label, so they are
                        // dropped here and never reach the list.
                        if (parts[0].isNotEmpty()) eventsByTime[time] = parts
                    }
                }

                val isAdsOff = prefs.naptimePrefs.getBoolean("turn_ads_off", false)
                // The format follows the device's clock setting: 24-hour gives "H:mm:ss",
                // otherwise "h:mm:ss a" with AM/PM.
                val pattern = if (android.text.format.DateFormat.is24HourFormat(
                        application
                    )
                ) "H:mm:ss" else "h:mm:ss a"
                val timeFormat = SimpleDateFormat(pattern, application.getCurrentLocale())
                val statList = ArrayList<DozeStat>()
                val premium = prefs.isPremium()
                val lastSessionKeys = dozeStatsPrefs.getAllKeys()

                // Example with seven events and ads shown: summary, events 0–4, ad, events 5–6,
                // because the ad check passes only at i = 5 among indices 0–6.
                eventsByTime.entries.forEachIndexed { i, entry ->
                    // Every fifth entry gets an ad header ahead of it for non-premium users with ads on
                    if (!premium && !isAdsOff && i > 0 && i % 5 == 0) {
                        statList.add(DozeStat(isAd = true))
                    }
                    run {
                        // The summary is added only when at least one history event survives,
                        // because it is emitted inside the loop at the first index.
                        if (i == 0 && lastSessionKeys.isNotEmpty()) {
                            val screenOffDuration =
                                dozeStatsPrefs.getScreenOffSessionDuration()
                            val lightDozeDuration =
                                dozeStatsPrefs.getLightDozeDuration()
                            // Light doze time is capped at the screen-off time: 90 minutes of
                            // light doze in a 60-minute screen-off session counts as 60.
                            val lightDuration = min(
                                lightDozeDuration,
                                dozeStatsPrefs.getScreenOffSessionDuration()
                            )
                            val deepDozeDuration =
                                dozeStatsPrefs.getDeepDozeDuration()
                            val batterySaved = dozeStatsPrefs.lastSessionPrefs.getInt("battery_duration", 0)
                            // Both percentages are shares of screen-off time and fall back to 0
                            // when either duration is zero, which also avoids dividing by zero.
                            // Example: 30 minutes light doze over 120 minutes screen-off gives
                            // 25%.
                            val uncappedLightDozePercentage = if (lightDuration
                                == 0L || screenOffDuration == 0L
                            ) 0f else (((lightDuration.toFloat() / screenOffDuration.toFloat())
                                    * 100F))
                            val lightDozePercentage = min(uncappedLightDozePercentage, 100f)
                            // Unlike the light share, this value is not clamped to 100.
                            val deepDozePercentage = if (deepDozeDuration
                                == 0L || screenOffDuration == 0L
                            ) 0f else ((deepDozeDuration.toFloat() / screenOffDuration.toFloat())
                                    * 100F)
                            val localStat = DozeStat(
                                dozeLastSessionStats = DozeLastSessionStats(
                                    screenOffDuration,
                                    lightDuration,
                                    deepDozeDuration, batterySaved,
                                    lightDozePercentage, deepDozePercentage
                                )
                            )
                            statList.add(localStat)
                        }
                        // Produces an abbreviated relative span measured against the load's start
                        // time, followed by the absolute clock time, joined by a comma.
                        val time = DateUtils.getRelativeTimeSpanString(
                            entry.key,
                            currentTime, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
                        ).toString() + ", " + timeFormat.format(Date(entry.key))
                        // A record without a second field or with a non-integer battery value
                        // throws here, and the whole load ends with an empty list.
                        val battery = entry.value[1].toInt()
                        val item = DozeStat(time=time, battery = battery, state = entry.value[0])
                        statList.add(item)
                    }
                }

                // Ad markers, the optional summary and the events share one list, in the order
                // they were added.
                mutableStats.value = (BillingState.Success(statList))
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure is published as an empty Success, so collectors cannot tell it apart
                // from having no history.
                mutableStats.value = BillingState.Success(emptyList())
            }
        }
    }

    /**
     * Resolves labels through the Application, so they use the app's current resources.
     */
    private fun getString(res: Int): String = application.getString(res)
}

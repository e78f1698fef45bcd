/*
 * Keeps the global device_idle_constants string parsed into a comma-splitting parser that every
 * instance shares, reading it once on creation and again on each content change. Creation also
 * loads a timeout from NaptimePrefs into shared companion state. That value feeds the
 * light_after_inactive_to entry of both constant strings.
 */
package app.doze

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import app.doze.prefs.NaptimePrefs
import app.doze.utils.KeyValueParser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.time.ExperimentalTime
import kotlin.time.Duration.Companion.seconds

class DozeConstantsObserver(val context: Context, val naptimePrefs: NaptimePrefs) : ContentObserver(
    Handler(
        Looper.getMainLooper()
    )
) {
    /** The read of the constants that creation starts: a reader joins it rather than start another at once. */
    val firstRead = updateConstants()

    /**
     * This runs after firstRead has started, on a default-dispatcher coroutine. Until it finishes,
     * inactiveTo keeps 0 or whatever value another instance last set.
     */
    init {
        GlobalScope.launch {
            DozeConstantsObserver.inactiveTo = naptimePrefs.getDozeApplyTimeout().toInt()
        }
    }

    /**
     * Returns the launched Job. Any Exception from the settings read or the parse is printed and
     * swallowed, so the Job still ends normally.
     */
    fun updateConstants() = GlobalScope.launch(Dispatchers.IO) {
        try {
            splitter.parse(Settings.Global.getString(context.contentResolver, "device_idle_constants"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main-looper handler and hands the read to an IO coroutine. A new read starts on
     * each change, and earlier reads are not cancelled.
     */
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        updateConstants()
    }

    @OptIn(ExperimentalTime::class)
    companion object {

        /**
         * The timeout is in seconds and is shared by all instances. For example, 30 becomes
         * light_after_inactive_to=30000 in both strings.
         */
        var inactiveTo = 0

        val splitter = KeyValueParser(',')

        // Both strings are built on each read, with the current inactiveTo value.
        val defaultConstants get() = "inactive_to=" + 5100.toLong() +
                "," + "light_after_inactive_to=" + inactiveTo.seconds.inWholeMilliseconds + "," +
                "idle_after_inactive_to=" + 5100.toLong() + "," +
                "sensing_to=" + (1 * 1000).toLong() + "," +
                "locating_to=" + (1 * 1000).toLong() + "," +
                "location_accuracy=" + (10 * 1000).toLong() + "," +
                "motion_inactive_to=" + (1 * 1000).toLong() + "," +
                "idle_pending_to=" + (1 * 1000).toLong() + "," +
                "quick_doze_delay_to=" + (10 * 1000).toLong()

        /**
         * 30L*24*60*60*1000 is 2,592,000,000, which is above Int's maximum, so the Long literal
         * keeps that product from overflowing.
         */
        val dozeDefaults get() = "inactive_to=" + (30L * 24 * 60 * 60 * 1000) +
                "," + "motion_inactive_to=" + (30L * 24 * 60 * 60 * 1000) + "," +
                "light_after_inactive_to=" + inactiveTo.seconds.inWholeMilliseconds + "," +
                "light_pre_idle_to=" + (30 * 1000).toLong() + "," +
                "light_max_idle_to=" + (24 * 60 * 60 * 1000).toLong() + "," +
                "light_idle_to=" + (12 * 60 * 60 * 1000).toLong() + "," +
                "light_idle_maintenance_max_budget=" + (30 * 1000).toLong() + "," +
                "light_idle_maintenance_min_budget=" + (10 * 1000).toLong() + "," +
                "min_time_to_alarm=" + (60 * 1000).toLong() + "," +
                "min_light_maintenance_time=" + (10 * 1000).toLong() + "," +
                "wait_for_unlock=" + 0.toLong() + "," +
                "quick_doze_delay_to=" + (24 * 60 * 60 * 1000).toLong()
    }
}

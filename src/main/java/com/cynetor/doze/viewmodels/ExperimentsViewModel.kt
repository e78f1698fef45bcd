/*
 * Exposes naptime settings and root-detected device capabilities as LiveData, each filled on the
 * IO dispatcher by a liveData builder once it is observed. Preference values come from
 * naptimePrefs, and root capabilities come from shell commands run through rootStatus.su, whose
 * isSuccess becomes the emitted Boolean. The start and end times are read as UTC milliseconds and
 * turned into text by formatTime, which also uses UTC.
 */
package com.cynetor.doze.viewmodels

import android.app.Application
import android.text.format.DateFormat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.doze.RootStatus
import app.doze.prefs.NaptimePrefs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExperimentsViewModel(
    private val application: Application,
    val naptimePrefs: NaptimePrefs,
    private val rootStatus: RootStatus
) : ViewModel() {

    val isDisableMotionDetection = liveData(Dispatchers.IO) {
        emit(naptimePrefs.isDisableMotionDetection())
    }

    val isNaptimeScheduled = liveData(Dispatchers.IO) {
        emit(naptimePrefs.isScheduledNaptime())
    }

    /**
     * The stored millis are read as a UTC time of day, so 3,600,000 shows as 01:00 or 1 AM
     * whatever the device's zone is.
     */
    val startTime = liveData(Dispatchers.IO) {
        val millis = naptimePrefs.getNaptimeStartTime()
        val calendar = GregorianCalendar.getInstance().apply {
            timeZone = TimeZone.getTimeZone("UTC")
            timeInMillis = millis
        }
        emit(formatTime(calendar))
    }

    val endTime = liveData(Dispatchers.IO) {
        val millis = naptimePrefs.getNaptimeEndTime()
        val calendar = GregorianCalendar.getInstance().apply {
            timeZone = TimeZone.getTimeZone("UTC")
            timeInMillis = millis
        }
        emit(formatTime(calendar))
    }

    /**
     * Builds a new LiveData on every call, so each call queries the prefs again instead of
     * caching.
     */
    fun isPremium(): LiveData<Boolean> = liveData(Dispatchers.IO) {
            emit(naptimePrefs.isPremium())
        }

    val supportsMagiskModules = liveData(Dispatchers.IO) {
        emit(
            when {
                // Without root no su command is run and false is emitted.
                !rootStatus.isGranted() -> false
                else -> rootStatus.su("ls /data/adb/modules").isSuccess
            }
        )
    }

    /**
     * Emits true if any of the three paths exists; any stops at the first success.
     */
    val systemSupportsDozeGms = liveData(Dispatchers.IO) {
        emit(listOf(
                "/system/etc/sysconfig/google.xml",
                "/system/product/etc/sysconfig/google.xml",
                "/system/system/product/etc/sysconfig/google.xml"
            ).any { rootStatus.su("test -e $it").isSuccess })
    }

    val isNaptimeModuleInstalled = liveData(Dispatchers.IO) {
        emit( rootStatus.su("test -e /data/adb/modules/doze_gms/module.prop").isSuccess)
    }
    suspend fun formatTime(calendar: Calendar) = withContext(Dispatchers.IO) {
        // The 12-hour pattern shows only the hour and marker, so 01:30 renders as 1 AM.
        val hourOfDayFormat = if (DateFormat.is24HourFormat(application)) {
            "HH:mm"
        } else {
            "h a"
        }
        SimpleDateFormat(hourOfDayFormat, Locale.getDefault()).apply {
            // calendar.time is a bare instant, so only this zone sets the output, and it must stay
            // UTC to match how the millis were stored.
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(calendar.time)
    }
}

/*
 * Once the worker decides it is inside the aggressive doze window, it switches features back on:
 * battery saver goes off, and Wi-Fi, Bluetooth, location providers, auto sync and, with root,
 * mobile data are restored. The window is judged from the scheduled naptime flag, its start and
 * end times, and whether DozeService is running. Most radios come back only when both their
 * "disable" preference and a "was on" flag are set. Enable actions run on Dispatchers.IO, and
 * every return is Result.success().
 */
package com.cynetor.doze.workers

import android.content.Context
import android.provider.Settings
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.doze.RootStatus
import app.doze.prefs.NaptimePrefs
import app.doze.utils.BluetoothEnabledCheck
import app.doze.utils.DozeUtils
import app.doze.utils.EnableAutoSync
import app.doze.utils.EnableBluetooth
import app.doze.utils.EnableMobileData
import app.doze.utils.EnableWiFi
import app.doze.utils.MobileDataCheck
import app.doze.utils.WifiEnabledCheck
import com.cynetor.doze.services.DozeService
import kotlinx.coroutines.Dispatchers
import app.util.log
import app.util.isInAggressiveDozeWindow
import kotlinx.coroutines.withContext

/**
 * The extra constructor arguments mean WorkManager's default factory cannot build this worker, so
 * a custom WorkerFactory must supply them.
 */
class ScreenOnWorker constructor(
    val context: Context, workerParams: WorkerParameters,
    val naptimePrefs: NaptimePrefs, val rootStatus: RootStatus,
    val dozeUtils: DozeUtils
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val serviceRunning = dozeUtils.isServiceRunning(DozeService::class.java)

        val isScheduledNaptime = naptimePrefs.isScheduledNaptime()
        val startTime = naptimePrefs.getNaptimeStartTime()
        val endTime = naptimePrefs.getNaptimeEndTime()
        val isCorrectTime = isInAggressiveDozeWindow(isScheduledNaptime,
            startTime,
            endTime, serviceRunning)

        // Outside the window nothing is restored, yet the work still reports success.
        if (!isCorrectTime) {
            return Result.success()
        }

        val turnBatterySaver =
            naptimePrefs.naptimePrefs.getBoolean("auto_battery_saver", false)
        // This only switches battery saver off; no earlier battery saver state is checked.
        if (turnBatterySaver) {
            dozeUtils.setAndroidBatterySaver(false)
        }

        val disableWifi = naptimePrefs.isDisableWifi()

        // The flag is cleared before enabling, so a repeated run skips Wi-Fi, and the enabled
        // check avoids a redundant enable call.
        if (disableWifi && naptimePrefs.isWifiWasOn()) {
            naptimePrefs.putBoolean("wifi_was_on", false)
            if (!WifiEnabledCheck(dozeUtils).check()) {
                withContext(Dispatchers.IO, EnableWiFi(dozeUtils))
            }
        }

        val disableBluetooth =
            naptimePrefs.naptimePrefs.getBoolean("disable_bluetooth", false)

        if (disableBluetooth && naptimePrefs.naptimePrefs.getBoolean("bluetooth_was_on", false)) {
            naptimePrefs.putBoolean("bluetooth_was_on", false)
            if (!BluetoothEnabledCheck().check()) {
                withContext(Dispatchers.IO, EnableBluetooth(dozeUtils))
            }
        }

        val disableLocation =
            naptimePrefs.naptimePrefs.getBoolean("disable_location", false)
        // Location is written to secure settings, so it needs WRITE_SECURE_SETTINGS; without it
        // the saved status stays stored.
        if (disableLocation && dozeUtils.isWriteSecureSettingsPermissionGranted()) {
            val locationStatus =
                naptimePrefs.naptimePrefs.getString("location_status", "").orEmpty()
            if (locationStatus.isNotEmpty()) {
                // The stored status is removed once read, and each matched provider gets its own
                // "+" write. For example, "gps,network" produces "+gps" and then "+network".
                naptimePrefs.naptimePrefs.remove("location_status")
                if (locationStatus.contains("gps")) {
                    // enable gps
                    Settings.Secure.putString(
                        context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED,
                        "+gps"
                    )
                }
                if (locationStatus.contains("network")) {
                    // enable network/wifi based location providers
                    Settings.Secure.putString(
                        context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED,
                        "+network"
                    )
                }
                dozeUtils.setState(dozeUtils.enableLocationKey)
            }
        }

        val disableAutoSync = naptimePrefs.naptimePrefs.getBoolean("disable_auto_sync", false)
        // Unlike the radios, auto sync has no "was on" flag and is enabled whenever the preference
        // is set.
        if (disableAutoSync) {
            withContext(Dispatchers.IO, EnableAutoSync(dozeUtils))
        }

        // The remaining steps need root, so non-rooted devices stop here.
        if (!rootStatus.isGranted()) {
            return Result.success()
        }

        if (!naptimePrefs.isDisableMotionDetection()) {
            log(
                "Exit doze by brute force because we're rooted and not disabling motion detection")
            rootStatus.su("dumpsys deviceidle unforce")
        }

        val disableData = naptimePrefs.isDisableData()
        if (!disableData) {
            return Result.success()
        }
        val mobileDataWasOn = naptimePrefs.isMobileDataWasOn()
        if (!mobileDataWasOn) {
            return Result.success()
        }
        // This mirrors the Wi-Fi step: the flag is cleared first and mobile data is enabled only
        // if the check finds it off.
        naptimePrefs.putBoolean("mobile_data_was_on", false)
        if (!MobileDataCheck(dozeUtils).check()) {
            withContext(Dispatchers.IO, EnableMobileData(dozeUtils))
        }
        return Result.success()
    }
}

package com.cynetor.doze.workers

import android.content.Context
import android.provider.Settings
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.doze.RootStatus
import app.doze.prefs.NaptimePrefs
import app.doze.utils.AudioPlayingCheck
import app.doze.utils.BluetoothEnabledCheck
import app.doze.utils.ChargingCheck
import app.doze.utils.DownloadingCheck
import app.doze.utils.DozeUtils
import app.doze.utils.LocationRunningCheck
import app.doze.utils.MobileDataCheck
import app.doze.utils.PhoneCallCheck
import app.doze.utils.TetheringCheck
import app.doze.utils.WifiEnabledCheck
import app.doze.utils.disableAutoSync
import app.doze.utils.disableBluetooth
import app.doze.utils.disableMobileData
import app.doze.utils.disableWiFi
import app.util.log
import app.util.isInAggressiveDozeWindow
import com.cynetor.doze.services.DozeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Forces doze once the screen is off: turns off the radios, sync and location that the options
 * name, saving what was on so [ScreenOnWorker] can restore it, then forces deep idle with root.
 * A screen-on schedules the ScreenOnWorker under the same unique name, which cancels this work.
 */
class ScreenOffWorker constructor(
    val context: Context, workerParams: WorkerParameters,
    val naptimePrefs: NaptimePrefs, val dozeUtils: DozeUtils,
    val rootStatus: RootStatus
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val serviceRunning = dozeUtils.isServiceRunning(DozeService::class.java)
        val isCorrectTime = isInAggressiveDozeWindow(naptimePrefs.isScheduledNaptime(),
            naptimePrefs.getNaptimeStartTime(),
            naptimePrefs.getNaptimeEndTime(), serviceRunning)
        if (!isCorrectTime || dozeUtils.isDisplayOn()) {
            return Result.success()
        }
        val prefs = naptimePrefs.naptimePrefs

        if (prefs.getBoolean("charging_doze", false) && ChargingCheck(dozeUtils).check()) {
            log("Device is charging")
            return Result.success()
        }
        if (prefs.getBoolean("disable_aggressive_doze_on_location", false) &&
            LocationRunningCheck(dozeUtils).check()) {
            log("Location is in use")
            return Result.success()
        }

        // Waits out a call or a download, polling once a second.
        while (PhoneCallCheck(dozeUtils).check() || DownloadingCheck().check()) {
            delay(1000)
        }

        if (prefs.getBoolean("audio_doze", false) && AudioPlayingCheck(dozeUtils).check()) {
            log("Audio is playing")
            dozeUtils.setState(dozeUtils.audioPlayingKey)
            return Result.success()
        }

        // The screen may have come on during the wait, and a device already in deep idle is left
        // alone.
        if (dozeUtils.isDisplayOn() || dozeUtils.idleMode() == "IDLE") {
            return Result.success()
        }
        log("Device isn't dozing, apply force doze")

        if (prefs.getBoolean("auto_battery_saver", false)) {
            dozeUtils.setAndroidBatterySaver(true)
        }

        // Each *_was_on flag is set only when the radio was on, so the restore never turns on one
        // that the user had off.
        if (naptimePrefs.isDisableWifi() && WifiEnabledCheck(dozeUtils).check()) {
            prefs.putBoolean("wifi_was_on", true)
            withContext(Dispatchers.IO) { dozeUtils.disableWiFi(this) }
        }

        if (prefs.getBoolean("disable_bluetooth", false) && BluetoothEnabledCheck().check()) {
            prefs.putBoolean("bluetooth_was_on", true)
            dozeUtils.disableBluetooth()
        }

        if (prefs.getBoolean("disable_location", false) && dozeUtils.isWriteSecureSettingsPermissionGranted()) {
            val locationProviders = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            ).orEmpty()
            // An empty list is not saved, so ScreenOnWorker finds no location_status and leaves
            // location alone.
            if (locationProviders.isNotEmpty() && locationProviders != "null") {
                prefs.putString("location_status", locationProviders)
                // Each "-provider" write removes just that one provider.
                if (locationProviders.contains("gps")) {
                    Settings.Secure.putString(
                        context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "-gps"
                    )
                }
                if (locationProviders.contains("network")) {
                    Settings.Secure.putString(
                        context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "-network"
                    )
                }
                dozeUtils.setState(dozeUtils.disableLocationKey)
            }
        }

        if (prefs.getBoolean("disable_auto_sync", false)) {
            dozeUtils.disableAutoSync()
        }

        // The steps below need root, as their undo in ScreenOnWorker does.
        if (!rootStatus.isGranted()) {
            return Result.success()
        }

        // Mobile data stays on while tethering is active.
        if (naptimePrefs.isDisableData() && MobileDataCheck(dozeUtils).check() &&
            !TetheringCheck(dozeUtils).check()) {
            prefs.putBoolean("mobile_data_was_on", true)
            dozeUtils.disableMobileData()
        }

        // ScreenOnWorker unforces idle under the same condition.
        if (!naptimePrefs.isDisableMotionDetection()) {
            log("Applying root doze mode")
            rootStatus.su("dumpsys deviceidle force-idle")
        }
        return Result.success()
    }
}

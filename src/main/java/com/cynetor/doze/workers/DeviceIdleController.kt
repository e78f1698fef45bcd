/*
 * Worker that rewrites the global device_idle_constants setting according to the user's doze
 * preferences. It does nothing unless aggressive doze is enabled and WRITE_SECURE_SETTINGS is
 * granted. Otherwise it publishes the stored apply timeout to DozeConstantsObserver and then
 * writes one of three values.
 */
package com.cynetor.doze.workers

import android.content.Context
import android.provider.Settings
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.doze.DozeConstantsObserver
import app.doze.RootStatus
import app.doze.prefs.NaptimePrefs
import app.doze.utils.DozeUtils

class DeviceIdleController(
  private val context: Context,
  workerParams: WorkerParameters,
  private val naptimePrefs: NaptimePrefs,
  private val dozeUtils: DozeUtils,
  private val rootStatus: RootStatus
) : CoroutineWorker(context, workerParams) {

  override suspend fun doWork(): Result {
    // Read before the early returns, but used only by the when below.
    val motionDetectionDisabled = naptimePrefs.isDisableMotionDetection()

    if (!naptimePrefs.isAggressiveDoze()) {
      return Result.success()
    }

    if (!dozeUtils.isWriteSecureSettingsPermissionGranted()) {
      return Result.success()
    }

    // The constants below carry the user's doze apply timeout as it is stored now.
    DozeConstantsObserver.inactiveTo = naptimePrefs.getDozeApplyTimeout()
    // With root the constants are cleared, otherwise they are written directly
    when {
      // Branches are checked in order, so disabled motion detection writes dozeDefaults even when
      // root is available, and defaultConstants is written only when motion detection is on and
      // root is absent.
      motionDetectionDisabled -> {
        Settings.Global.putString(context.contentResolver, "device_idle_constants", DozeConstantsObserver.dozeDefaults)
      }

      !rootStatus.isGranted() -> {
        Settings.Global.putString(context.contentResolver, "device_idle_constants", DozeConstantsObserver.defaultConstants)
      }

      else -> {
        Settings.Global.putString(context.contentResolver, "device_idle_constants", null)
      }
    }

    return Result.success()
  }
}

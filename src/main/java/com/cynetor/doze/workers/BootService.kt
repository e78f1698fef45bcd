/*
 * Background job that prepares doze handling after a reboot. It first drops the saved light and
 * deep doze states, then, only when aggressive doze is on, makes sure DozeService is running,
 * telling it the screen is already off if the display is dark.
 */
package com.cynetor.doze.workers

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.doze.prefs.LastSessionPrefs
import app.doze.prefs.NaptimePrefs
import app.doze.utils.DozeUtils
import com.cynetor.doze.services.DozeService

class BootService(
  private val context: Context,
  workerParams: WorkerParameters,
  private val naptimePrefs: NaptimePrefs,
  private val lastSessionStats: LastSessionPrefs,
  private val dozeUtils: DozeUtils
) : CoroutineWorker(context, workerParams) {

  override suspend fun doWork(): Result {
    // Doze states from before the reboot are stale
    lastSessionStats.lastSessionPrefs.remove("last_light_doze_state")
    lastSessionStats.lastSessionPrefs.remove("last_deep_doze_state")

    if (!naptimePrefs.isAggressiveDoze()) {
      return Result.success()
    }

    val serviceIntent = Intent(context, DozeService::class.java)

    // The extra is added only when the display is off, so a service started with the screen on
    // receives no state at all.
    if (!dozeUtils.isDisplayOn()) {
      serviceIntent.putExtra("state", Intent.ACTION_SCREEN_OFF)
    }

    // Skipped when the service already runs, so this worker only ever starts it and never sends it
    // a second intent.
    if (!dozeUtils.isServiceRunning(DozeService::class.java)) {
      ContextCompat.startForegroundService(context, serviceIntent)
    }

    return Result.success()
  }
}

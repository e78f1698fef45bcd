/*
 * Worker that refreshes the doze constants through DozeConstantsObserver and then schedules its
 * next run, so each completed run queues the following one.
 */
package com.cynetor.doze.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.multiprocess.RemoteWorkManager
import app.doze.DozeConstantsObserver
import app.util.scheduleDozeTunablesUpdatesWorker

class DozeTunablesUpdates(
  private val context: Context,
  workerParams: WorkerParameters,
  private val constants: DozeConstantsObserver
) : CoroutineWorker(context, workerParams) {

  override suspend fun doWork(): Result {
    constants.updateConstants()

    val workManager = RemoteWorkManager.getInstance(context)

    // Scheduled only after the update returns, so a throw in updateConstants stops the chain.
    workManager.scheduleDozeTunablesUpdatesWorker()

    return Result.success()
  }
}

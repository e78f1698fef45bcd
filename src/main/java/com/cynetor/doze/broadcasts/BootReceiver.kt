/*
 * On the boot-completed broadcast, enqueues a one-time BootService request through the
 * multiprocess work manager; any other action is ignored.
 */
package com.cynetor.doze.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.multiprocess.RemoteWorkManager
import com.cynetor.doze.workers.BootService

/**
 * Hands the boot on to the [BootService] worker.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        // REPLACE cancels a still-pending BootService request and enqueues this one, so only one
        // run stays queued.
        RemoteWorkManager.getInstance(context).enqueueUniqueWork(
            "BootService", ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(BootService::class.java)
        )
    }
}

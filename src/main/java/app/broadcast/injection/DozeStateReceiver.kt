/*
 * Turns each broadcast with a non-empty action into a one-time NewDozeStateWorker request, using
 * the action as its tag, its unique work name and its "action" input.
 */
package app.broadcast.injection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.multiprocess.RemoteWorkManager
import androidx.work.workDataOf
import com.cynetor.doze.workers.NewDozeStateWorker

/**
 * This class receive the frameworks intents and enqueue to [NewDozeStateWorker] execution
 */
class DozeStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        intent.action?.takeIf { it.isNotEmpty() }?.let {
            val workManager = RemoteWorkManager.getInstance(context)
            // With REPLACE, a repeat of the same action replaces any existing work under that
            // name, while different actions queue independently.
            OneTimeWorkRequest.Builder(NewDozeStateWorker::class.java)
                .addTag(it)
                .setInputData(workDataOf("action" to it))
                .build()
                .also { request -> workManager.enqueueUniqueWork(it, ExistingWorkPolicy.REPLACE, request) }
        }
    }
}

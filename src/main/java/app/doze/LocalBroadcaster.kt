/*
 * Wraps the app-local LocalBroadcastManager, so sending by action, registering and unregistering
 * all go through one instance.
 */
package app.doze

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class LocalBroadcaster(context: Context) {

    val localBroadcastManager: LocalBroadcastManager =
        LocalBroadcastManager.getInstance(context)
    /**
     * Ready-made filter for the tapped_tile action.
     */
    val tappedTileFilter = IntentFilter().apply {
        addAction("tapped_tile")
    }

    /**
     * Sends an Intent with only the action set. The result is true only if some registered
     * receiver matched it.
     */
    fun sendMatchingBroadcast(action: String): Boolean {
        return localBroadcastManager.sendBroadcast(Intent(action))
    }

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        localBroadcastManager.registerReceiver(receiver, filter)
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        localBroadcastManager.unregisterReceiver(receiver)
    }
}

/*
 * Turns auto-sync back on only when "changing_auto_sync" shows that disableAutoSync turned it off,
 * then clears the flag, so a second call does nothing.
 */
package app.doze.utils

import android.content.ContentResolver
import kotlinx.coroutines.CoroutineScope

suspend fun DozeUtils.enableAutoSync() {
    if (prefs.naptimePrefs.getBoolean("changing_auto_sync", false)) {
        ContentResolver.setMasterSyncAutomatically(true)
        prefs.naptimePrefs.putBoolean("changing_auto_sync", false)
    }
}

// The block the workers hand to withContext.
class EnableAutoSync(private val dozeUtils: DozeUtils) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dozeUtils.enableAutoSync()
}

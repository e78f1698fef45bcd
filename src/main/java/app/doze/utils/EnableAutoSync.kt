package app.doze.utils

import android.content.ContentResolver

suspend fun DozeUtils.enableAutoSync() {
    // Restore sync only if disableAutoSync turned it off, then clear the flag.
    if (prefs.naptimePrefs.getBoolean("changing_auto_sync", false)) {
        ContentResolver.setMasterSyncAutomatically(true)
        prefs.naptimePrefs.putBoolean("changing_auto_sync", false)
    }
}

/*
 * Turns device-wide auto-sync off if it is on, and sets "changing_auto_sync" to mark that this
 * code changed it.
 */
package app.doze.utils

import android.content.ContentResolver

suspend fun DozeUtils.disableAutoSync() {
    if (ContentResolver.getMasterSyncAutomatically()) {
        ContentResolver.setMasterSyncAutomatically(false)
        prefs.naptimePrefs.putBoolean("changing_auto_sync", true)
    }
}

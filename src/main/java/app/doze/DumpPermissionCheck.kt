/*
 * Reports whether the held Context has been granted the DUMP permission.
 */
package app.doze

import android.Manifest.permission.DUMP
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class DumpPermissionCheck(private val holder: ContextHolder) {
    /**
     * True only for PERMISSION_GRANTED.
     */
    fun hasDumpPermission() =
        PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(holder.context, DUMP)
}

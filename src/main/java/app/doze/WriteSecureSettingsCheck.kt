/*
 * Reports whether this app holds WRITE_SECURE_SETTINGS, comparing the status checked on the held
 * Context against PERMISSION_GRANTED.
 */
package app.doze

import android.Manifest.permission.WRITE_SECURE_SETTINGS
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class WriteSecureSettingsCheck(private val holder: ContextHolder) {
    fun hasWriteSecureSettings() =
        PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(holder.context, WRITE_SECURE_SETTINGS)
}

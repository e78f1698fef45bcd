/*
 * Reads the global airplane-mode setting, where only the value 1 counts as on.
 */
package app.doze.utils

import android.provider.Settings

val DozeUtils.isAirplaneModeOn: Boolean
    get() {
        return try {
            Settings.Global.getInt(
                context.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON
            ) == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

/*
 * Reports system power-save mode, treating a missing PowerManager as off.
 */
package app.doze.utils

import android.os.PowerManager
import androidx.core.content.getSystemService

val DozeUtils.isAndroidBatterySaverOn: Boolean
    get() = context.getSystemService<PowerManager>()?.isPowerSaveMode ?: false

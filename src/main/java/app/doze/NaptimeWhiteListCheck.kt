/*
 * Reports whether the system exempts this app's own package from battery optimizations, read
 * through PowerManager.
 */
package app.doze

import android.content.Context
import android.os.PowerManager

class NaptimeWhiteListCheck(private val holder: ContextHolder) {

    fun isNaptimeWhiteListed(): Boolean {
        val pm = holder.context.getSystemService(Context.POWER_SERVICE) as PowerManager

        return pm.isIgnoringBatteryOptimizations(holder.context.packageName)
    }
}

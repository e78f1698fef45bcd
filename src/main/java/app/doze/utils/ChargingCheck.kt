/*
 * Reads the last battery broadcast on the IO dispatcher and reports true only when the status is
 * charging or full and the plug is USB, AC or wireless.
 */
package app.doze.utils

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChargingCheck(private val dozeUtils: DozeUtils) {

    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        // A null receiver only fetches the sticky battery intent; when none is returned the check
        // gives false.
        val intent = dozeUtils.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?: return@withContext false
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        val chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        val isCharging =
            status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        val isPluggedIn = chargePlug == BatteryManager.BATTERY_PLUGGED_USB || chargePlug == BatteryManager.BATTERY_PLUGGED_AC
                || chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS

        isCharging && isPluggedIn
    }
}

/*
 * Reports on the IO dispatcher whether Wi-Fi is switched on; a missing WifiManager yields false.
 */
package app.doze.utils

import android.net.wifi.WifiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WifiEnabledCheck(private val dozeUtils: DozeUtils) {
    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        dozeUtils.context.getSystemService(WifiManager::class.java)?.isWifiEnabled == true
    }
}

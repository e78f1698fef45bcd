/*
 * Reads the Wi-Fi hotspot state on the IO dispatcher by calling getWifiApState through reflection
 * and compares it with dozeUtils.wifiApStateEnabled.
 */
package app.doze.utils

import android.net.wifi.WifiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TetheringCheck(private val dozeUtils: DozeUtils) {
    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        try {
            val wifiManager = dozeUtils.context.getSystemService(WifiManager::class.java) ?: return@withContext false

            val method = wifiManager.javaClass.getDeclaredMethod("getWifiApState")
            method.isAccessible = true

            // Any exception from the lookup, the invocation or this Int cast is swallowed, so the
            // check gives false.
            val apState = method.invoke(wifiManager) as Int

            // True only when the state equals dozeUtils.wifiApStateEnabled.
            return@withContext apState == dozeUtils.wifiApStateEnabled
        } catch (ignored: Exception) {
        }

        false
    }
}

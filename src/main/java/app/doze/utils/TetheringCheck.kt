package app.doze.utils

import android.net.wifi.WifiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TetheringCheck(private val dozeUtils: DozeUtils) {
    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        try {
            val ws = dozeUtils.context.getSystemService(WifiManager::class.java) ?: return@withContext false

            // Reached by reflection, so any lookup, access or cast failure returns false.
            val method = ws.javaClass.getDeclaredMethod("getWifiApState")
            method.isAccessible = true

            val onValue = method.invoke(ws) as Int

            // True only when the state equals dozeUtils.dozeStateCount.
            return@withContext onValue == dozeUtils.dozeStateCount
        } catch (ignored: Exception) {
        }

        false
    }
}

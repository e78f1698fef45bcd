/*
 * Switches Wi-Fi off by one of two routes, records disableWifiKey only when that route succeeds,
 * and returns whether it did. When scope.isQ holds or airplane mode is on, it runs a root shell
 * command, which first needs root to be granted; otherwise it asks WifiManager directly. The
 * airplane-mode check runs on Dispatchers.IO.
 */
package app.doze.utils

import android.net.wifi.WifiManager
import androidx.core.content.getSystemService
import app.util.isQ
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DozeUtils.disableWiFi(scope: CoroutineScope): Boolean {

    suspend fun fromRoot(): Boolean {
        if (!rootStatus.isGranted())
            return false

        if (rootStatus.su("svc wifi disable").isSuccess) {
            setState(disableWifiKey)
            return true
        }

        return false
    }

    suspend fun fromWifiManager(): Boolean {
        val wifiManager = context.getSystemService<WifiManager>() ?: return false

        wifiManager.isWifiEnabled = false

        // Reading the flag back catches a request the system ignored: nothing is recorded and
        // false is returned.
        if (wifiManager.isWifiEnabled)
            return false

        setState(disableWifiKey)
        return true
    }

    // WifiManager can't toggle Wi-Fi here, so fall back to a root shell command
    return if (scope.isQ || withContext(Dispatchers.IO) { isAirplaneModeOn }) fromRoot()
    else fromWifiManager()
}

// The block the workers hand to withContext.
class DisableWiFi(private val dozeUtils: DozeUtils) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope) = dozeUtils.disableWiFi(scope)
}

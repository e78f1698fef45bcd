package app.doze.utils

import android.net.wifi.WifiManager
import androidx.core.content.getSystemService
import app.util.isQ
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns true only when the request succeeded and the state was saved; airplane mode is read
 * first here.
 */
suspend fun DozeUtils.enableWiFi(scope: CoroutineScope): Boolean {

    suspend fun fromRoot(): Boolean {
        // Without root the shell fallback cannot run, so report failure.
        if (!rootStatus.isGranted())
            return false

        if (rootStatus.su("svc wifi enable").isSuccess) {
            setState(enablingWifiKey)
            return true
        }

        return false
    }

    suspend fun fromWifiManager(): Boolean {
        val wifiManager = context.getSystemService<WifiManager>() ?: return false

        // The request's own result: right after it, Wi-Fi still reads as off while enabling.
        if (!wifiManager.setWifiEnabled(true))
            return false

        setState(enablingWifiKey)
        return true
    }

    // WifiManager can't toggle Wi-Fi here, so fall back to a root shell command
    return if (withContext(Dispatchers.IO) { isAirplaneModeOn } || scope.isQ) fromRoot()
    else fromWifiManager()
}

// The block the workers hand to withContext.
class EnableWiFi(private val dozeUtils: DozeUtils) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope) = dozeUtils.enableWiFi(scope)
}

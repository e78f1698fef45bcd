package app.doze.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MobileDataCheck(private val dozeUtils: DozeUtils) {
    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        try {
            // One line per SIM slot. Takes the text after each '=', e.g. "mDataConnectionState=2" gives 2, which is
            // true. Text that isn't a bare integer throws, and the result is false.
            dozeUtils.rootStatus.sh("dumpsys telephony.registry | grep mDataConnectionState")
                .out.any { line -> line.substring(line.indexOf("=") + 1).trim().toInt() > 0 }
        } catch (e: Exception) {
            e.printStackTrace()

            false
        }
    }
}

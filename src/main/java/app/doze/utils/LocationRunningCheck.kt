/*
 * Via rootStatus on the IO dispatcher, true only when dumpsys location succeeds and prints an
 * ACCURACY_FINE line.
 */
package app.doze.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LocationRunningCheck(private val dozeUtils: DozeUtils) {
    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        dozeUtils.rootStatus.sh("dumpsys location | grep ACCURACY_FINE").let { result -> result.isSuccess && result.out.isNotEmpty() }
    }
}

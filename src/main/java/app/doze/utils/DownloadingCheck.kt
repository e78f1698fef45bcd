/*
 * Runs dumpsys through a shell on the IO dispatcher; true when any activity-services line mentions
 * DownloadProvider, ignoring case.
 */
package app.doze.utils

import com.topjohnwu.superuser.ShellUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DownloadingCheck {
    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        val dumpServices = ShellUtils.fastCmd("dumpsys activity services | grep -i DownloadProvider")

        dumpServices.trim().isNotEmpty()
    }
}

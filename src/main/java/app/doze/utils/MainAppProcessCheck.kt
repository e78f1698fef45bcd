/*
 * Decides on the IO dispatcher whether the calling process is the app's main process by comparing
 * its name with applicationInfo.processName. On the isPie branch it asks
 * Application.getProcessName(); otherwise it calls ActivityThread.currentProcessName by
 * reflection, and only when that yields no String does it scan the running app processes for its
 * own pid.
 */
package app.doze.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import app.util.isPie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("BlockingMethodInNonBlockingContext")
internal class MainAppProcessCheck(private val dozeUtils: DozeUtils) {

    companion object {
        // Looks up this process in the running app processes and compares its name
        private suspend fun Context.isRunningProcessNamed(mainPackageName: String?): Boolean {
            val mainActivityManager = getSystemService(ActivityManager::class.java) ?: return false
            val mainProcessList = mainActivityManager.runningAppProcesses
            val mainRunningPid = Process.myPid()

            // A null or empty list from ActivityManager falls through to false.
            if (!mainProcessList.isNullOrEmpty()) {
                for (mainProcess in mainProcessList) {
                    if (mainProcess.pid == mainRunningPid) {
                        // Only the entry whose pid matches this process decides the result.
                        return mainProcess.processName == mainPackageName
                    }
                }
            }

            return false
        }
    }

    suspend fun check(): Boolean = withContext(Dispatchers.IO) {
        val mainPackageName = dozeUtils.context.applicationInfo.processName

        if (isPie) {
            val mainProcessName = Application.getProcessName()

            return@withContext mainProcessName == mainPackageName
        }

        // Any throwable ends in false; only a non-String result falls back to isRunningProcessNamed.
        try {
            // Passing false loads ActivityThread without running its static initializers.
            val processClass = Class.forName(
                "android.app.ActivityThread",
                false,
                DozeUtils::class.java.classLoader
            )

            val currentProcessNameMethod = processClass.getDeclaredMethod("currentProcessName")
            currentProcessNameMethod.isAccessible = true

            // The null receiver fits a static method; a null return skips to the pid scan below.
            val currentProcessName = currentProcessNameMethod.invoke(null)

            if (currentProcessName is String) return@withContext currentProcessName == mainPackageName
        } catch (e: Throwable) {
            return@withContext false
        }

        dozeUtils.context.isRunningProcessNamed(mainPackageName)
    }
}

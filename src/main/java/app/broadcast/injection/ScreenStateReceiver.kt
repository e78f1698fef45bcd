/*
 * Reacts to screen-off and screen-on broadcasts by logging battery-stamped history entries,
 * tracking one screen-off session in the last-session prefs and queueing workers. Screen off
 * stores the session's start time and battery level, rewrites device_idle_constants and schedules
 * the screen-off worker. Screen on derives the session's duration and battery change from those
 * stored values, then queues the stats notification worker.
 */
package app.broadcast.injection

import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_SCREEN_OFF
import android.content.Intent.ACTION_SCREEN_ON
import android.provider.Settings
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.multiprocess.RemoteWorkManager
import app.doze.DozeConstantsObserver
import app.doze.RootStatus
import app.doze.prefs.DozeHistoryPrefs
import app.doze.prefs.LastSessionPrefs
import app.doze.prefs.NaptimePrefs
import app.doze.utils.DozeUtils
import com.cynetor.doze.workers.DozeStatsNotifScreenOnWorker
import app.util.scheduleScreenOffWorker
import app.util.scheduleScreenOnWorker
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * This class handle screen off/on broadcast and prefs/stats logic
 *
 * @see DozeStatsNotifScreenOnWorker
 */
class ScreenStateReceiver : DozeReceiverBase() {

    /**
     * All injected fields are lateinit, so reading one before it has been set throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var prefs: NaptimePrefs

    @Inject
    lateinit var dozeLastSessionPrefs: LastSessionPrefs

    @Inject
    lateinit var dozeHistoryPrefs: DozeHistoryPrefs

    @Inject
    lateinit var rootStatus: RootStatus

    @Inject
    lateinit var dozeUtils: DozeUtils

    /**
     * This func is to always check on screen off status for application of doze settings
     */
    private suspend fun applyDozeSettings(context: Context) {
        val contentResolver = context.contentResolver
        // Writing Settings.Global needs WRITE_SECURE_SETTINGS, so without it nothing is written
        // and inactiveTo keeps its old value.
        if (!dozeUtils.isWriteSecureSettingsPermissionGranted()) return
        // The constants below carry the user's doze apply timeout as it is stored now.
        DozeConstantsObserver.inactiveTo = prefs.getDozeApplyTimeout()

        // Exactly one value is written: dozeDefaults when motion detection is disabled, null when
        // root is granted, otherwise defaultConstants.
        if (prefs.isDisableMotionDetection()) {
            Settings.Global.putString(
                contentResolver, "device_idle_constants",
                DozeConstantsObserver.dozeDefaults
            )
            return
        }

        if (rootStatus.isGranted()) {
            Settings.Global.putString(
                contentResolver, "device_idle_constants",
                null
            )
        } else {
            Settings.Global.putString(
                contentResolver, "device_idle_constants",
                DozeConstantsObserver.defaultConstants
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action
        if (action.isNullOrEmpty()) return

        val workManager = RemoteWorkManager.getInstance(context)
        // The block runs on the main thread after onReceive has returned, because MainScope uses
        // the main dispatcher and launch does not wait.
        MainScope().launch {

            // level and now stamp the history entries; the session values below read the battery
            // and clock again, so they can differ slightly.
            val level = dozeUtils.batteryChargeLevel()
            val now = System.currentTimeMillis()
            when (action) {
                ACTION_SCREEN_OFF -> {
                    // The key is the time in milliseconds and the value is the event plus level,
                    // for example "screen_off;85"; the session prefs are cleared before the new
                    // start values go in, so nothing from the previous session survives.
                    dozeHistoryPrefs.putEntry(now.toString(), "screen_off;$level")
                    //reset last store session stats
                    dozeLastSessionPrefs.lastSessionPrefs.clearAll()
                    //store screen off start unix time
                    dozeLastSessionPrefs.lastSessionPrefs
                        .putLong("screen_off_start", System.currentTimeMillis())
                    //store battery level at screen off session start
                    dozeLastSessionPrefs.lastSessionPrefs
                        .putInt("battery_start", dozeUtils.batteryChargeLevel())

                    // applyDozeSettings suspends, so the worker is scheduled only after the
                    // constants have been written.
                    applyDozeSettings(context)

                    // With motion detection disabled the screen-off worker gets no delay;
                    // otherwise the delay is the stored doze apply timeout.
                    if (prefs.isDisableMotionDetection()) workManager.scheduleScreenOffWorker(0L)
                    else {
                        val timeout = prefs.getDozeApplyTimeout()
                        workManager.scheduleScreenOffWorker(timeout.toLong())
                    }
                }
                ACTION_SCREEN_ON -> {
                    workManager.scheduleScreenOnWorker()
                    dozeHistoryPrefs.putEntry(now.toString(), "screen_on;$level")

                    //retrieve stored start of very last screen off session then calculate duration time
                    val screenOffStart =
                        dozeLastSessionPrefs.lastSessionPrefs.getLong("screen_off_start", -1)
                    // -1 means no screen-off start is stored. Example: off at 1,000,000 and on at
                    // 1,600,000 stores a duration of 600,000 ms.
                    if (screenOffStart != -1L)
                        dozeLastSessionPrefs.lastSessionPrefs
                            .putLong("screen_off_session_duration", now - screenOffStart)

                    //retrieve stored battery level at start of very last screen off session then calculate drop level
                    val batteryStart =
                        dozeLastSessionPrefs.lastSessionPrefs.getInt("battery_start", -1)
                    // The stored value is the current level minus the start level, so a drain from
                    // 80 to 72 stores -8.
                    if (batteryStart > -1) dozeLastSessionPrefs.lastSessionPrefs
                        .putInt("battery_duration", dozeUtils.batteryChargeLevel() - batteryStart)

                    val request =
                        OneTimeWorkRequest.Builder(DozeStatsNotifScreenOnWorker::class.java)
                            .addTag("DozeStatsNotifScreenOnWorker")
                            .setInitialDelay(1, TimeUnit.SECONDS)
                            .build()
                    // A fixed name with REPLACE means a second screen on within the one-second
                    // delay cancels the pending notification work and restarts the delay.
                    workManager.enqueueUniqueWork(
                        "DozeStatsNotifScreenOnWorker",
                        ExistingWorkPolicy.REPLACE, request
                    )
                }
            }
        }
    }
}

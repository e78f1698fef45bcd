/*
 * Runs once for each idle-mode broadcast action passed in its input data and keeps a per-session
 * record of deep and light doze. It reads the current mode, compares it with the last mode stored
 * in LastSessionPrefs, and only acts on a change. On a change it adds a history entry of
 * "key;battery" under the current millisecond time and adds the time spent in IDLE to a running
 * total. During the aggressive window it also switches Wi-Fi and mobile data around deep-doze
 * maintenance, and it can schedule a screen-off worker. The stored last state, the start time and
 * the total tie successive runs together.
 */
package com.cynetor.doze.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.multiprocess.RemoteWorkManager
import app.doze.RootStatus
import app.doze.prefs.DozeHistoryPrefs
import app.doze.prefs.LastSessionPrefs
import app.doze.prefs.NaptimePrefs
import app.doze.utils.DisableMobileData
import app.doze.utils.DisableWiFi
import app.doze.utils.DozeUtils
import app.doze.utils.EnableMobileData
import app.doze.utils.EnableWiFi
import app.doze.utils.TetheringCheck
import app.util.scheduleScreenOffWorker
import app.util.log
import app.util.isInAggressiveDozeWindow
import com.cynetor.doze.services.DozeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The constructor takes prefs and utils beyond Context and WorkerParameters, so WorkManager's
 * default reflective creation cannot build it and a factory has to supply them.
 */
class NewDozeStateWorker(
    private val context: Context,
    workerParams: WorkerParameters,
    private val naptimePrefs: NaptimePrefs,
    private val lastSessionStatsPrefs: LastSessionPrefs,
    private val dozeHistoryPrefs: DozeHistoryPrefs,
    private val dozeUtils: DozeUtils,
    private val rootStatus: RootStatus
) :
    CoroutineWorker(context, workerParams) {
    /**
     * deepDozeState is read at the re-apply check only for the deep action, and that branch always
     * assigns it first, so the lateinit read does not throw.
     */
    lateinit var lightDozeState: String
    lateinit var deepDozeState: String
    lateinit var lastDeepDozeState: String
    lateinit var lastLightDozeState: String
    /**
     * A missing "action" key becomes "", which matches neither action and ends in failure.
     */
    private val action by lazy { workerParams.inputData.getString("action") ?: "" }

    override suspend fun doWork(): Result {
        val isServiceRunning = dozeUtils.isServiceRunning(DozeService::class.java)
        val battery = dozeUtils.batteryChargeLevel()
        val time = System.currentTimeMillis()
        val isScheduledNaptime = naptimePrefs.isScheduledNaptime()
        val naptimeStart = naptimePrefs.getNaptimeStartTime()
        val naptimeEnd = naptimePrefs.getNaptimeEndTime()
        // Computed once per run and reused by both the radio switching and the force re-apply
        // check.
        val shallRun = isInAggressiveDozeWindow(
            isScheduledNaptime,
            naptimeStart,
            naptimeEnd,
            isServiceRunning
        )

        log("Action: $action")
        if (action == "android.os.action.DEVICE_IDLE_MODE_CHANGED" ||
            action == "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED"
        ) {
            if (action != "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED") {
                deepDozeState = dozeUtils.idleMode()
                lastDeepDozeState = lastSessionStatsPrefs.getLastDeepDozeState()
                // An empty mode, or a repeated broadcast with the same mode, records nothing.
                if (deepDozeState.isNotEmpty() && deepDozeState != lastDeepDozeState) {
                    log("Doze state -> ${deepDozeState}")
                    try {
                        // Chooses the history key: IDLE gives dozeOnKey, IDLE_MAINTENANCE with the
                        // screen off gives dozeOffScreenOffKey, and any other mode gives
                        // dozeOffKey.
                        val dozeState = when {
                            deepDozeState == "IDLE" -> dozeUtils.dozeOnKey
                            dozeUtils.isDisplayOn().not() -> {
                                if (deepDozeState == "IDLE_MAINTENANCE")
                                    dozeUtils.dozeOffScreenOffKey
                                else
                                    dozeUtils.dozeOffKey
                            }
                            else -> dozeUtils.dozeOffKey
                        }
                        // Leaving IDLE adds the finished span to the total, e.g. start 1000, now
                        // 4000, total 500 gives 3500.
                        if (lastDeepDozeState.isNotEmpty() && lastDeepDozeState == "IDLE") {
                            val currentDuration = lastSessionStatsPrefs.getDeepDozeDuration()
                            val startTime = lastSessionStatsPrefs.getDeepDozeStart()
                            lastSessionStatsPrefs.putDeepDozeDuration(time - startTime + currentDuration)
                        }
                        dozeHistoryPrefs.putEntry(time.toString(), "$dozeState;$battery")
                        lastSessionStatsPrefs.putLastDeepDozeState(deepDozeState)
                        // The start of each deep idle span is kept for the duration sum above.
                        if (deepDozeState == "IDLE")
                            lastSessionStatsPrefs.putDeepDozeStart(time)
                        // Radios are only touched if the matching WasOn flag is set, so a radio
                        // that was already off stays off.
                        if (naptimePrefs.isNetworkDuringMaintenance() && shallRun) {
                            val isMaintenance = deepDozeState == "IDLE_MAINTENANCE"
                            if (isMaintenance) {
                                if (naptimePrefs.isDisableWifi() && naptimePrefs.isWifiWasOn())
                                    withContext(Dispatchers.IO, EnableWiFi(dozeUtils))
                                if (naptimePrefs.isDisableData() && naptimePrefs.isMobileDataWasOn())
                                    withContext(Dispatchers.IO, EnableMobileData(dozeUtils))
                            } else if (deepDozeState == "IDLE") {
                                // Back in deep idle after maintenance: the radios go off again.
                                if (naptimePrefs.isDisableWifi() && naptimePrefs.isWifiWasOn())
                                    withContext(Dispatchers.IO, DisableWiFi(dozeUtils))
                                if (naptimePrefs.isDisableData() && naptimePrefs.isMobileDataWasOn()) {
                                    // Mobile data stays on while tethering is active.
                                    val isTetheringOn = TetheringCheck(dozeUtils).check()
                                    if (isTetheringOn.not())
                                        withContext(Dispatchers.IO, DisableMobileData(dozeUtils))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception ends the run with failure, and prefs written before the
                        // throw are kept.
                        return Result.failure()
                    }
                }
            } else {
                // Deal with light doze listener
                lightDozeState = dozeUtils.lightIdleMode()
                // Mapped to its history key first, since the stored last state is a mapped key too.
                when (lightDozeState) {
                    "IDLE_MAINTENANCE" -> {
                        // Modes not listed keep their raw string and are stored as is.
                        lightDozeState = dozeUtils.dozeLightIdleMaintenanceKey
                    }
                    "IDLE" -> {
                        lightDozeState = dozeUtils.dozeLightOnKey
                    }
                    "OVERRIDE" -> {
                        lightDozeState = dozeUtils.dozeLightOverrideKey
                    }
                    "ACTIVE" -> {
                        lightDozeState = dozeUtils.dozeLightOffKey
                    }
                }
                lastLightDozeState = lastSessionStatsPrefs.getLastLightDozeState()
                if (lightDozeState.isNotEmpty() && lightDozeState != lastLightDozeState) {
                    log("Doze (light) state -> $lightDozeState")
                    // Both steps can run in either order, because a new LightOn state always means
                    // the last state was not LightOn.
                    if (lightDozeState == dozeUtils.dozeLightOnKey)
                        lastSessionStatsPrefs.putLightDozeStart(time)
                    if (lastLightDozeState.isNotEmpty() && lastLightDozeState == dozeUtils.dozeLightOnKey) {
                        val currentDuration = lastSessionStatsPrefs.getLightDozeDuration()
                        val startTime = lastSessionStatsPrefs.getLightDozeStart()
                        lastSessionStatsPrefs.putLightDozeDuration(time - startTime + currentDuration)
                    }
                    dozeHistoryPrefs.putEntry(time.toString(), "$lightDozeState;$battery")
                    lastSessionStatsPrefs.putLastLightDozeState(lightDozeState)
                }
            }
            // Re-apply doze when deep doze is not idle while the screen is off
            if (shallRun && dozeUtils.isDisplayOn()
                    .not() && naptimePrefs.isForceApplyDoze() && rootStatus.isGranted() && action == "android.os.action.DEVICE_IDLE_MODE_CHANGED"
            ) {
                // This also fires when the deep mode did not change, as long as it is not IDLE.
                if (deepDozeState != "IDLE") {
                    log("Force doze re-apply")
                    RemoteWorkManager.getInstance(context).scheduleScreenOffWorker()
                }
            }
        } else {
            // Any action other than the two idle-mode broadcasts is treated as failure.
            return Result.failure()
        }
        return Result.success()
    }
}

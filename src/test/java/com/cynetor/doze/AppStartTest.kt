/*
 * Checks what App's start does under Robolectric. Each test calls start to seed the settings file
 * and one old stats entry, then pumps the main looper until the stores are imported and, in the
 * main process, DeviceIdleController work is queued. The assertions then read the notification
 * channels, the MMKV store, the started service and WorkManager's unique work. Which service and
 * work appear depends on the process name and on the "prem" and "aggressive_doze" values written
 * before the looper runs.
 */
package com.cynetor.doze

import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.cynetor.doze.application.App
import com.cynetor.doze.services.DozeService
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * App's start. Robolectric has created App (and its onCreate has posted the background part) before each
 * test runs, so a test sets what the device would hold before the start, then runs the main looper.
 */
class AppStartTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * Looked up on first use, so it is the instance App set up for this test;
     * AppTest.forgetWorkManager clears WorkManager's statics after each test.
     */
    private val workManager by lazy { WorkManagerImpl.getInstance(app) }

    /** The host's package manager leaves the main process's name unset; a device sets it (or the service's). */
    private fun start(processName: String = app.packageName, prefs: Map<String, Boolean> = emptyMap()) {
        // Set before the looper runs because the posted start work reads it: the bare package name
        // means the main process, a suffixed name such as ":DozeService" means another one.
        app.applicationInfo.processName = processName
        // commit writes synchronously, so the values are stored before the looper runs the start
        // work that reads them.
        app.getSharedPreferences("${app.packageName}_preferences", Context.MODE_PRIVATE).edit()
            .apply { prefs.forEach { (key, value) -> putBoolean(key, value) } }.commit()
        // One entry under key "1" in the old stats file; migrated() looks for the same key and
        // value in MMKV.
        app.getSharedPreferences("doze_history_v2", Context.MODE_PRIVATE).edit().putString("1", "session").commit()
        // until the stores are imported and, in the main process, the last of the work that all users get is there
        for (i in 0..400) {
            // Each pass runs the posted main-thread work, then sleeps 25 ms so background threads
            // can progress; 401 passes allow about ten seconds.
            shadowOf(Looper.getMainLooper()).idle()
            // A secondary process never queues DeviceIdleController, so only the import is awaited
            // there; i > 8 makes at least nine passes even when both conditions hold early.
            if (migrated() && (processName != app.packageName || scheduled("DeviceIdleController")) && i > 8) break
            Thread.sleep(25)
        }
    }

    /**
     * True once the seeded entry is found in the MMKV store of the same name, opened in
     * multi-process mode; a missing entry gives null and so false.
     */
    private fun migrated() =
        MMKV.mmkvWithID("doze_history_v2", MMKV.MULTI_PROCESS_MODE)!!.getString("1", null) == "session"

    /**
     * Unique work counts while any of its entries is in a state that is not finished; succeeded,
     * failed or cancelled entries do not count.
     */
    private fun scheduled(name: String) =
        workManager.getWorkInfosForUniqueWork(name).get().any { !it.state.isFinished }

    @Test
    fun startInjectsMakesChannelsMigratesStartsServiceAndSchedulesWork() {
        // Aggressive Doze on and no premium: the main process should create all four channels,
        // import, empty the old stats file, start DozeService and queue all three unique works.
        start(prefs = mapOf("aggressive_doze" to true))

        val notifications = NotificationManagerCompat.from(app)
        listOf("naptime_foreground_service", "naptime_whitelist_channel", "video_ad_channel", "doze_stats")
            .forEach { assertNotNull(it, notifications.getNotificationChannel(it)) }
        // the stores are imported; the stats' old copy goes, the settings' stays
        assertTrue(migrated())
        assertTrue(app.getSharedPreferences("doze_history_v2", Context.MODE_PRIVATE).all.isEmpty())
        assertTrue(app.getSharedPreferences("${app.packageName}_preferences", Context.MODE_PRIVATE).contains("aggressive_doze"))
        // nextStartedService pops the oldest recorded startService intent.
        assertEquals(DozeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        listOf("DozeTunablesUpdates", "DeviceIdleController", "VideoAdWarning").forEach { assertTrue(it, scheduled(it)) }
    }

    @Test
    fun workManagerBuildsEachWorkerThroughItsFactory() {
        // WorkManager must be configured with App's own factory, and that factory must build all
        // eight workers by class name.
        val factory = workManager.configuration.workerFactory
        assertTrue(factory === app.workerFactory)
        listOf(
            "BootService", "DeviceIdleController", "DozeStatsNotifScreenOnWorker", "DozeTunablesUpdates",
            "NewDozeStateWorker", "ScreenOffWorker", "ScreenOnWorker", "VideoAdWarning"
        ).map { "com.cynetor.doze.workers.$it" }.forEach { name ->
            val parameters = WorkerParameters(
                UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
                workManager.configuration.executor, workManager.workTaskExecutor, factory,
                WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor),
                WorkForegroundUpdater(workManager.workDatabase, workManager.processor, workManager.workTaskExecutor)
            )
            // createWorker returning null fails at !!, and a worker of another class fails the
            // equality.
            assertEquals(name, factory.createWorker(app, name, parameters)!!.javaClass.name)
        }
    }

    @Test
    fun premiumUserWithoutAggressiveDozeGetsNoServiceNorVideoAdWork() {
        // Premium with aggressive Doze unset: no DozeService start and no VideoAdWarning, but the
        // two Doze works are still queued.
        start(prefs = mapOf("prem" to true))

        assertNull(shadowOf(app).nextStartedService)
        assertTrue(scheduled("DozeTunablesUpdates") && scheduled("DeviceIdleController"))
        assertFalse(scheduled("VideoAdWarning"))
    }

    @Test
    fun otherProcessesOnlyMigrate() {
        // A process named with the ":DozeService" suffix only imports: no service start and none
        // of the three works, even with aggressive Doze on.
        start("${app.packageName}:DozeService", mapOf("aggressive_doze" to true))

        assertTrue(migrated())
        assertNull(shadowOf(app).nextStartedService)
        assertFalse(scheduled("DozeTunablesUpdates") || scheduled("DeviceIdleController") || scheduled("VideoAdWarning"))
    }
}

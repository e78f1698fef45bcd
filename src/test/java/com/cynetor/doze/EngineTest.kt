/*
 * Drives the aggressive-doze engine end to end under Robolectric and checks what it leaves behind.
 * The evidence is the commands recorded by Shell, the MMKV history and session stores, the
 * device_idle_constants global setting, system switches such as Bluetooth and master sync, and the
 * unique WorkManager work. Each test starts DozeService or sends a broadcast, then polls with
 * finish until the named unique work has finished, so its assertions see the worker's effects.
 * everythingOn and everythingTurnedOff build the device states that the screen-off and screen-on
 * tests start from. Shell.outputForTest supplies canned output for the dumpsys queries, keyed by
 * the exact command text.
 */
package com.cynetor.doze

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.bluetooth.BluetoothAdapter
import android.content.ContentResolver
import android.content.Intent
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Bundle
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.background.systemjob.SystemJobService
import app.doze.DozeConstantsObserver
import com.cynetor.doze.application.App
import com.cynetor.doze.services.DozeService
import com.tencent.mmkv.MMKV
import com.topjohnwu.superuser.Shell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The aggressive doze engine run as the system runs it: the service built from its start intent, the
 * screen, idle, boot and automation broadcasts sent to the app, and the work run by WorkManager with
 * App's configuration (so each worker is built by its factory in app/di).
 */
class EngineTest : AppTest() {
    /**
     * Cast to App so the tests can reach its prefs and the WorkManager configuration it provides.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * A getter, so each use reads the prefs object current at that moment instead of one captured
     * at construction.
     */
    private val prefs get() = app.prefs.naptimePrefs
    /**
     * Every value in the multi-process history store as text. Entries look like event;number, for
     * example screen_off;80, and the tests only check membership, so their order does not matter.
     */
    private val history get() = MMKV.mmkvWithID("doze_history_v2", MMKV.MULTI_PROCESS_MODE).all.values.map { it.toString() }
    private val session get() = MMKV.mmkvWithID("doze_last_session_stats", MMKV.MULTI_PROCESS_MODE)
    /**
     * Null when the global setting is absent, which the root case in
     * screenOffConstantsAndDelayFollowRootAndMotionDetection relies on.
     */
    private val constants get() = Settings.Global.getString(app.contentResolver, "device_idle_constants")
    /**
     * Used as a key into Shell.outputForTest, so it must match, character for character, the
     * command the engine runs to read the deep idle state.
     */
    private val deepState = "dumpsys deviceidle | grep mState"

    /**
     * Blocks on the returned future. The list is empty when nothing has been enqueued under that
     * unique name yet.
     */
    private fun work(name: String): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()

    /** The worker class that the unique work runs. */
    private fun worker(name: String) = work(name).single().tags.single { it.contains(".workers.") }.substringAfterLast('.')

    /**
     * Waits for enqueued work to complete, giving up with a test failure after 600 rounds of
     * settle(100).
     */
    private fun finish(name: String) {
        repeat(600) {
            settle(100)
            // An empty list counts as not done: the work may not have been enqueued yet, and all()
            // on an empty list would otherwise report true.
            if (work(name).let { it.isNotEmpty() && it.all { info -> info.state.isFinished } }) return
        }
        fail("$name did not finish: ${work(name)}")
    }

    /** The system's process table: DozeService runs in its own process while it runs. */
    private fun serviceRunning(running: Boolean) {
        // With running false only the main process is listed, which the skip test uses as one of
        // its reasons to do nothing.
        val processes = listOf(app.packageName) + if (running) listOf(app.packageName + ":DozeService") else emptyList()
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setProcesses(processes.map { RunningAppProcessInfo(it, 1, null) })
    }

    /**
     * The power manager is switched to non-interactive before the broadcast, so code that checks
     * isInteractive while handling it sees the screen as off.
     */
    private fun screenOff() {
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
    }

    /**
     * setPackage limits delivery to this app's receivers.
     */
    private fun send(action: String) = app.sendBroadcast(Intent(action).setPackage(app.packageName))

    /**
     * Without this permission the engine's writes to device_idle_constants and low_power could not
     * be observed in the settings.
     */
    private fun grantWriteSecureSettings() = shadowOf(app).grantPermissions("android.permission.WRITE_SECURE_SETTINGS")

    @Test
    fun dozeServiceRunsInTheForegroundWithItsReceivers() {
        // Root is enabled before the service is created, so the root command it runs at start is
        // recorded.
        Shell.rootForTest = true
        // startCommand(0, 1) passes no flags and a start id of 1, as a first start would.
        val controller = Robolectric.buildService(DozeService::class.java).create().startCommand(0, 1)
        settle()
        val service = shadowOf(controller.get())
        // The id the service uses for its foreground notification.
        assertEquals(2345, service.lastForegroundNotificationId)
        val tap = shadowOf(service.lastForegroundNotification.contentIntent).savedIntent
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, tap.action)
        // A lambda, so the registered actions are re-read after the service is destroyed.
        val actions = { shadowOf(app).registeredReceivers.flatMap { it.intentFilter.actionsIterator().asSequence().toList() } }
        assertTrue(actions().containsAll(listOf(Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON,
            PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED, "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")))
        // Exact list equality: the service's only root command at start sets its own process's
        // oom_score_adj to -1000, the lowest value the kernel accepts.
        assertEquals(listOf("echo -1000 > /proc/${android.os.Process.myPid()}/oom_score_adj"), Shell.commandsForTest)

        controller.destroy()
        settle()
        // Destroying the service leaves ScreenOnWorker enqueued as the unique ScreenStateWorker
        // work.
        assertEquals("ScreenOnWorker", worker("ScreenStateWorker"))
        // The screen-off receiver is unregistered along with the service.
        assertFalse(actions().contains(Intent.ACTION_SCREEN_OFF))
    }

    @Test
    fun screenOffRecordsTheSessionWritesTheConstantsAndSchedulesTheWork() {
        grantWriteSecureSettings()
        // The timeout is stored in seconds as text. 30 becomes 30 × 1000 = 30000 ms, both in the
        // constants and as the work's initial delay.
        prefs.putString("doze_apply_timeout_3", "30")
        // A sticky battery broadcast carrying level 80, which the service reads when the screen
        // goes off; it comes back as history entry screen_off;80 and battery_start 80.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80))
        Robolectric.buildService(DozeService::class.java).create().startCommand(0, 1)
        screenOff()
        settle()
        assertTrue(history.contains("screen_off;80"))
        assertEquals(80, session.getInt("battery_start", -1))
        assertTrue(session.getLong("screen_off_start", -1) > 0)
        assertEquals(DozeConstantsObserver.defaultConstants, constants)
        // the user's doze apply timeout, in the constants and as the work's delay
        assertTrue(constants.contains(",light_after_inactive_to=30000,"))
        assertEquals("ScreenOffWorker", worker("ScreenStateWorker"))
        assertEquals(30000, work("ScreenStateWorker").single().initialDelayMillis)
    }

    @Test
    fun screenOffConstantsAndDelayFollowRootAndMotionDetection() {
        grantWriteSecureSettings()
        Robolectric.buildService(DozeService::class.java).create()
        // Root is turned on after the service is created but before the screen-off broadcast that
        // is handled with it.
        Shell.rootForTest = true
        Settings.Global.putString(app.contentResolver, "device_idle_constants", "inactive_to=1")
        screenOff()
        settle()
        // With root, the preset inactive_to=1 value is removed and nothing replaces it.
        assertNull(constants)
        prefs.putBoolean("disable_motion_detection", true)
        screenOff()
        settle()
        assertEquals(DozeConstantsObserver.dozeDefaults, constants)
        // With motion detection disabled, the screen-off work is scheduled with no delay.
        assertEquals(0, work("ScreenStateWorker").single().initialDelayMillis)
    }

    /** The switches of the screen-off work, and the device with everything on. */
    private fun everythingOn() {
        // Each step below either turns a screen-off switch on or puts the device in the state that
        // switch acts on.
        grantWriteSecureSettings()
        Shell.rootForTest = true
        serviceRunning(true)
        // The switches that make the screen-off work turn off Wi-Fi, Bluetooth and auto sync, turn
        // on battery saver and turn off mobile data.
        for (key in listOf("disable_wifi", "disable_bluetooth", "disable_auto_sync", "auto_battery_saver", "disable_data"))
            prefs.putBoolean(key, true)
        BluetoothAdapter.getDefaultAdapter().enable()
        ContentResolver.setMasterSyncAutomatically(true)
        // a dual-SIM phone: one line a slot, data on the second
        Shell.outputForTest["dumpsys telephony.registry | grep mDataConnectionState"] = listOf("  mDataConnectionState=0", "  mDataConnectionState=2")
    }

    @Test
    fun screenOffWorkTurnsOffWhatItsSwitchesSayAndForcesIdle() {
        everythingOn()
        Robolectric.buildService(DozeService::class.java).create()
        screenOff()
        // The screen-off work is enqueued by the broadcast, so finish waits on that unique name.
        finish("ScreenStateWorker")
        assertTrue(Shell.commandsForTest.containsAll(listOf("svc wifi disable", "svc data disable", "dumpsys deviceidle force-idle")))
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled)
        assertFalse(ContentResolver.getMasterSyncAutomatically())
        assertEquals(1, Settings.Global.getInt(app.contentResolver, "low_power", 0))
        // Flags saved by the screen-off work so that the screen-on work later restores only what
        // it turned off.
        for (key in listOf("wifi_was_on", "bluetooth_was_on", "mobile_data_was_on", "changing_auto_sync"))
            assertTrue(key, prefs.getBoolean(key, false))
    }

    @Test
    fun screenOffWorkSkipsWhileChargingPlayingLocatingOutsideTheWindowOrIdle() {
        everythingOn()
        // Set directly, because the activate broadcast is sent without any screen-off broadcast in
        // this test.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        val audio = app.getSystemService(AudioManager::class.java)
        val battery = Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
        // Pairs of (make the work skip, undo it); each undo runs before the next case, so every
        // case is tested with only its own condition in force.
        val skips = listOf(
            { serviceRunning(false) } to { serviceRunning(true) },
            { prefs.putString("schedule_naptime", "1"); prefs.putLong("naptime_start_time", 0); prefs.putLong("naptime_end_time", 0) }
                to { prefs.putString("schedule_naptime", "0") },
            { prefs.putBoolean("charging_doze", true); app.sendStickyBroadcast(battery) } to { app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)) },
            { prefs.putBoolean("audio_doze", true); shadowOf(audio).setIsMusicActive(true) } to { shadowOf(audio).setIsMusicActive(false) },
            { prefs.putBoolean("disable_aggressive_doze_on_location", true)
              Shell.outputForTest["dumpsys location | grep ACCURACY_FINE"] = listOf("ACCURACY_FINE") }
                to { Shell.outputForTest.remove("dumpsys location | grep ACCURACY_FINE") },
            { Shell.outputForTest[deepState] = listOf("mState=IDLE") } to { Shell.outputForTest.remove(deepState) },
        )
        for ((skip, undo) in skips) {
            skip()
            send("com.example.doze.ACTIVATE_DOZE")
            finish("ScreenStateWorker")
            // commandsForTest is never cleared in this loop, so every pass checks that none of the
            // runs so far issued an svc or force-idle command.
            assertFalse(Shell.commandsForTest.toString(), Shell.commandsForTest.any { it.startsWith("svc") || it.contains("force-idle") })
            undo()
        }
        // A skipped run because of audio still leaves an audio_playing entry in the history.
        assertTrue(history.any { it.startsWith("audio_playing;") })
    }

    @Test
    fun screenOffWorkWaitsOutACallAndForcesNoIdleWithoutMotionDetection() {
        everythingOn()
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        prefs.putBoolean("disable_motion_detection", true)
        val audio = app.getSystemService(AudioManager::class.java)
        // In a call, the screen-off work does not finish; 3000 settled milliseconds later it is
        // still pending.
        audio.mode = AudioManager.MODE_IN_CALL
        send("com.example.doze.ACTIVATE_DOZE")
        settle(3000)
        assertFalse(work("ScreenStateWorker").single().state.isFinished)
        audio.mode = AudioManager.MODE_NORMAL
        finish("ScreenStateWorker")
        assertTrue(Shell.commandsForTest.contains("svc wifi disable"))
        // Wi-Fi is still turned off after the call, but with motion detection disabled no
        // force-idle is issued.
        assertFalse(Shell.commandsForTest.contains("dumpsys deviceidle force-idle"))
    }

    /** What the screen-off work leaves: the switches on, the saved flags, and the device with it all off. */
    private fun everythingTurnedOff() {
        everythingOn()
        // Unlike everythingOn, this also sets enabling_android_battery_saver, so the screen-on
        // work turns battery saver back off.
        for (key in listOf("wifi_was_on", "bluetooth_was_on", "mobile_data_was_on", "changing_auto_sync", "enabling_android_battery_saver"))
            prefs.putBoolean(key, true)
        app.getSystemService(WifiManager::class.java).isWifiEnabled = false
        BluetoothAdapter.getDefaultAdapter().disable()
        ContentResolver.setMasterSyncAutomatically(false)
        Settings.Global.putInt(app.contentResolver, "low_power", 1)
        // Drops the canned data-connection output set by everythingOn, leaving no shell output for
        // the work to read.
        Shell.outputForTest.clear()
    }

    @Test
    fun screenOnRecordsTheSessionAndUndoesWhatTheScreenOffWorkTurnedOff() {
        everythingTurnedOff()
        Robolectric.buildService(DozeService::class.java).create()
        screenOff()
        settle()
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(true)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        finish("ScreenStateWorker")
        assertEquals("ScreenOnWorker", worker("ScreenStateWorker"))
        assertTrue(history.any { it.startsWith("screen_on;") })
        assertTrue(session.contains("screen_off_session_duration"))
        // The screen-on path also enqueues the stats notification work under a unique name equal
        // to its worker's class name.
        assertEquals("DozeStatsNotifScreenOnWorker", worker("DozeStatsNotifScreenOnWorker"))
        assertTrue(Shell.commandsForTest.containsAll(listOf("svc wifi enable", "svc data enable", "dumpsys deviceidle unforce")))
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
        assertTrue(ContentResolver.getMasterSyncAutomatically())
        assertEquals(0, Settings.Global.getInt(app.contentResolver, "low_power", 1))
    }

    @Test
    fun screenOnWorkRestoresOnlyWhatWasTurnedOffAndOnlyInTheWindow() {
        everythingTurnedOff()
        // Start and end both 0 put the device outside the naptime window, as in the skip test.
        prefs.putString("schedule_naptime", "1")
        prefs.putLong("naptime_start_time", 0)
        prefs.putLong("naptime_end_time", 0)
        send("com.example.doze.DEACTIVATE_DOZE")
        finish("ScreenStateWorker")
        // Outside the window nothing is run, and the saved flags are kept for a later run.
        assertTrue(Shell.commandsForTest.isEmpty())
        assertTrue(prefs.getBoolean("wifi_was_on", false))

        prefs.putString("schedule_naptime", "0")
        // With every saved flag cleared, nothing was turned off before, so nothing may be turned
        // back on.
        for (key in listOf("wifi_was_on", "bluetooth_was_on", "mobile_data_was_on", "changing_auto_sync", "enabling_android_battery_saver"))
            prefs.putBoolean(key, false)
        send("com.example.doze.DEACTIVATE_DOZE")
        finish("ScreenStateWorker")
        // Exact equality: unforce is the only command, so Wi-Fi and data were left alone.
        assertEquals(listOf("dumpsys deviceidle unforce"), Shell.commandsForTest)
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled)
        assertFalse(ContentResolver.getMasterSyncAutomatically())
        assertEquals(1, Settings.Global.getInt(app.contentResolver, "low_power", 0))
    }

    /**
     * Queues the state the engine will read, sends the idle broadcast and waits for the work it
     * enqueues, whose unique name is the action string itself.
     */
    private fun idle(state: String, action: String = PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED) {
        // Deep idle changes are answered through deepState, light idle changes through the
        // mLightState query.
        Shell.outputForTest[if (action == PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED) deepState else "dumpsys deviceidle | grep mLightState"] =
            listOf(state)
        app.sendBroadcast(Intent(action))
        finish(action)
    }

    @Test
    fun idleChangesAreRecordedAndOpenTheNetworkInMaintenance() {
        Shell.rootForTest = true
        serviceRunning(true)
        prefs.putBoolean("disable_wifi", true)
        prefs.putBoolean("wifi_was_on", true)
        Robolectric.buildService(DozeService::class.java).create()
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        // The leading spaces copy the indented dumpsys output, which the engine must trim to store
        // IDLE.
        idle("  mState=IDLE")
        assertEquals("IDLE", session.getString("last_deep_doze_state", ""))
        idle("  mState=IDLE_MAINTENANCE")
        // A maintenance window turns Wi-Fi back on because wifi_was_on is set.
        assertTrue(Shell.commandsForTest.contains("svc wifi enable"))
        // force doze is applied again, as the screen is off and the device left deep idle
        assertEquals("ScreenOffWorker", worker("ScreenStateWorker"))
        finish("ScreenStateWorker")
        // Cleared so that the next assertion sees only what the second IDLE causes.
        Shell.commandsForTest.clear()
        idle("  mState=IDLE")
        // Back in deep idle, Wi-Fi is turned off again.
        assertTrue(Shell.commandsForTest.contains("svc wifi disable"))
        // the span from the first IDLE to the maintenance window, a few seconds here
        assertTrue(session.getLong("deep_doze_duration", -1) in 0..60_000)
        // Three light transitions, each waited on under the light action's unique work name.
        for (light in listOf("IDLE", "OVERRIDE", "ACTIVE"))
            idle("  mLightState=$light", "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")
        // substringBefore(';') keeps the event name, so screen_off;80 becomes screen_off; the five
        // names cover the deep and light transitions above.
        assertTrue(history.map { it.substringBefore(';') }.containsAll(listOf("doze_on", "doze_off_screen_off", "doze_light_on",
            "doze_light_override", "doze_light_off")))
    }

    @Test
    fun hourlyWorkWritesTheConstantsWhileAggressiveDozeIsOn() {
        // The switch is set before the first settle, so the work scheduled when aggressive doze
        // turns on sees it.
        prefs.putBoolean("aggressive_doze", true)
        grantWriteSecureSettings()
        settle()
        // Polls up to 100 rounds of settle(100) until the setting appears.
        repeat(100) { if (constants == null) settle(100) }
        assertEquals(DozeConstantsObserver.defaultConstants, constants)
    }

    /** The system's part: JobScheduler starts WorkManager's job once the watched setting changes. */
    private fun settingChanged(value: String) {
        // The content change that the WorkManager job is set to watch.
        Settings.Global.putString(app.contentResolver, "device_idle_constants", value)
        // The pending DozeTunablesUpdates entry, whose id links it to its JobScheduler job.
        val id = work("DozeTunablesUpdates").single { !it.state.isFinished }.id.toString()
        // WorkManager stores its work spec id in the job's extras under EXTRA_WORK_SPEC_ID, which
        // is how the matching job is found.
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single { it.extras.getString("EXTRA_WORK_SPEC_ID") == id }
        // JobParameters has no public constructor, so the one taking thirteen arguments is called
        // by reflection. The setting's URI and the settings authority are passed as the content
        // that triggered the job.
        val params = JobParameters::class.java.constructors.single { it.parameterCount == 13 }.newInstance(null, null, job.id, job.extras, Bundle(), null, 0,
            false, false, false, arrayOf(Settings.Global.getUriFor("device_idle_constants")), arrayOf("settings"), null)
        Robolectric.buildService(SystemJobService::class.java).create().get().onStartJob(params as JobParameters)
        // Waits up to 100 rounds until the unique work carries a new id, meaning the worker has
        // run and enqueued its next watch.
        repeat(100) { if (work("DozeTunablesUpdates").single().id.toString() == id) settle(100) }
        settle()
    }

    @Test
    fun tunablesAreRereadOnEachChangeOfTheSetting() {
        settle()
        settingChanged("inactive_to=1234")
        // The observer re-parses the setting on every change, so it reports the newest value
        // rather than the first one.
        assertEquals("1234", DozeConstantsObserver.splitter.pairs["inactive_to"])
        settingChanged("inactive_to=5678")
        assertEquals("5678", DozeConstantsObserver.splitter.pairs["inactive_to"])
    }

    @Test
    fun bootClearsTheLastStatesAndStartsTheServiceWhenAggressiveDozeIsOn() {
        // A state left from before the reboot.
        session.putString("last_deep_doze_state", "IDLE")
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        finish("BootService")
        assertFalse(session.contains("last_deep_doze_state"))
        // With aggressive doze off, boot clears the stored state and starts no service.
        assertNull(shadowOf(app).nextStartedService)

        prefs.putBoolean("aggressive_doze", true)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        finish("BootService")
        // Drains every started-service intent until Robolectric returns null, so the check does
        // not depend on their order.
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        // Boot with the screen off starts DozeService with the screen-off state as its extra.
        assertTrue(started.any { it.component?.className == DozeService::class.java.name && it.getStringExtra("state") == Intent.ACTION_SCREEN_OFF })
    }

    @Test
    fun activateForcesDozeAndDeactivateExitsIt() {
        Shell.rootForTest = true
        serviceRunning(true)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        send("com.example.doze.ACTIVATE_DOZE")
        finish("ScreenStateWorker")
        // Only deviceidle commands are compared: activate reads the deep state first and then
        // forces idle.
        assertEquals(listOf("dumpsys deviceidle | grep mState", "dumpsys deviceidle force-idle"),
            Shell.commandsForTest.filter { it.startsWith("dumpsys deviceidle") })
        Shell.commandsForTest.clear()
        send("com.example.doze.DEACTIVATE_DOZE")
        finish("ScreenStateWorker")
        // Exact equality: deactivate issues unforce and nothing else.
        assertEquals(listOf("dumpsys deviceidle unforce"), Shell.commandsForTest)
    }
}

/*
 * Sets up the application process. It gives the root shell library a default builder, hands
 * WorkManager the injected worker factory and creates four notification channels. A main-thread
 * coroutine then migrates preferences and checks whether this is the main app process. Only in
 * that process does it start DozeService when aggressive doze is on, schedule the shared jobs and,
 * for non-premium users, enqueue a recurring video-ad warning. The injected fields must be set
 * before the coroutine runs and before WorkManager reads its configuration.
 */
package com.cynetor.doze.application

import android.app.Notification
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.multiprocess.RemoteWorkManager
import app.di.BaseApplication
import app.di.PrefsMigration
import app.doze.prefs.NaptimePrefs
import app.doze.utils.DozeUtils
import app.doze.utils.MainAppProcessCheck
import app.util.scheduleJobs
import com.cynetor.doze.R
import com.cynetor.doze.services.DozeService
import com.cynetor.doze.workers.VideoAdWarning
import com.tencent.mmkv.MMKV
import com.topjohnwu.superuser.Shell
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

@Suppress("unused")
class App : BaseApplication(), Configuration.Provider {

    init {
        // Library-wide defaults, set before the library is first used
        Shell.setDefaultBuilder(
                Shell.Builder.create().setFlags(Shell.FLAG_REDIRECT_STDERR).setTimeout(10)
        )
    }

    /**
     * Read by workManagerConfiguration; if WorkManager asks for its configuration before this is
     * set, the lateinit access throws.
     */
    lateinit var workerFactory: HiltWorkerFactory

    lateinit var prefs: NaptimePrefs

    /**
     * Passed to MainAppProcessCheck inside onCreate's coroutine, so it must be set by the time
     * that coroutine runs.
     */
    lateinit var dozeUtils: DozeUtils

    override val workManagerConfiguration: Configuration
        get() {
            return Configuration.Builder().apply {
                setWorkerFactory(workerFactory)
                // Marks the process named after the package as WorkManager's default process.
                setDefaultProcessName(packageName)
            }.build()
        }

    override fun onCreate() {
        super.onCreate()

        // Enable storing data with MMKV
        MMKV.initialize(applicationContext)

        // All four channels below share this default notification sound and these default audio
        // attributes.
        val notificationSound = Settings.System.DEFAULT_NOTIFICATION_URI
        val audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT

        // Foreground service channel
        val foregroundChannel = NotificationChannelCompat.Builder(
                "naptime_foreground_service",
                NotificationManagerCompat.IMPORTANCE_MIN
        )
                .setName(getString(R.string.fg_service_channel_name))
                .setDescription(getString(R.string.fg_service_channel_description))
                .setShowBadge(true)
                .setSound(notificationSound, audioAttributes)
                .build()

        // Show over other apps warning channel
        val showOverAppsChannel = NotificationChannelCompat.Builder(
                "naptime_whitelist_channel",
                NotificationManagerCompat.IMPORTANCE_LOW
        )
                .setName(getString(R.string.whitelist_channel_name))
                .setDescription(getString(R.string.whitelist_channel_description))
                .setShowBadge(true)
                .setSound(notificationSound, audioAttributes)
                .build()

        // Video ad notification channel
        val videoAdChannel = NotificationChannelCompat.Builder(
                "video_ad_channel",
                NotificationManagerCompat.IMPORTANCE_DEFAULT
        )
                .setName(getString(R.string.video_ad_channel_title))
                .setDescription(getString(R.string.video_ad_channel_description))
                .setShowBadge(true)
                .setSound(notificationSound, audioAttributes)
                .build()

        // Doze Stats channel
        val statsChannel = NotificationChannelCompat.Builder(
                "doze_stats",
                NotificationManagerCompat.IMPORTANCE_MIN
        )
                .setName(getString(R.string.doze_stats_channel_title))
                .setDescription(getString(R.string.doze_stats_channel_description))
                .setShowBadge(true)
                .setSound(notificationSound, audioAttributes)
                .build()

        val notificationManager = NotificationManagerCompat.from(this)

        // Registering a channel whose ID already exists does not change its importance, so
        // repeating these calls on every start keeps the user's per-channel settings.
        notificationManager.apply {
            createNotificationChannel(foregroundChannel)
            createNotificationChannel(showOverAppsChannel)
            createNotificationChannel(videoAdChannel)
            createNotificationChannel(statsChannel)
        }

        // MainScope runs on the main thread, so the blocking migration and process check are moved
        // to the IO dispatcher while the coroutine waits.
        MainScope().launch {
            // Migration finishes before any preference is read below, so isAggressiveDoze and
            // isPremium see migrated values.
            withContext(Dispatchers.IO) { prefsMigration() }
            val mainProcess = withContext(Dispatchers.IO) {
                mainAppProcessCheck(dozeUtils)
            }

            // Only the main process starts the service and schedules work
            if (!mainProcess) return@launch

            if (prefs.isAggressiveDoze()) {
                ContextCompat.startForegroundService(
                        applicationContext,
                        Intent(applicationContext, DozeService::class.java)
                )
            }

            val isPremium = prefs.isPremium()

            // The requests below go through this multiprocess handle, which is tied to the default
            // process set in workManagerConfiguration.
            val workManager = RemoteWorkManager.getInstance(applicationContext)

            scheduleJobs(workManager)

            if (!isPremium) {
                // Repeats every 45 minutes, with the first run about 30 seconds after enqueueing.
                val videoAdWorker = PeriodicWorkRequest.Builder(
                        VideoAdWarning::class.java,
                        45L, TimeUnit.MINUTES
                )
                        .setInitialDelay(30L, TimeUnit.SECONDS)
                        .addTag("VideoAdWarning")
                        .build()
                // With KEEP, a VideoAdWarning that is already enqueued stays in place, so each app
                // start does not restart its 45-minute cycle.
                workManager.enqueueUniquePeriodicWork(
                        "VideoAdWarning",
                        ExistingPeriodicWorkPolicy.KEEP,
                        videoAdWorker
                )
            }
        }
    }

    private fun prefsMigration() = PrefsMigration(this).migrate()

    /**
     * A suspending check that onCreate calls on the IO dispatcher, passing the injected dozeUtils.
     */
    private suspend fun mainAppProcessCheck(dozeUtils: DozeUtils) = MainAppProcessCheck(dozeUtils).check()
}

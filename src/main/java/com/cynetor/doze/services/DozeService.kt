/*
 * Runs as a foreground service that keeps receivers for screen on/off and for deep and light idle
 * changes registered while it is alive. onCreate posts the persistent notification and then
 * registers both receivers. onStartCommand tries, through a root shell off the main thread, to
 * change its own process priority, and it may queue the screen-off worker. onDestroy queues the
 * screen-on worker and unregisters the same receiver instances.
 */
package com.cynetor.doze.services

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import app.broadcast.injection.DozeStateReceiver
import app.broadcast.injection.ScreenStateReceiver
import androidx.core.app.NotificationCompat
import androidx.work.multiprocess.RemoteWorkManager
import com.cynetor.doze.R
import app.util.scheduleScreenOffWorker
import app.util.scheduleScreenOnWorker
import com.topjohnwu.superuser.Shell
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class DozeService : Service() {

    /**
     * Created lazily on the first registration in onCreate; onDestroy unregisters the same
     * instances.
     */
    private val screenReceiver by lazy { ScreenStateReceiver() }
    private val idleReceiver by lazy { DozeStateReceiver() }
    private val screenFilter = IntentFilter().apply {
        addAction(Intent.ACTION_SCREEN_ON)
        addAction(Intent.ACTION_SCREEN_OFF)
    }
    private val idleFilter = IntentFilter().apply {
        addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)
        // The light idle broadcast is matched by its raw action string.
        addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")
    }
    /**
     * On O and later, tapping opens the settings of this notification's channel, so the channel id
     * here must match the one at 193. Older versions open the app details page.
     */
    private val settingsIntent by lazy {
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "naptime_foreground_service")
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:$packageName")
        }
        intent
    }

    override fun onCreate() {
        super.onCreate()
        val notifBuilder = NotificationCompat.Builder(this, "naptime_foreground_service")
        notifBuilder.setSmallIcon(R.drawable.ic_notif_icon)
        notifBuilder.setContentTitle(getString(R.string.naptime_doze_service))
        val bigStyle = NotificationCompat.BigTextStyle()
        bigStyle.bigText(getString(R.string.tap_here_to_hide_notif))
        notifBuilder.setStyle(bigStyle)
        notifBuilder.setContentIntent(
            PendingIntent.getActivity(this, 0, settingsIntent, 0)
        )
        val notif = notifBuilder.build()
        // startForeground rejects an id of 0, and 2345 identifies this notification for the rest
        // of the service's life.
        startForeground(2345, notif)
        registerReceiver(screenReceiver, screenFilter)
        registerReceiver(idleReceiver, idleFilter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, id: Int): Int {
        // Root access is checked on an IO thread, and adj_prio is formatted with this process's
        // pid before it is run as su.
        MainScope().launch(Dispatchers.IO) {
            if (Shell.rootAccess()) Shell.su(
                getString(R.string.adj_prio, Process.myPid())
            ).exec()
        }
        // Started at boot with the display already off: apply doze now rather than at the next
        // screen-off.
        if (intent?.getStringExtra("state") == Intent.ACTION_SCREEN_OFF)
            RemoteWorkManager.getInstance(this).scheduleScreenOffWorker()
        // After a kill, a sticky service is recreated with a null intent. The safe call then skips
        // the worker.
        return START_STICKY
    }

    /**
     * Binding is not supported; clients can only start the service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true)
        // Queues the screen-on worker on the way out, the counterpart of the screen-off scheduling
        // above.
        RemoteWorkManager.getInstance(this).scheduleScreenOnWorker()
        super.onDestroy()
        unregisterReceiver(screenReceiver)
        unregisterReceiver(idleReceiver)
    }
}

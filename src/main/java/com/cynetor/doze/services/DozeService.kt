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
import b.c.b.b.a
import c.a.f0
import com.cynetor.doze.R
import e.c0.a0.e_2
import e.i.b.h_2
import e.i.b.i
import app.util.m
import kotlinx.coroutines.launch

/**
 * Foreground service; both receivers live from onCreate to onDestroy.
 */
class DozeService : Service() {

    private val screenReceiver by lazy { ScreenStateReceiver() }
    private val idleReceiver by lazy { DozeStateReceiver() }
    /**
     * Screen on and off broadcasts only reach receivers registered at runtime, not ones declared
     * in the manifest.
     */
    private val screenFilter = IntentFilter().apply {
        addAction(Intent.ACTION_SCREEN_ON)
        addAction(Intent.ACTION_SCREEN_OFF)
    }
    private val idleFilter = IntentFilter().apply {
        addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)
        // Light idle changes go to the same receiver as full device idle changes.
        addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")
    }
    private val settingsIntent by lazy {
        val i = Intent()
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Channel settings exist from API 26 on, and the channel ID must match the one in
        // onCreate. Older versions open the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            i.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            i.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            i.putExtra(Settings.EXTRA_CHANNEL_ID, "naptime_foreground_service")
        } else {
            i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            i.data = Uri.parse("package:$packageName")
        }
        i
    }

    override fun onCreate() {
        super.onCreate()
        val notifBuilder = i(this, "naptime_foreground_service")
        notifBuilder.n.icon = R.drawable.ic_notif_icon
        notifBuilder.d(getString(R.string.naptime_doze_service))
        val bigStyle = h_2()
        bigStyle.c(getString(R.string.tap_here_to_hide_notif))
        notifBuilder.e(bigStyle)
        notifBuilder.g =
            PendingIntent.getActivity(this, 0, settingsIntent, 0)
        val notif = notifBuilder.a()
        // The notification ID passed to startForeground must not be 0.
        startForeground(2345, notif)
        registerReceiver(screenReceiver, screenFilter)
        registerReceiver(idleReceiver, idleFilter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, id: Int): Int {
        a.b().launch(f0.b) {
            if (b.e.a.a.a()) b.e.a.a.b(
                getString(R.string.adj_prio, Process.myPid())
            ).a()
        }
        // After the system kills the service it recreates it and may call this again with a null
        // intent.
        return START_STICKY
    }

    /**
     * Binding is not supported.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true)
        m.V(e_2.e(this))
        super.onDestroy()
        // unregisterReceiver throws if a receiver is not registered; both were registered in
        // onCreate.
        unregisterReceiver(screenReceiver)
        unregisterReceiver(idleReceiver)
    }
}

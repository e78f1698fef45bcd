/*
 * Long-running started service that listens for screen on/off broadcasts through
 * ScreenStateReceiver. When started with a "state" extra, it posts a DozeRunnable on the app
 * handler. START_STICKY restarts it after the process is killed, and the null intent from that
 * restart schedules nothing. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.cynetor.doze.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.provider.Settings;

import com.cynetor.doze.application.App;

public class DisplayStateService extends Service {

    private BroadcastReceiver screenReceiver;

    /**
     * Set before each post; volatile so the write is visible across threads.
     */
    volatile boolean pending = false;

    @Override
    public void onCreate() {
        super.onCreate();
        this.screenReceiver = new ScreenStateReceiver(this);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(this.screenReceiver, intentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String screenState = intent.getStringExtra("state");
            if (screenState != null) {
                final boolean isScreenOn = screenState.equals(Intent.ACTION_SCREEN_ON);
                // Screen on reacts after a short delay; screen off waits for the lock timeout plus a margin
                long timeout = 5000L + Settings.Secure.getLong(App.contentResolver, "lock_screen_lock_after_timeout", 5000L);
                pending = true;
                // With no stored lock timeout, the 5000 ms default gives a 10000 ms screen-off
                // delay.
                App.handler.postDelayed(new DozeRunnable(this, isScreenOn), isScreenOn ? 500L : timeout);
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.screenReceiver);
    }

}

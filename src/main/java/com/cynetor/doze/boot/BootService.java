/*
 * When the "aggressive_doze" preference is on, checks whether the default display is off and, if
 * so, forces device idle through a root shell. It then starts DisplayStateService to follow later
 * screen changes. Runs on the IntentService worker thread.
 */
package com.cynetor.doze.boot;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.WindowManager;

import shell.root.exec.RootShell;

import com.cynetor.doze.application.App;
import com.cynetor.doze.services.DisplayStateService;

public class BootService extends IntentService {

    public BootService() {
        // The simple class name becomes the worker thread's name.
        super(BootService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (App.preferences.getBoolean("aggressive_doze", false)) {
            Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            switch (display.getState()) {
                // Only a fully off display forces idle; any other state skips it but still starts
                // the service.
                case Display.STATE_OFF:
                    RootShell.run("dumpsys deviceidle force-idle");
                    break;
            }
            startService(new Intent(this, DisplayStateService.class));
        }
    }
}

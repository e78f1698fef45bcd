package com.cynetor.doze.services;

import a.RootShell;
import a.BaseIntentService;

import android.content.Context;
import android.content.Intent;

/**
 * Job that toggles the display by pressing the power key.
 */
public class ScreenOffService extends BaseIntentService {

    /**
     * Unique job Id for this service.
     */
    private static final int JOB_ID = 1001;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        BaseIntentService.enqueueWork(context, ScreenOffService.class, JOB_ID, intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Key code 26 is the power key. If the screen is already off, this turns it on.
        RootShell.su("input keyevent 26").exec();
    }
}

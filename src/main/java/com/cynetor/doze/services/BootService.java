/*
 * Handles the boot-completed job: it logs the intent's action and, when the screen-state option is
 * on, starts the registered screen-state service unless it is already running. The launch intent
 * carries a "state" extra set to the screen-off action only when the screen is already off at that
 * moment, so the started service learns the initial state without waiting for a broadcast.
 */
package com.cynetor.doze.services;

import a.DeviceController;
import a.DozeConditions;
import a.ServiceChecker;
import a.ServiceLauncher;
import a.ServiceRegistry;
import a.ScreenStateService;
import a.AppContext;
import a.BaseIntentService;

import android.content.Context;
import android.content.Intent;

public class BootService extends BaseIntentService {

    /**
     * Unique job Id for this service.
     */
    private static final int JOB_ID = 3647;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        BaseIntentService.enqueueWork(context, BootService.class, JOB_ID, intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {

        try {

            AppContext.log(new Object[]{"BOOT COMPLETED" + " - " + intent.getAction()});
            if (DozeConditions.useScreenStateService()) {
                // STARTS SCREEN STATE SERVICE
                Intent screenState = new Intent(
                        this,
                        ServiceRegistry.classes.get(ScreenStateService.class));
                if (DeviceController.instance.isScreenOff()) {
                    screenState.putExtra("state", Intent.ACTION_SCREEN_OFF);
                }
                if (!ServiceChecker.isRunning(ServiceRegistry.classes.get(ScreenStateService.class))) {
                    ServiceLauncher.start(this, screenState);
                }
            }
        } catch (Exception e) {
            // Any failure, including a null intent reaching getAction, is caught and printed, so
            // the work item ends without rethrowing.
            e.printStackTrace();
        }
    }
}

/*
 * Watches the global device_idle_constants setting through JobScheduler and passes each new value
 * to the shared tunables. scheduleJob submits a static JobInfo triggered by that setting's URI;
 * onStartJob creates the shared holder if absent, hands it the current string, then schedules the
 * same job again.
 */
package com.cynetor.doze.services;

import common.DozeResources;
import common.TunablesHolder;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

public class DozeTunablesUpdated extends JobService {

    public static final JobInfo jobInfo;

    static {
        // The fixed ID makes each schedule call replace the pending job, so only one watcher
        // exists.
        JobInfo.Builder builder = new JobInfo.Builder(
                4125,
                new ComponentName("com.cynetor.doze", "com.cynetor.doze.services.DozeTunablesUpdated"));
        builder.addTriggerContentUri(
                new JobInfo.TriggerContentUri(
                        Settings.Global.getUriFor("device_idle_constants"),
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));

        jobInfo = builder.build();
    }

    public static void scheduleJob(Context context) {
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Null when the job did not start from a content change; the tunables are then left
        // untouched.
        String[] authorities = params.getTriggeredContentAuthorities();
        if (authorities != null) {
            // Lazily create the shared holder before passing on the new constants
            if (TunablesHolder.instance == null) {
                TunablesHolder.instance = new TunablesHolder(DozeResources.appContext);
            }
            TunablesHolder.instance.tunables.update(
                    Settings.Global.getString(
                            DozeResources.contentResolver,
                            "device_idle_constants"));
        }

        // A content-trigger job fires once per schedule, so it is resubmitted to catch later
        // changes.
        JobScheduler jobScheduler = getSystemService(JobScheduler.class);
        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

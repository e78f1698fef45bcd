/*
 * A WorkManager job that fetches a boolean from ScreenStateChecker and always reports success,
 * passing the value on under the key "screenOn".
 */
package com.cynetor.doze.workers;

import util.ScreenStateChecker;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ScreenStateWorkerImpl extends Worker {
    /**
     * Overwritten on each doWork call, so it holds only this instance's latest reading.
     */
    public boolean screenOn;

    public ScreenStateWorkerImpl(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        screenOn = ScreenStateChecker.isScreenOn();
        // The reading is handed on as the work's output data.
        return ListenableWorker.Result.success(new Data.Builder().putBoolean("screenOn", screenOn).build());

    }
}

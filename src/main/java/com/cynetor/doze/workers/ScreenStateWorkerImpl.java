package com.cynetor.doze.workers;

import util.ScreenStateChecker;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ScreenStateWorkerImpl extends Worker {
    public boolean screenOn;

    public ScreenStateWorkerImpl(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        screenOn = ScreenStateChecker.isScreenOn();
        // Always reports success with no output data, so the reading stays only in screenOn.
        return new ListenableWorker.Result.Success();

    }
}

/*
 * Stand-in for androidx.hilt:hilt-work's WorkerAssistedFactory (served only by Google's Maven): makes
 * one kind of worker for HiltWorkerFactory.
 */
package androidx.hilt.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public interface WorkerAssistedFactory<T extends ListenableWorker> {
    T create(Context appContext, WorkerParameters workerParameters);
}

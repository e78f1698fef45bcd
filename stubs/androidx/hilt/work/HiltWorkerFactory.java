/*
 * Stand-in for androidx.hilt:hilt-work's HiltWorkerFactory (served only by Google's Maven): a
 * WorkerFactory that makes each worker through the WorkerAssistedFactory mapped to its class name,
 * and leaves other classes to WorkManager's default factory. Its constructor is public, since the
 * app's hand-written component builds it.
 */
package androidx.hilt.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import java.util.Map;

import javax.inject.Provider;

public final class HiltWorkerFactory extends WorkerFactory {
    private final Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactories;

    public HiltWorkerFactory(Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactories) {
        this.workerFactories = workerFactories;
    }

    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
        Provider<WorkerAssistedFactory<? extends ListenableWorker>> factoryProvider = workerFactories.get(workerClassName);
        return factoryProvider == null ? null : factoryProvider.get().create(appContext, workerParameters);
    }
}

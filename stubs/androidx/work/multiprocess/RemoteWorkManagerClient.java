/*
 * Stand-in for androidx.work:work-multiprocess's RemoteWorkManagerClient (served only by Google's
 * Maven). work-runtime's own RemoteWorkManager.getInstance loads this class by name; here it hands
 * each call on to WorkManager in this process, where the app's WorkManager configuration already names
 * the main process as the one that runs the work. Continuations, progress and foreground info are
 * left out: the app uses none of them.
 */
package androidx.work.multiprocess;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkQuery;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class RemoteWorkManagerClient extends RemoteWorkManager {
    private final WorkManagerImpl workManager;

    public RemoteWorkManagerClient(Context context, WorkManagerImpl workManager) {
        this.workManager = workManager;
    }

    @Override
    public ListenableFuture<Void> enqueue(WorkRequest request) {
        return done(workManager.enqueue(Collections.singletonList(request)));
    }

    @Override
    public ListenableFuture<Void> enqueue(List<WorkRequest> requests) {
        return done(workManager.enqueue(requests));
    }

    @Override
    public ListenableFuture<Void> enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy, List<OneTimeWorkRequest> work) {
        return done(workManager.enqueueUniqueWork(uniqueWorkName, existingWorkPolicy, work));
    }

    @Override
    public ListenableFuture<Void> enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy, PeriodicWorkRequest periodicWork) {
        return done(workManager.enqueueUniquePeriodicWork(uniqueWorkName, existingPeriodicWorkPolicy, periodicWork));
    }

    @Override
    public ListenableFuture<Void> enqueue(WorkContinuation continuation) {
        return done(continuation.enqueue());
    }

    @Override
    public ListenableFuture<Void> cancelWorkById(UUID id) {
        return done(workManager.cancelWorkById(id));
    }

    @Override
    public ListenableFuture<Void> cancelAllWorkByTag(String tag) {
        return done(workManager.cancelAllWorkByTag(tag));
    }

    @Override
    public ListenableFuture<Void> cancelUniqueWork(String uniqueWorkName) {
        return done(workManager.cancelUniqueWork(uniqueWorkName));
    }

    @Override
    public ListenableFuture<Void> cancelAllWork() {
        return done(workManager.cancelAllWork());
    }

    @Override
    public ListenableFuture<List<WorkInfo>> getWorkInfos(WorkQuery workQuery) {
        return workManager.getWorkInfos(workQuery);
    }

    @Override
    public RemoteWorkContinuation beginWith(List<OneTimeWorkRequest> work) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RemoteWorkContinuation beginUniqueWork(String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy, List<OneTimeWorkRequest> work) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListenableFuture<Void> setProgress(UUID id, Data data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListenableFuture<Void> setForegroundAsync(String id, ForegroundInfo foregroundInfo) {
        throw new UnsupportedOperationException();
    }

    /** Completes when the operation has, failing as it fails. */
    private static ListenableFuture<Void> done(Operation operation) {
        ListenableFuture<Operation.State.SUCCESS> result = operation.getResult();
        return CallbackToFutureAdapter.getFuture(completer -> {
            result.addListener(() -> {
                try {
                    result.get();
                    completer.set(null);
                } catch (ExecutionException e) {
                    completer.setException(e.getCause());
                } catch (InterruptedException e) {
                    completer.setException(e);
                }
            }, Runnable::run);
            return operation;
        });
    }
}

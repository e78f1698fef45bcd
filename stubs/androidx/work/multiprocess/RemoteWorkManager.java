/*
 * Stand-in for androidx.work:work-multiprocess's RemoteWorkManager (served only by Google's Maven).
 * It hands each call on to WorkManager in this process; the app's WorkManager configuration names
 * the main process as the one that runs the work.
 */
package androidx.work.multiprocess;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public final class RemoteWorkManager {
    private final WorkManager workManager;

    private RemoteWorkManager(WorkManager workManager) {
        this.workManager = workManager;
    }

    public static RemoteWorkManager getInstance(Context context) {
        return new RemoteWorkManager(WorkManager.getInstance(context));
    }

    public ListenableFuture<Void> enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy existingWorkPolicy, OneTimeWorkRequest work) {
        return done(workManager.enqueueUniqueWork(uniqueWorkName, existingWorkPolicy, work));
    }

    public ListenableFuture<Void> enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy, PeriodicWorkRequest periodicWork) {
        return done(workManager.enqueueUniquePeriodicWork(uniqueWorkName, existingPeriodicWorkPolicy, periodicWork));
    }

    public ListenableFuture<Void> cancelAllWorkByTag(String tag) {
        return done(workManager.cancelAllWorkByTag(tag));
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

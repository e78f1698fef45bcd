/*
 * WorkManager assisted factory for DozeTunablesUpdates workers. Every worker it builds gets one
 * shared DozeConstantsObserver, created on first use and cached in the component's
 * dozeConstantsObserver field.
 */
package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.doze.DozeConstantsObserver;

import com.cynetor.doze.workers.DozeTunablesUpdates;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;

public class DozeTunablesUpdatesFactory implements WorkerAssistedFactory<ListenableWorker> {

  public final AppComponentImpl component;

  public DozeTunablesUpdatesFactory(AppComponentImpl component ) {
    this.component = component;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    // Double-checked lazy creation of the shared observer, replacing the sentinel once
    Object observer = component.dozeConstantsObserver;
    // A MemoizedSentinel in the field means no observer exists yet; once one is cached, it is
    // reused without taking a lock.
    if (observer instanceof MemoizedSentinel) {
      synchronized (observer) {
        Object current = component.dozeConstantsObserver;
        // Re-read under the lock, so a thread that lost the race takes the observer the winner
        // stored.
        if (current instanceof MemoizedSentinel) {
          current = new DozeConstantsObserver(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
              component.getNaptimePrefs());
          // Throws if building the observer re-entered and stored a different instance in the
          // field meanwhile.
          DoubleCheck.reentrantCheck(component.dozeConstantsObserver, current);
          component.dozeConstantsObserver = current;
        }
        observer = current;
      }
    }
    return new DozeTunablesUpdates(appContext, workerParameters,
        (DozeConstantsObserver) observer);
  }
}

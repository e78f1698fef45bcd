package app.di;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.doze.DozeConstantsObserver;

import com.cynetor.doze.workers.DozeTunablesUpdates;

public class DozeTunablesUpdatesFactory implements e.n.b.b_2 {

  public final AppComponent2 components;

  public DozeTunablesUpdatesFactory(AppComponent2 components ) {
    this.components = components;
  }

  @Override
  public ListenableWorker a(Context appContext, WorkerParameters workerParameters) {
    AppComponent2 components = this.components;
    // Double-checked lazy creation of the shared observer, replacing the sentinel once
    Object observer = components.dozeConstantsObserver;
    if (observer instanceof f.b.c_2) {
      // Locks on the sentinel object itself, so every thread that saw it waits on the same
      // monitor.
      synchronized (observer) {
        Object current = components.dozeConstantsObserver;
        // Rechecked inside the lock because another thread may have replaced the sentinel while
        // this one waited.
        if (current instanceof f.b.c_2) {
          current = new DozeConstantsObserver(b.c.b.b.a.y0(components.applicationContextModule),
              components.getNotificationHelper());
          f.b.a.a(components.dozeConstantsObserver, current);
          components.dozeConstantsObserver = current;
        }
        // Threads that find the observer already built skip the lock and use the stored value.
        observer = current;
      }
    }
    return new DozeTunablesUpdates(appContext, workerParameters,
        (DozeConstantsObserver) observer);
  }
}

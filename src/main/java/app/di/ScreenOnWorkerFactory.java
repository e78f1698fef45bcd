/*
 * WorkManager assisted factory that builds a ScreenOnWorker from the runtime context and
 * parameters plus three dependencies read from the application component.
 */
package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.ScreenOnWorker;

public class ScreenOnWorkerFactory implements WorkerAssistedFactory<ListenableWorker> {

  public final AppComponentImpl component;

  public ScreenOnWorkerFactory(AppComponentImpl component ) {
    this.component = component;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    // Root status comes before doze utilities here, the reverse of ScreenOffWorkerFactory, to
    // match this constructor.
    return new ScreenOnWorker(appContext, workerParameters,
            component.getNaptimePrefs(),
            component.getRootStatus(),
            component.getDozeUtils());
  }
}

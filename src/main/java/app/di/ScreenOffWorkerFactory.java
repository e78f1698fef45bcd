/*
 * WorkManager assisted factory that builds a ScreenOffWorker from the runtime context and
 * parameters plus three dependencies read from the application component.
 */
package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.ScreenOffWorker;

public class ScreenOffWorkerFactory implements WorkerAssistedFactory<ListenableWorker> {

  public final AppComponentImpl component;

  public ScreenOffWorkerFactory(AppComponentImpl component ) {
    this.component = component;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    // Order here is preferences, doze utilities, root status, which ScreenOnWorkerFactory does not
    // share.
    return new ScreenOffWorker(appContext, workerParameters,
        component.getNaptimePrefs(),
        component.getDozeUtils(),
        component.getRootStatus());
  }
}

/*
 * WorkManager assisted factory that builds a BootService from the runtime context and parameters
 * plus three dependencies read from the application component.
 */
package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.BootService;

public class BootServiceFactory implements WorkerAssistedFactory<ListenableWorker> {

  /**
   * Read on every create call, so dependencies are fetched when each worker is built.
   */
  public final AppComponentImpl component;

  public BootServiceFactory(AppComponentImpl component ) {
    this.component = component;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    return new BootService(appContext, workerParameters,
            component.getNaptimePrefs(),
            component.getLastSessionPrefs(),
            component.getDozeUtils());
  }
}

/*
 * WorkManager assisted factory that builds a DeviceIdleController from the runtime context and
 * parameters plus three dependencies read from the application component.
 */
package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.DeviceIdleController;

public class DeviceIdleControllerFactory implements WorkerAssistedFactory<ListenableWorker> {

  public final AppComponentImpl component;

  public DeviceIdleControllerFactory(AppComponentImpl component ) {
    this.component = component;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    // Arguments follow the constructor's order: preferences, doze utilities, then root status.
    return new DeviceIdleController(appContext, workerParameters,
        component.getNaptimePrefs(),
        component.getDozeUtils(),
        component.getRootStatus());
  }
}

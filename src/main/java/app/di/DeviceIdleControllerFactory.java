package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.DeviceIdleController;

public class DeviceIdleControllerFactory implements WorkerAssistedFactory<ListenableWorker> {

  public final AppComponent2 components;

  public DeviceIdleControllerFactory(AppComponent2 components ) {
    this.components = components;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    return new DeviceIdleController(appContext, workerParameters,
        components.getNotificationHelper(),
        components.getDozeController(),
        components.getDozeUtils());
  }
}

package app.di;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.DeviceIdleController;

public class DeviceIdleControllerFactory implements e.n.b.b_2 {

  public final AppComponent2 components;

  public DeviceIdleControllerFactory(AppComponent2 components ) {
    this.components = components;
  }

  @Override
  public ListenableWorker a(Context appContext, WorkerParameters workerParameters) {
    return new DeviceIdleController(appContext, workerParameters,
        components.getNotificationHelper(),
        components.getDozeController(),
        components.getDozeUtils());
  }
}

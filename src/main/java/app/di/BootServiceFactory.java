package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.BootService;

public class BootServiceFactory implements WorkerAssistedFactory<ListenableWorker> {

  public final AppComponent2 components;

  public BootServiceFactory(AppComponent2 components ) {
    this.components = components;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    return new BootService(appContext, workerParameters,
            components.getNotificationHelper(),
            components.getStatsHelper(),
            components.getDozeController());
  }
}

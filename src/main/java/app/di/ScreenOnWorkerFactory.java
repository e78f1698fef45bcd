package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.ScreenOnWorker;

public class ScreenOnWorkerFactory implements WorkerAssistedFactory<ListenableWorker> {

  public final AppComponent2 components;

  public ScreenOnWorkerFactory(AppComponent2 components ) {
    this.components = components;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    return new ScreenOnWorker(appContext, workerParameters,
            components.getNotificationHelper(),
            components.getDozeUtils(),
            components.getDozeController());
  }
}

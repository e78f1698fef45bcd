package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.NewDozeStateWorker;

public class NewDozeStateWorkerFactory implements WorkerAssistedFactory<ListenableWorker> {

  public final AppComponent2 components;

  public NewDozeStateWorkerFactory(AppComponent2 components ) {
    this.components = components;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    return new NewDozeStateWorker(appContext, workerParameters,
        components.getNotificationHelper(),
        components.getStatsHelper(),
        components.getDozeHelper(),
        components.getDozeController(),
        components.getDozeUtils());
  }
}

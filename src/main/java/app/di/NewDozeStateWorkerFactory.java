package app.di;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.NewDozeStateWorker;

public class NewDozeStateWorkerFactory implements e.n.b.b_2 {

  public final AppComponent2 components;

  public NewDozeStateWorkerFactory(AppComponent2 components ) {
    this.components = components;
  }

  @Override
  public ListenableWorker a(Context appContext, WorkerParameters workerParameters) {
    return new NewDozeStateWorker(appContext, workerParameters,
        components.getNotificationHelper(),
        components.getStatsHelper(),
        components.getDozeHelper(),
        components.getDozeController(),
        components.getDozeUtils());
  }
}

package app.di;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.ScreenOffWorker;

public class ScreenOffWorkerFactory implements e.n.b.b_2 {

  public final AppComponent2 components;

  public ScreenOffWorkerFactory(AppComponent2 components ) {
    this.components = components;
  }

  @Override
  public ListenableWorker a(Context appContext, WorkerParameters workerParameters) {
    return new ScreenOffWorker(appContext, workerParameters,
        components.getNotificationHelper(),
        components.getDozeController(),
        components.getDozeUtils());
  }
}

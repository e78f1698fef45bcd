package app.di;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.ScreenOnWorker;

public class ScreenOnWorkerFactory implements e.n.b.b_2 {

  public final AppComponent2 components;

  public ScreenOnWorkerFactory(AppComponent2 components ) {
    this.components = components;
  }

  @Override
  public ListenableWorker a(Context appContext, WorkerParameters workerParameters) {
    return new ScreenOnWorker(appContext, workerParameters,
            components.getNotificationHelper(),
            components.getDozeUtils(),
            components.getDozeController());
  }
}

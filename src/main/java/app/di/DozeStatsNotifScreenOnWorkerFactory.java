package app.di;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.DozeStatsNotifScreenOnWorker;

public class DozeStatsNotifScreenOnWorkerFactory implements e.n.b.b_2 {

  public final AppComponent2 components;

  public DozeStatsNotifScreenOnWorkerFactory(AppComponent2 components ) {
    this.components = components;
  }

  @Override
  public ListenableWorker a(Context appContext, WorkerParameters workerParameters) {
    return new DozeStatsNotifScreenOnWorker(appContext, workerParameters,
        components.getNotificationHelper(),
        components.getStatsHelper());
  }
}

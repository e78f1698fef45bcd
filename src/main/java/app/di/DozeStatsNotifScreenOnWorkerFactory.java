/*
 * WorkManager assisted factory that builds a DozeStatsNotifScreenOnWorker from the runtime context
 * and parameters plus two preference stores read from the application component.
 */
package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.DozeStatsNotifScreenOnWorker;

public class DozeStatsNotifScreenOnWorkerFactory implements WorkerAssistedFactory<ListenableWorker> {

  public final AppComponentImpl component;

  public DozeStatsNotifScreenOnWorkerFactory(AppComponentImpl component ) {
    this.component = component;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    // The session preferences come second, after the general preferences, to match the
    // constructor.
    return new DozeStatsNotifScreenOnWorker(appContext, workerParameters,
        component.getNaptimePrefs(),
        component.getLastSessionPrefs());
  }
}

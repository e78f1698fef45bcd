/*
 * WorkManager assisted factory that builds a NewDozeStateWorker from the runtime context and
 * parameters plus five dependencies read from the application component.
 */
package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.NewDozeStateWorker;

public class NewDozeStateWorkerFactory implements WorkerAssistedFactory<ListenableWorker> {

  public final AppComponentImpl component;

  public NewDozeStateWorkerFactory(AppComponentImpl component ) {
    this.component = component;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    // Three preference stores come first, then doze utilities and root status, matching the
    // constructor's order.
    return new NewDozeStateWorker(appContext, workerParameters,
        component.getNaptimePrefs(),
        component.getLastSessionPrefs(),
        component.getDozeHistoryPrefs(),
        component.getDozeUtils(),
        component.getRootStatus());
  }
}

/*
 * WorkManager assisted factory that builds a VideoAdWarning worker, whose only dependency from the
 * component is the preference store.
 */
package app.di;

import android.content.Context;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.cynetor.doze.workers.VideoAdWarning;

public class VideoAdWarningFactory implements WorkerAssistedFactory<ListenableWorker> {

  public final AppComponentImpl component;

  public VideoAdWarningFactory(AppComponentImpl component ) {
    this.component = component;
  }

  @Override
  public ListenableWorker create(Context appContext, WorkerParameters workerParameters) {
    return new VideoAdWarning(appContext, workerParameters,
        component.getNaptimePrefs());
  }
}

/*
 * Injection method for the experiments activity, implemented by ActivityInjectors.
 */
package app.activity;

import com.cynetor.doze.activities.ExperimentsActivity;

public interface ExperimentsInjector {

  void injectExperiments(ExperimentsActivity activity);
}

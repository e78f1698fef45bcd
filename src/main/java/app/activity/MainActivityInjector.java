/*
 * Injection method for the main activity, implemented by ActivityInjectors.
 */
package app.activity;

import com.cynetor.doze.activities.MainActivity;

public interface MainActivityInjector {

  void injectMain(MainActivity activity);
}

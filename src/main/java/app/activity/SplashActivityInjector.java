package app.activity;

import com.cynetor.doze.activities.SplashActivity;

/**
 * The interface the Dagger generated component should implement.
 */
public interface SplashActivityInjector {

  /**
   * Called once per activity from SplashActivityBase.onCreate, before super.onCreate.
   */
  void injectSplash(SplashActivity activity);
}

/*
 * Base activity that builds an activity component on first use, injects the concrete
 * SplashActivity subclass through SplashActivityInjector on its first onCreate, and serves view
 * models through the component-aware default factory.
 */
package app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.cynetor.doze.activities.SplashActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class SplashActivityBase extends AppCompatActivity implements GeneratedComponentManager<Object> {
  // Lazily created component manager
  public volatile ActivityComponentManager component;
  /**
   * Held only while the component is still null, so two threads can't each build a manager.
   */
  public final Object lock = new Object();
  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    if (component == null) {
      synchronized (lock) {
        if (component == null) {
          component = new ActivityComponentManager(this);
        }
      }
    }
    return component.generatedComponent();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set the flag before injecting so a second onCreate on the same instance skips injection; the
    // cast requires the subclass to be SplashActivity.
    if (!injected) {
      injected = true;
      ((SplashActivityInjector) generatedComponent()).injectSplash((SplashActivity) this);
    }
    // Injection comes first so members are ready before the superclass restores state and
    // fragments.
    super.onCreate(savedInstanceState);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this);
  }
}

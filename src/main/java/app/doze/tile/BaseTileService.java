/*
 * Base quick-settings tile service that builds a service component on first use and, on its first
 * onCreate, injects the concrete ScriptTileService through TileServiceInjector before the
 * framework's own creation work.
 */
package app.doze.tile;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.quicksettings.TileService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * TileService exists only from API 24, so this class targets that level.
 */
@TargetApi(Build.VERSION_CODES.N)
public abstract class BaseTileService extends TileService implements GeneratedComponentManager<Object> {
  // Lazily created component manager
  public volatile ServiceComponentManager component;
  public final Object lock = new Object();
  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    // Double-checked under the lock, so only one ServiceComponentManager is built.
    if (component == null) {
      synchronized (lock) {
        if (component == null) {
          component = new ServiceComponentManager(this);
        }
      }
    }
    return component.generatedComponent();
  }

  @Override
  public void onCreate() {
    if (!injected) {
      // The flag is set before injecting so a repeated onCreate skips it; the cast requires the
      // subclass to be ScriptTileService.
      injected = true;
      ((TileServiceInjector) generatedComponent()).inject((ScriptTileService) this);
    }
    super.onCreate();
  }
}

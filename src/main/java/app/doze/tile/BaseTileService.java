package app.doze.tile;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.quicksettings.TileService;

import f.a.a.c.c.f_2;

/**
 * Runs before super.onCreate so fields are set first; the cast below requires this instance to be
 * a ScriptTileService.
 */
@TargetApi(Build.VERSION_CODES.N)
public abstract class BaseTileService extends TileService implements f.a.b.b_2 {
  // Lazily created component manager
  public volatile f_2 component;
  public final Object lock = new Object();
  public boolean injected = false;

  @Override
  public final Object e() {
    // Double-checked under the lock, so only one f_2 is built.
    if (component == null) {
      synchronized (lock) {
        if (component == null) {
          component = new f_2(this);
        }
      }
    }
    return component.e();
  }

  @Override
  public void onCreate() {
    if (!injected) {
      injected = true;
      ((TileServiceInjector) e()).inject((ScriptTileService) this);
    }
    super.onCreate();
  }
}

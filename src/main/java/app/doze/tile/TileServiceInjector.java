package app.doze.tile;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * The interface the Dagger generated component should implement.
 */
@TargetApi(Build.VERSION_CODES.N)
public interface TileServiceInjector {

  /**
   * Called once per service, from BaseTileService.onCreate, before super.onCreate.
   */
  void inject(ScriptTileService service);
}

package app.di;

import app.doze.tile.TileServiceInjector;

/**
 * Implementations must provide TileServiceInjector.inject, which BaseTileService reaches through a
 * cast.
 */
public abstract class TileInjectors implements
    TileServiceInjector,

    f.a.b.a {
}

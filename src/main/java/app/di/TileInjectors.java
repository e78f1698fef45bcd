/*
 * Service component contract that also injects the quick-settings tile service through
 * TileServiceInjector.
 */
package app.di;

import app.doze.tile.TileServiceInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class TileInjectors implements
    TileServiceInjector,
    ServiceComponent,
    GeneratedComponent {
}

package app.di;

import app.doze.preferences.DozeSettingsInjector;
import app.doze.preferences.DozeTunablesInjector;
import app.doze.preferences.ExperimentsInjector;
import app.doze.preferences.SupportInjector;

/**
 * Combines the four preference injector interfaces without declaring any methods itself.
 */
public abstract class WorkerInjectors implements
    DozeSettingsInjector,
    DozeTunablesInjector,
    ExperimentsInjector,
    SupportInjector,

    f.a.a.c.b.b_2,
    f.a.b.a {
}

package app.di;

import app.activity.DonationsInjector;
import app.activity.DozeStatsInjector;
import app.activity.ExperimentsInjector;
import app.activity.MainActivityInjector;
import app.activity.SplashActivityInjector;

/**
 * Combines all five activity injector interfaces, so one implementation can satisfy every activity
 * base's cast.
 */
public abstract class ActivityInjectors implements
    DonationsInjector,
    DozeStatsInjector,
    ExperimentsInjector,
    MainActivityInjector,
    SplashActivityInjector,

    f.a.a.c.b.a,
    f.a.a.c.c.e_2.a,
    f.a.b.a {
}

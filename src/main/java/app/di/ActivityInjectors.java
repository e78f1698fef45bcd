/*
 * Activity component contract that joins the five activity injector interfaces with the Hilt
 * activity component and its view-model and fragment-builder entry points. One component object
 * can then satisfy each cast the activity base classes make in onCreate.
 */
package app.di;

import app.activity.DonationsInjector;
import app.activity.DozeStatsInjector;
import app.activity.ExperimentsInjector;
import app.activity.MainActivityInjector;
import app.activity.SplashActivityInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityInjectors implements
    DonationsInjector,
    DozeStatsInjector,
    ExperimentsInjector,
    MainActivityInjector,
    SplashActivityInjector,

    ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    GeneratedComponent {
}

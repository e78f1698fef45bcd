/*
 * Fragment component contract that joins four preference-screen injectors with the fragment
 * view-model entry point. One fragment component object can then inject each of those screens.
 */
package app.di;

import app.doze.preferences.DozeSettingsInjector;
import app.doze.preferences.DozeTunablesInjector;
import app.doze.preferences.ExperimentsInjector;
import app.doze.preferences.SupportInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class WorkerInjectors implements
    DozeSettingsInjector,
    DozeTunablesInjector,
    ExperimentsInjector,
    SupportInjector,

    FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    GeneratedComponent {
}

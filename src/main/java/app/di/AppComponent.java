/*
 * Application-level component contract that joins the App injector and three broadcast-side
 * injectors with the entry points Hilt uses to build activity-retained and service components. A
 * single object therefore answers each of those casts.
 */
package app.di;

import app.broadcast.injection.PowerOffWidgetInjector;
import app.broadcast.injection.ReceiverInjector;
import app.broadcast.injection.VideoAdWarnInjector;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AppComponent implements
    AppInjector,
    PowerOffWidgetInjector,
    ReceiverInjector,
    VideoAdWarnInjector,

    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    GeneratedComponent {
}

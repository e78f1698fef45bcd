/*
 * Base application that supplies the app's dependency component and injects the App instance when
 * the process starts. The component is built from an ApplicationContextModule around this
 * application when first requested through generatedComponent(), then cast to AppInjector to
 * inject.
 */
package app.di;

import com.cynetor.doze.application.App;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class BaseApplication extends android.app.Application implements GeneratedComponentManager<Object> {
    public final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(
                    new ComponentSupplier() {
                        @Override
                        public Object get() {

                            // The AppComponentImpl constructor ignores its second argument, so null
                            // is passed.
                            return new AppComponentImpl(new ApplicationContextModule(BaseApplication.this), null);
                        }
                    });

    @Override
    public final Object generatedComponent() {
        // ApplicationComponentManager calls the supplier once and returns that same component on
        // later calls.
        return componentManager.generatedComponent();
    }


    @Override
    public void onCreate() {
        ((AppInjector) generatedComponent())
                .injectApp((App) this);
        super.onCreate();
    }

}

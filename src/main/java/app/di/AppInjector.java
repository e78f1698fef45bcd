/*
 * Injection method for the App application object, implemented by AppComponent.
 */
package app.di;

import com.cynetor.doze.application.App;

public interface AppInjector {

  void injectApp(App application);
}

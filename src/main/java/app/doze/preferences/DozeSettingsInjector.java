package app.doze.preferences;

import com.cynetor.doze.fragments.DozeSettings;

/**
 * The result of generatedComponent() is cast to this type, so it must implement it.
 */
public interface DozeSettingsInjector {
    void injectDozeSettings(DozeSettings fragment);
}

package app.doze.preferences;

import com.cynetor.doze.fragments.DozeTunables;

/**
 * The result of generatedComponent() is cast to this type, so it must implement it.
 */
public interface DozeTunablesInjector {
    void injectDozeTunables(DozeTunables fragment);
}

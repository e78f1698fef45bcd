package app.doze.preferences;

import com.cynetor.doze.fragments.Support;

/**
 * The result of generatedComponent() is cast to this type, so it must implement it.
 */
public interface SupportInjector {
    void injectSupport(Support fragment);
}

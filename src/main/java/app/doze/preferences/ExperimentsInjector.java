package app.doze.preferences;

import com.cynetor.doze.fragments.Experiments;

/**
 * The result of generatedComponent() is cast to this type, so it must implement it.
 */
public interface ExperimentsInjector {
    void injectExperiments(Experiments fragment);
}

/*
 * Gives a preference fragment Hilt field injection on its first attach. inject() wraps the host
 * context in a fragment-scoped wrapper, builds the component lazily through generatedComponent(),
 * casts it to SupportInjector and hands it this fragment as a Support. getContext() and inflated
 * layouts both see wrappers that carry this fragment. The runtime object must be a Support, or the
 * cast fails.
 */
package app.doze.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;

import com.cynetor.doze.fragments.Support;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class SupportFragmentBase extends PreferenceFragmentCompat implements GeneratedComponentManager<Object> {
    /**
     * This is null until the first inject(), so getContext() returns null before attach.
     */
    public ContextWrapper componentContext;
    /**
     * This stays null until generatedComponent() first runs, which inject() triggers on first
     * attach.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set before the injector runs, so the injection call happens at most once per instance.
     */
    public boolean injected = false;

    // Wraps the host context once and injects the fragment on first attach.
    public final void inject() {
        if (componentContext == null) {
            // super.getContext() is used because this class's getContext() returns componentContext, which is still
            // null here.
            Context context = super.getContext();
            componentContext = new ViewComponentManager.FragmentContextWrapper(context, this);
            if (!injected) {
                injected = true;
                SupportInjector injector = ((SupportInjector) this.generatedComponent());
                injector.injectSupport((Support) this);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // If a wrapper already exists, the activity found from it must be this activity. A
        // re-attach to another activity fails here before inject() runs.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // inject() does nothing once componentContext is set, so reaching it from both overloads
        // injects only once.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Each call wraps the inflater's context afresh, so inflated views get a context carrying
        // this fragment.
        return LayoutInflater.from(new ViewComponentManager.FragmentContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked lock: the volatile field ensures exactly one FragmentComponentManager is built and other
        // threads see it complete.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null before the first attach; the class never clears the wrapper afterwards.
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this);
    }
}

package app.doze.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.cynetor.doze.fragments.DozeSettings;

import e.p.k0;

public abstract class DozeSettingsFragmentBase extends e.s.f_2 implements f.a.b.b_2 {
    /**
     * This is null until the first inject(), so o() returns null before attach.
     */
    public ContextWrapper componentContext;
    public volatile f.a.a.c.c.e_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    // Wraps the host context once and injects the fragment on first attach.
    public final void inject() {
        // Runs once. Later attaches find the wrapper set and do nothing.
        if (componentContext == null) {
            // super.o() is used because this class's o() returns componentContext, which is still
            // null here.
            Context context = super.o();
            componentContext = new f.a.a.c.c.g_2(context, this);
            if (!injected) {
                injected = true;
                DozeSettingsInjector injector = ((DozeSettingsInjector) this.e());
                injector.injectDozeSettings((DozeSettings) this);
            }
        }
    }

    @Override
    public void M(Activity activity) {
        H = true;
        ContextWrapper wrapper = componentContext;
        // The condition holds on first attach, with no wrapper yet, or on reattach to the same
        // activity, and is false for a different activity.
        b.c.b.b.a.o(wrapper == null || f.a.a.c.c.e_2.b(wrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
        inject();
    }

    @Override
    public void N(Context context) {
        super.N(context);
        inject();
    }

    @Override
    public LayoutInflater W(Bundle bundle) {
        LayoutInflater inflater = v();
        return LayoutInflater.from(new f.a.a.c.c.g_2(inflater, this));
    }

    @Override
    public final Object e() {
        // Double-checked lock: the volatile field ensures exactly one e_2 is built and other
        // threads see it complete.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new f.a.a.c.c.e_2(this);
                }
            }
        }
        return componentManager.e();
    }

    @Override
    public Context o() {
        return componentContext;
    }

    @Override
    public k0.b_2 p() {
        return b.c.b.b.a.V(this);
    }
}

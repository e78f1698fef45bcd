package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * The toolbar and nested ContentBinding are stored unchecked, and a null is kept as given.
 */
public final class SettingsBinding implements e.b0.a {

    public final LinearLayout rootView;

    public final MaterialToolbar toolbar;

    public final ContentBinding contentHolder;

    public SettingsBinding(LinearLayout rootView, FragmentContainerView fragmentHost,
            MaterialToolbar toolbar, ContentBinding contentHolder) {
        this.rootView = rootView;

        this.toolbar = toolbar;

        this.contentHolder = contentHolder;
    }

    /**
     * This returns the linear root passed to the constructor.
     */
    @Override
    public View a() {
        return rootView;
    }
}

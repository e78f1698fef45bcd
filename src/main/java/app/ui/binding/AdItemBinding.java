package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Stores both frames unchecked, and a() returns the root.
 */
public final class DualFrameBinding implements e.b0.a {

    public final FrameLayout rootView;

    public final FrameLayout secondaryFrame;

    public DualFrameBinding(FrameLayout rootView, FrameLayout secondaryFrame) {
        this.rootView = rootView;

        this.secondaryFrame = secondaryFrame;
    }

    @Override
    public View a() {
        return rootView;
    }
}

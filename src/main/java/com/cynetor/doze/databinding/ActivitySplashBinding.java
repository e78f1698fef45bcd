package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

/**
 * A binding whose only view is its root frame.
 */
public final class FrameBinding implements e.b0.a {

    public final FrameLayout rootView;

    public FrameBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public View a() {
        return rootView;
    }
}

package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Keeps only the root frame, and the constructor checks nothing.
 */
public final class IconBinding implements e.b0.a {

    public final FrameLayout rootView;

    public IconBinding(FrameLayout rootView, ImageView icon) {
        this.rootView = rootView;
    }

    @Override
    public View a() {
        return rootView;
    }
}

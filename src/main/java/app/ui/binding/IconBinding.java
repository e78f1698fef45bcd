/*
 * Holds the FrameLayout root of an icon container; PreferenceBinding.bind builds it from the view
 * found under R.id.icon.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class IconBinding implements ViewBinding {

    public final FrameLayout rootView;

    public IconBinding(FrameLayout rootView, ImageView icon) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

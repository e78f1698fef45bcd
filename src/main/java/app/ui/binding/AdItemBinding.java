/*
 * Inflates the ad_item layout and pairs its root frame with the inner ad_view_container frame, so
 * a caller can reach the container without a lookup of its own; getRoot hands back the root frame.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.cynetor.doze.R;

/**
 * Stores both frames unchecked, and getRoot() returns the root.
 */
public final class AdItemBinding implements ViewBinding {

    public final FrameLayout rootView;

    public final FrameLayout adViewContainer;

    public AdItemBinding(FrameLayout rootView, FrameLayout adViewContainer) {
        this.rootView = rootView;

        this.adViewContainer = adViewContainer;
    }

    public static AdItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ad_item, parent, attachToParent);
        // findViewById searches the tree under root, so if ad_item has no view with that id, null
        // is what gets stored as adViewContainer.
        return new AdItemBinding((FrameLayout) root, root.findViewById(R.id.ad_view_container));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

/*
 * Inflates activity_main without a parent and holds the frame root, the ad container frame, the
 * bottom bar, the tunables fragment container and the nested upgrade_naptime ContentBinding.
 * inflate finds every child by id, wraps upgrade_naptime through ContentBinding.bind, and passes
 * everything in the constructor's order.
 */
package com.cynetor.doze.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ContentBinding;
import com.cynetor.doze.R;

/**
 * Holds views the caller already found. The constructor does no lookup or null check, and
 * upgradeNaptime is a nested ContentBinding.
 */
public final class ActivityMainBinding implements ViewBinding {

    public final FrameLayout rootView;

    public final FrameLayout adViewContainer;

    public final LinearLayout bottomBar;

    public final FragmentContainerView dozeTunables;

    public final ContentBinding upgradeNaptime;

    /**
     * Three parameters share the type FragmentContainerView, and inflate fills them with
     * doze_settings, doze_tunables and support in that order. dozeTunables takes the second, so
     * reordering them would compile yet bind the wrong container.
     */
    public ActivityMainBinding(FrameLayout rootView, FrameLayout adViewContainer,
            LinearLayout bottomBar, FragmentContainerView dozeSettings,
            FragmentContainerView dozeTunables, NestedScrollView scrollView,
            FragmentContainerView support, ContentBinding upgradeNaptime) {
        this.rootView = rootView;

        this.adViewContainer = adViewContainer;

        this.bottomBar = bottomBar;

        this.dozeTunables = dozeTunables;

        this.upgradeNaptime = upgradeNaptime;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent the top view returns unattached, and it is cast to FrameLayout.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        return new ActivityMainBinding((FrameLayout) root, root.findViewById(R.id.ad_view_container),
                root.findViewById(R.id.bottom_bar), root.findViewById(R.id.doze_settings),
                root.findViewById(R.id.doze_tunables), root.findViewById(R.id.scroll_view),
                root.findViewById(R.id.support),
                ContentBinding.bind(root.findViewById(R.id.upgrade_naptime)));
    }

    /**
     * This returns the frame root passed to the constructor.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}

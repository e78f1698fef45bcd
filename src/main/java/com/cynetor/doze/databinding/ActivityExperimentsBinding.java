/*
 * Inflates activity_experiments and holds its linear root, the toolbar, and the upgrade_naptime
 * sub-view wrapped by ContentBinding.bind. inflate resolves each child by id in the new tree
 * before calling the constructor. getRoot returns the linear root.
 */
package com.cynetor.doze.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ContentBinding;
import com.cynetor.doze.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * The toolbar and nested ContentBinding are stored unchecked, and a null is kept as given.
 */
public final class ActivityExperimentsBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final MaterialToolbar toolbar;

    public final ContentBinding upgradeNaptime;

    public ActivityExperimentsBinding(LinearLayout rootView, FragmentContainerView experiments,
            MaterialToolbar toolbar, ContentBinding upgradeNaptime) {
        this.rootView = rootView;

        this.toolbar = toolbar;

        this.upgradeNaptime = upgradeNaptime;
    }

    public static ActivityExperimentsBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_experiments, null, false);
        // ContentBinding.bind receives whatever findViewById returns, so a missing upgrade_naptime
        // view is left to bind to handle. The experiments container is looked up and passed
        // second.
        return new ActivityExperimentsBinding((LinearLayout) root, root.findViewById(R.id.experiments),
                root.findViewById(R.id.toolbar),
                ContentBinding.bind(root.findViewById(R.id.upgrade_naptime)));
    }

    /**
     * This returns the linear root passed to the constructor.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}

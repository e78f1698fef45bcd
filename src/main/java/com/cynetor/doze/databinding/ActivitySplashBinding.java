/*
 * Inflates activity_splash without a parent and keeps its top view as the only field and the
 * getRoot result.
 */
package com.cynetor.doze.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.cynetor.doze.R;

/**
 * A binding whose only view is its root frame.
 */
public final class ActivitySplashBinding implements ViewBinding {

    public final FrameLayout rootView;

    public ActivitySplashBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        // With no parent and no attach, the layout's own top view is returned, which the cast
        // requires to be a FrameLayout.
        return new ActivitySplashBinding((FrameLayout) inflater.inflate(R.layout.activity_splash, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

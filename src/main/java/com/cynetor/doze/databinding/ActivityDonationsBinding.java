/*
 * Inflates activity_donations without a parent and keeps the coordinator root with the donation
 * list, loading indicator, bottom bar and video-ad row that the donations screen drives. inflate
 * finds each child by id and passes it in the constructor's order. The activity sets getRoot as
 * its content view.
 */
package com.cynetor.doze.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cynetor.doze.R;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds views the caller already found. The constructor does no lookup or null check, so a null
 * argument is stored as is.
 */
public final class ActivityDonationsBinding implements ViewBinding {

    public final CoordinatorLayout rootView;

    public final RecyclerView  donations;

    /**
     * The video-ad click handler makes this indicator visible and hides videoAd while the rewarded
     * ad loads.
     */
    public final LinearProgressIndicator  loading;

    public final BottomAppBar  toolbar;

    public final LinearLayout  videoAd;

    public ActivityDonationsBinding(CoordinatorLayout rootView, RecyclerView donations,
            LinearProgressIndicator loading, TextView summary, TextView title,
            BottomAppBar toolbar, LinearLayout videoAd) {
        this.rootView = rootView;

        this.donations = donations;

        this.loading = loading;

        this.toolbar = toolbar;

        this.videoAd = videoAd;
    }

    public static ActivityDonationsBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attach, inflate returns the layout's own top view, which the
        // cast below takes to be a CoordinatorLayout.
        View root = inflater.inflate(R.layout.activity_donations, null, false);
        return new ActivityDonationsBinding((CoordinatorLayout) root, root.findViewById(R.id.donations),
                root.findViewById(R.id.loading), root.findViewById(R.id.summary),
                root.findViewById(R.id.title), root.findViewById(R.id.toolbar),
                root.findViewById(R.id.video_ad));
    }

    /**
     * This returns the coordinator root.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}

/*
 * Inflates activity_doze_stats without a parent and holds the coordinator root with the
 * empty-state text, extended action button, list, pull-to-refresh wrapper and bottom bar. inflate
 * looks each one up by id in the new tree and passes them in the constructor's parameter order,
 * the container view included.
 */
package com.cynetor.doze.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.cynetor.doze.R;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Holds views the caller already found. The constructor does no lookup or null check, so a null
 * argument is stored as is.
 */
public final class ActivityDozeStatsBinding implements ViewBinding {

    public final CoordinatorLayout rootView;

    public final TextView  emptyView;

    public final ExtendedFloatingActionButton  fab;

    public final RecyclerView  recyclerView;

    public final SwipeRefreshLayout  swipeToRefresh;

    public final BottomAppBar  toolbar;

    /**
     * The first two parameters are both CoordinatorLayout: inflate passes the cast root first and
     * the view with id container second. Their order must be kept in step when either side is
     * edited, since a swap would still compile.
     */
    public ActivityDozeStatsBinding(CoordinatorLayout rootView, CoordinatorLayout container,
            TextView emptyView, ExtendedFloatingActionButton fab, RecyclerView recyclerView,
            SwipeRefreshLayout swipeToRefresh, BottomAppBar toolbar) {
        this.rootView = rootView;

        this.emptyView = emptyView;

        this.fab = fab;

        this.recyclerView = recyclerView;

        this.swipeToRefresh = swipeToRefresh;

        this.toolbar = toolbar;
    }

    public static ActivityDozeStatsBinding inflate(LayoutInflater inflater) {
        // A null parent means the top view comes back unattached, and the cast below needs it to
        // be a CoordinatorLayout.
        View root = inflater.inflate(R.layout.activity_doze_stats, null, false);
        return new ActivityDozeStatsBinding((CoordinatorLayout) root, root.findViewById(R.id.container),
                root.findViewById(R.id.empty_view), root.findViewById(R.id.fab),
                root.findViewById(R.id.recycler_view), root.findViewById(R.id.swipe_to_refresh),
                root.findViewById(R.id.toolbar));
    }

    /**
     * This returns the coordinator root passed to the constructor.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}

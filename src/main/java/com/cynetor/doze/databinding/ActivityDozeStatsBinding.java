package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds views the caller already found. The constructor does no lookup or null check, so a null
 * argument is stored as is.
 */
public final class HomeBinding implements e.b0.a {

    public final CoordinatorLayout rootView;

    public final TextView  statusText;

    public final FloatingActionButton  actionButton;

    public final RecyclerView  list;

    public final SwipeRefreshLayout  refreshLayout;

    public final BottomAppBar  bottomBar;

    public HomeBinding(CoordinatorLayout rootView, CoordinatorLayout snackContainer,
            TextView statusText, FloatingActionButton actionButton, RecyclerView list,
            SwipeRefreshLayout refreshLayout, BottomAppBar bottomBar) {
        this.rootView = rootView;

        this.statusText = statusText;

        this.actionButton = actionButton;

        this.list = list;

        this.refreshLayout = refreshLayout;

        this.bottomBar = bottomBar;
    }

    /**
     * This returns the coordinator root passed to the constructor.
     */
    @Override
    public View a() {
        return rootView;
    }
}

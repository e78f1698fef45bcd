package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds views the caller already found. The constructor does no lookup or null check, so a null
 * argument is stored as is.
 */
public final class ListBinding implements e.b0.a {

    public final CoordinatorLayout rootView;

    public final RecyclerView  list;

    public final LinearProgressIndicator  progressBar;

    public final BottomAppBar  bottomBar;

    public final LinearLayout  footerLayout;

    public ListBinding(CoordinatorLayout rootView, RecyclerView list,
            LinearProgressIndicator progressBar, TextView emptyText, TextView snackbarText,
            BottomAppBar bottomBar, LinearLayout footerLayout) {
        this.rootView = rootView;

        this.list = list;

        this.progressBar = progressBar;

        this.bottomBar = bottomBar;

        this.footerLayout = footerLayout;
    }

    /**
     * This returns the coordinator root.
     */
    @Override
    public View a() {
        return rootView;
    }
}

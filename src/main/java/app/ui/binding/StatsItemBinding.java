package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds three text views the caller already found, and the constructor checks none for null.
 */
public final class RowBinding implements e.b0.a {

    public final LinearLayout rootView;

    public final TextView titleView;

    public final TextView subtitleView;

    public final TextView detailView;

    public RowBinding(LinearLayout rootView, TextView titleView, TextView subtitleView,
            TextView detailView) {
        this.rootView = rootView;

        this.titleView = titleView;

        this.subtitleView = subtitleView;

        this.detailView = detailView;
    }

    @Override
    public View a() {
        return rootView;
    }
}

package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;

/**
 * Holds views the caller already found. The constructor does no lookup or null check, and
 * detailsHolder is a nested ContentBinding.
 */
public final class ContainerBinding implements e.b0.a {

    public final FrameLayout rootView;

    public final FrameLayout headerContainer;

    public final LinearLayout bodyLayout;

    public final FragmentContainerView fragmentHost;

    public final ContentBinding detailsHolder;

    public ContainerBinding(FrameLayout rootView, FrameLayout headerContainer,
            LinearLayout bodyLayout, FragmentContainerView scrollContainer,
            FragmentContainerView fragmentHost, NestedScrollView rowsScroll,
            FragmentContainerView actionsHost, ContentBinding detailsHolder) {
        this.rootView = rootView;

        this.headerContainer = headerContainer;

        this.bodyLayout = bodyLayout;

        this.fragmentHost = fragmentHost;

        this.detailsHolder = detailsHolder;
    }

    /**
     * This returns the frame root passed to the constructor.
     */
    @Override
    public View a() {
        return rootView;
    }
}

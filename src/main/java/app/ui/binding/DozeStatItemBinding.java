package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each item is a nested PreferenceBinding. The group does no lookups and checks no argument for
 * null.
 */
public final class ItemGroupBinding implements e.b0.a {

    public final LinearLayout rootView;

    public final PreferenceBinding itemOne;

    public final PreferenceBinding itemTwo;

    public final PreferenceBinding itemThree;

    public final PreferenceBinding itemFour;

    public ItemGroupBinding(LinearLayout rootView, PreferenceBinding itemOne,
            PreferenceBinding itemTwo, PreferenceBinding itemThree, TextView itemThreeSecond,
            PreferenceBinding itemFour, TextView itemFourSecond) {
        this.rootView = rootView;

        this.itemOne = itemOne;

        this.itemTwo = itemTwo;

        this.itemThree = itemThree;

        this.itemFour = itemFour;
    }

    @Override
    public View a() {
        return rootView;
    }
}

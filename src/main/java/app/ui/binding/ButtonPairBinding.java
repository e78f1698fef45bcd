package app.ui.binding;

import android.view.View;

import com.google.android.material.button.MaterialButton;

/**
 * The root is itself a button; a() returns it, not a container.
 */
public final class ButtonPairBinding implements e.b0.a {

    public final MaterialButton rootView;

    public final MaterialButton trailingButton;

    public ButtonPairBinding(MaterialButton rootView, MaterialButton trailingButton) {
        this.rootView = rootView;

        this.trailingButton = trailingButton;
    }

    @Override
    public View a() {
        return rootView;
    }
}

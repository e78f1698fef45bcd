package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * The root is itself a button; getRoot() returns it, not a container.
 */
public final class ButtonPairBinding implements ViewBinding {

    public final MaterialButton rootView;

    public final MaterialButton negativeButton;

    public ButtonPairBinding(MaterialButton rootView, MaterialButton negativeButton) {
        this.rootView = rootView;

        this.negativeButton = negativeButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

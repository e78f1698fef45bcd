/*
 * Stand-in for androidx.databinding:viewbinding's ViewBinding (served only by Google's Maven): a view
 * binding gives its root view.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}

/*
 * Binds a layout whose root FrameLayout is itself the content frame, after checking that summary
 * and title views exist beneath it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ContentBinding implements ViewBinding {

    public final FrameLayout rootView;

    public final FrameLayout contentFrame;

    public ContentBinding(FrameLayout rootView, FrameLayout contentFrame, TextView summary,
            TextView title) {
        this.rootView = rootView;

        this.contentFrame = contentFrame;
    }

    public static ContentBinding bind(View rootView) {
        int id;
        // The labelled block is left with the id of the first missing view; only a complete lookup
        // returns from inside it. For example, if summary is found but title is not, id becomes
        // android.R.id.title and the exception names that resource.
        missingId: {
            // This throws ClassCastException before any lookup if the root is not a FrameLayout.
            FrameLayout contentFrame = (FrameLayout) rootView;

            TextView summary = rootView.findViewById(android.R.id.summary);
            if (summary == null) {
                id = android.R.id.summary;
                break missingId;
            }
            TextView title = rootView.findViewById(android.R.id.title);
            if (title == null) {
                id = android.R.id.title;
                break missingId;
            }

            return new ContentBinding(contentFrame, contentFrame, summary, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

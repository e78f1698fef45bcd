/*
 * Looks up and holds a preference row's views: an icon container wrapped as an IconBinding, an
 * inner LinearLayout, and summary and title TextViews. bind() checks each required id in a fixed
 * order and throws NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cynetor.doze.R;

public final class PreferenceBinding implements ViewBinding {

    public final FrameLayout rootView;

    public final IconBinding icon;

    public final LinearLayout innerFrame;

    public final TextView summary;

    public final TextView titleText;

    public PreferenceBinding(FrameLayout rootView, IconBinding iconHolder,
            LinearLayout innerFrame, TextView summaryText, TextView titleText) {
        this.rootView = rootView;

        this.icon = iconHolder;

        this.innerFrame = innerFrame;

        this.summary = summaryText;

        this.titleText = titleText;
    }

    public static PreferenceBinding bind(View rootView) {
        int id;
        missingId: {
            // The check order sets which id is reported: the icon container, then its image, then
            // inner_frame, summary and title.
            View iconView = rootView.findViewById(R.id.icon);
            if (iconView == null) {
                id = R.id.icon;
                break missingId;
            }
            // The image is searched inside the icon container, not the whole root. A miss here
            // throws directly, naming android.R.id.icon, instead of leaving through the labelled
            // block.
            ImageView icon = iconView.findViewById(android.R.id.icon);
            if (icon == null) {
                String missingIcon = iconView.getResources().getResourceName(android.R.id.icon);
                throw new NullPointerException("Missing required view with ID: ".concat(missingIcon));
            }
            // This throws ClassCastException if the R.id.icon view is not a FrameLayout.
            IconBinding iconHolder = new IconBinding((FrameLayout) iconView, icon);
            LinearLayout innerFrame = rootView.findViewById(R.id.inner_frame);
            if (innerFrame == null) {
                id = R.id.inner_frame;
                break missingId;
            }
            TextView summaryText = rootView.findViewById(android.R.id.summary);
            if (summaryText == null) {
                id = android.R.id.summary;
                break missingId;
            }
            TextView titleText = rootView.findViewById(android.R.id.title);
            if (titleText == null) {
                id = android.R.id.title;
                break missingId;
            }

            // The root must also be a FrameLayout, or this cast throws after every lookup has
            // succeeded.
            return new PreferenceBinding((FrameLayout) rootView, iconHolder, innerFrame,
                    summaryText, titleText);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

/*
 * Inflates doze_stat_item and exposes four stat rows (battery, deep doze, light doze and
 * screen-off duration), each wrapped by PreferenceBinding.bind around its own sub-view. inflate
 * finds every child by id in the new tree and passes them in the constructor's parameter order.
 * getRoot returns the linear root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cynetor.doze.R;

/**
 * Each item is a nested PreferenceBinding. The group does no lookups and checks no argument for
 * null.
 */
public final class DozeStatItemBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final PreferenceBinding batteryDuration;

    public final PreferenceBinding deepDozeDuration;

    public final PreferenceBinding lightDozeDuration;

    public final PreferenceBinding screenOffDuration;

    /**
     * The argument order must match what inflate passes: battery, deep doze, light doze, the
     * recent-events text, screen-off, then the title text. Swapping two PreferenceBinding
     * arguments would still compile but bind the wrong row.
     */
    public DozeStatItemBinding(LinearLayout rootView, PreferenceBinding batteryDuration,
            PreferenceBinding deepDozeDuration, PreferenceBinding lightDozeDuration, TextView recentEvents,
            PreferenceBinding screenOffDuration, TextView title) {
        this.rootView = rootView;

        this.batteryDuration = batteryDuration;

        this.deepDozeDuration = deepDozeDuration;

        this.lightDozeDuration = lightDozeDuration;

        this.screenOffDuration = screenOffDuration;
    }

    public static DozeStatItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.doze_stat_item, parent, attachToParent);
        return new DozeStatItemBinding((LinearLayout) root,
                PreferenceBinding.bind(root.findViewById(R.id.battery_duration)),
                PreferenceBinding.bind(root.findViewById(R.id.deep_doze_duration)),
                PreferenceBinding.bind(root.findViewById(R.id.light_doze_duration)),
                root.findViewById(R.id.recent_events),
                PreferenceBinding.bind(root.findViewById(R.id.screen_off_duration)),
                root.findViewById(R.id.title));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

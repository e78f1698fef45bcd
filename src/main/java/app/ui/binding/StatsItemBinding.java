/*
 * Inflates stats_item and passes its linear root plus the battery, event and timestamp text views
 * to the constructor, so one row can be filled without further lookups; getRoot returns that root.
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
 * Holds three text views the caller already found, and the constructor checks none for null.
 */
public final class StatsItemBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final TextView battery;

    public final TextView event;

    public final TextView timestamp;

    public StatsItemBinding(LinearLayout rootView, TextView battery, TextView event,
            TextView timestamp) {
        this.rootView = rootView;

        this.battery = battery;

        this.event = event;

        this.timestamp = timestamp;
    }

    public static StatsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.stats_item, parent, attachToParent);
        // The lookups follow the constructor's order: battery, event, timestamp. All three are
        // TextView, so a swapped pair would still compile.
        return new StatsItemBinding((LinearLayout) root, root.findViewById(R.id.battery),
                root.findViewById(R.id.event), root.findViewById(R.id.timestamp));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

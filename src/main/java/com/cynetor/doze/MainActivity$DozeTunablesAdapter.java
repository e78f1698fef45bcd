/*
 * Builds the list for the main screen's RecyclerView. The constructor mixes section headers and
 * tunable items from TunableDefaults into one list and gives each item its settings key. Binding
 * then reads that key's current value from MainActivity.settings and formats it. Each entry's
 * viewType drives both getItemViewType and which layout onCreateViewHolder inflates. Summaries are
 * rebuilt on every bind, so changing the timer preference and calling notifyDataSetChanged
 * switches units without rebuilding the list.
 */
package com.cynetor.doze;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynetor.doze.application.App;
import com.cynetor.doze.utils.TunableDefaults;

import java.util.LinkedList;

public class MainActivity$DozeTunablesAdapter extends RecyclerView.Adapter<MainActivity$DozeTunablesAdapter$ViewHolder> {

    /**
     * These values serve both as RecyclerView view types and as Tunable.viewType.
     */
    private final int TYPE_HEADER = 1;
    private final int TYPE_ITEM = 2;
    private LinkedList<Tunable> tunables = new LinkedList<>();

    public MainActivity$DozeTunablesAdapter() {
        int numberOfHeaders = TunableDefaults.getInstance().headerTitles.size();
        int numberOfTunables = TunableDefaults.getInstance().itemTitles.size();
        int totalSize = numberOfHeaders + numberOfTunables;
        // i walks the combined list positions, and j counts the headers passed so far, so i - j
        // indexes the item lists. Example: at i = 7 the headers at 0 and 6 give j = 2, so item
        // index 5 is used.
        for (int i = 0,j = 0; i < totalSize ; i++) {
            Tunable tunable = new Tunable(this);
            // Headers sit at fixed positions 0, 6 and 14. The key switch below has no case for
            // these positions, so header tunables get no key there.
            if (i == 0 || i == 6 || i == 14) {
                tunable.title = (String) TunableDefaults.getInstance().headerTitles.get(j);
                tunable.viewType = TYPE_HEADER;
                j++;
            } else  {
                tunable.title = (String) TunableDefaults.getInstance().itemTitles.get(i - j);
                tunable.summary = (String) TunableDefaults.getInstance().itemSummaries.get(i - j);
                tunable.viewType = TYPE_ITEM;
            }
            // Keys are tied to absolute list positions. Adding or reordering titles in
            // TunableDefaults means updating these cases and the header positions together.
            switch (i) {
                case 1:
                    tunable.key = "inactive_to";
                    break;

                case 2:
                    tunable.key = "sensing_to";
                    break;

                case 3:
                    tunable.key = "locating_to";
                    break;

                case 4:
                    tunable.key = "location_accuracy";
                    break;

                case 5:
                    tunable.key = "motion_inactive_to";
                    break;

                case 7:
                    tunable.key = "idle_after_inactive_to";
                    break;

                case 8:
                    tunable.key = "idle_pending_to";
                    break;

                case 9:
                    tunable.key = "max_idle_pending_to";
                    break;

                case 10:
                    tunable.key = "idle_pending_factor";
                    break;

                case 11:
                    tunable.key = "idle_to";
                    break;

                case 12:
                    tunable.key = "max_idle_to";
                    break;

                case 13:
                    tunable.key = "idle_factor";
                    break;

                case 15:
                    tunable.key = "min_time_to_alarm";
                    break;

                case 16:
                    tunable.key = "max_temp_app_whitelist_duration";
                    break;

                case 17:
                    tunable.key = "mms_temp_app_whitelist_duration";
                    break;

                case 18:
                    tunable.key = "sms_temp_app_whitelist_duration";
                    break;
            }
            tunables.add(tunable);
        }
    }

    @Override
    public MainActivity$DozeTunablesAdapter$ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_header, parent, false);
            return new MainActivity$DozeTunablesAdapter$ViewHolder(this, headerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preference, parent, false);
            return new MainActivity$DozeTunablesAdapter$ViewHolder(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(MainActivity$DozeTunablesAdapter$ViewHolder holder, int position) {
        Tunable tunable = tunables.get(position);
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            holder.mHeader.setText(tunable.title);
        } else {
            // When timer is true, durations are shown in seconds instead of milliseconds.
            boolean timer = App.prefs.getBoolean("timer", false);
            holder.mTitle.setText(tunable.title);
            // The value is read again from the shared settings map on every bind, so changes to
            // the map appear after notifyDataSetChanged.
            tunable.value = (String) MainActivity.settings.constants.map.get(tunable.key);
            // accuracy and factor tunables are not durations, so they are shown as they are
            if (tunable.key == "location_accuracy" ||
                    tunable.key == "idle_pending_factor" ||
                    tunable.key == "idle_factor") {
                // The == checks compare references. They match because key was assigned from
                // identical string literals, which Java interns.
                holder.mSummary.setText(tunable.value);
            } else {
                if (timer)
                    tunable.value = String.valueOf(Float.valueOf(tunable.value) / 1000);
                // Example: 1800000 with timer on becomes 1800.0 after the float division,
                // formatNumber trims it to 1800, and the row shows "1800 s". With timer off it
                // shows "1800000 ms". tunable.value keeps the formatted form.
                tunable.value = MainActivity.formatNumber(tunable.value);
                holder.mSummary.setText(timer ? tunable.value + " s" : tunable.value + " ms");
            }
            holder.mSummary.setVisibility(View.VISIBLE);
            // Attaching the tunable here is what gives the holder's click handlers their data.
            // Header rows never receive one.
            holder.tunable = tunable;
        }
    }

    @Override
    public int getItemCount() {
        return tunables.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored viewType, 1 or 2, which RecyclerView hands back to
        // onCreateViewHolder.
        return tunables.get(position).viewType;
    }
}

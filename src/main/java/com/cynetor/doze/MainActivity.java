/*
 * Runs the main screen for editing device idle constants. onCreate binds views, sets up the
 * aggressive doze switch from preferences, and creates the shared Settings2 and tunables adapter.
 * It keeps them in static fields so the adapter, holders and dialog code can reach them.
 * restoreDefaults rewrites settings.constants.map and hands an ApplyTunablesEvent to App.bus, and
 * onApplyTunables, which takes that event type, writes the whole map in one shell command. The
 * options menu switches between second and millisecond display and restores defaults, and a
 * background root check can disable both items.
 */
package com.cynetor.doze;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.a.u;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynetor.doze.application.App;
import com.cynetor.doze.events.ApplyTunablesEvent;
import com.cynetor.doze.events.SettingsChangedEvent;
import com.cynetor.doze.utils.ShellCommands;

import java.util.Map;

public class MainActivity extends u implements com.b.a.a.a.e {

    /**
     * These statics are set in onCreate and nulled in onDestroy, so they hold values only while
     * this activity exists.
     */
    public static FragmentManager fragmentManager;
    public static Settings2 settings;
    public static MainActivity$DozeTunablesAdapter tunablesAdapter;
    private Menu menu;

    @Bind(R.id.parent)
    protected View mParent;

    @Bind(R.id.in_app_purchase)
    protected View mInAppPurchase;

    @Bind(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @Bind(R.id.aggressive_doze_switch)
    protected View mAggressiveDoze;
    /**
     * Looked up inside mAggressiveDoze in onCreate rather than bound, so unbind leaves them set.
     */
    protected TextView titleView;

    protected TextView summaryView;
    protected Switch dozeSwitch;

    /**
     * Saves the new state, then updates the summary. The setChecked call repeats the current
     * state, so CompoundButton does not notify again and the listener does not loop.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            setAggressiveDoze(checked);
            updateSummary(checked);
            dozeSwitch.setChecked(checked);
        }
    };

    com.b.a.a.a.c_2 billingProcessor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        App.bus.a((Object) this);
        f().a(8.0F);
        titleView = ButterKnife.findById(mAggressiveDoze, android.R.id.title);
        summaryView = ButterKnife.findById(mAggressiveDoze, android.R.id.summary);
        dozeSwitch = ButterKnife.findById(mAggressiveDoze, R.id.preference_switch);
        titleView.setText(R.string.aggressive_doze_title);
        updateSummary(isAggressiveDoze());
        // The switch and summary are set from the stored preference before the listener is
        // attached, so this initial setChecked does not write the preference back.
        dozeSwitch.setChecked(isAggressiveDoze());
        dozeSwitch.setOnCheckedChangeListener(checkedChangeListener);
        fragmentManager = getFragmentManager();
        settings = new Settings2(App.handler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads MainActivity.settings when binding rows, so settings must be created
        // before the adapter is attached.
        tunablesAdapter = new MainActivity$DozeTunablesAdapter();
        mRecyclerView.setAdapter(tunablesAdapter);
    }

    @OnClick(R.id.broadcasts)
    protected void onBroadcastsClick(View v) {
        new com.afollestad.materialdialogs.m(this)
                .a(R.string.intents)
                .a(new String[]{App.string(R.string.activate_doze_intent), App.string(R.string.deactivate_doze_intent)})
                .a(new BroadcastIntentCallback(this))
                .c();
    }

    private void updateSummary(boolean enabled) {
        summaryView.setText(enabled ? R.string.aggressive_doze_on : R.string.aggressive_doze_off);
    }

    public static boolean isAggressiveDoze() {
        return App.prefs.getBoolean("aggressive_doze", false);
    }

    private void setAggressiveDoze(boolean enabled) {
        // commit writes synchronously, so isAggressiveDoze sees the new value at once.
        App.prefs.edit().putBoolean("aggressive_doze", enabled).commit();
    }

    @OnClick(R.id.aggressive_doze_switch)
    protected void onAggressiveDozeClick() {
        // Tapping the whole row toggles the switch through performClick, which goes through
        // checkedChangeListener like a direct tap on the switch.
        dozeSwitch.performClick();
    }

    @OnClick(R.id.in_app_purchase)
    protected void onInAppPurchaseClick() {
        if (billingProcessor != null && billingProcessor.d()) {
            App.uiHandler.post(new PurchaseDialogTask(this));
        }
    }

    @a.a.a.c_2
    public void onSettingsChanged(SettingsChangedEvent event) {
        billingProcessor.a(this, event.productId);
    }

    @Override
    public void a(String productId, com.b.a.a.a.k details) {
        if (billingProcessor.a(details)) {
            mInAppPurchase.setVisibility(View.GONE);
            billingProcessor.c();
            updateMedal();
        }
    }

    @Override
    public void a(int errorCode, Throwable error) {
    }

    @Override
    public void b_() {
    }

    @Override
    public void b() {
        if (billingProcessor != null && billingProcessor.d()) {
            if (billingProcessor.a("beer") ||
                    billingProcessor.a("hamburger") ||
                    billingProcessor.a("gin")) {
                mInAppPurchase.setVisibility(View.GONE);
                billingProcessor.c();
                updateMedal();
            }
        }
    }

    private void updateMedal() {
        // Nothing happens if the options menu has not been created yet.
        if (menu != null) {
            c.a.a.d medal = c.a.a.a_2.a(this).a(c.a.a.c_2.TROPHY_AWARD).c(Color.BLACK).b().a();
            getMenuInflater().inflate(R.menu.medal, menu);
            menu.findItem(R.id.medal).setIcon(medal);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingProcessor.a(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any dialog already tagged "dialog" is removed in the same transaction, so only one tunable
     * dialog is shown at a time. addToBackStack lets Back undo the transaction. The tunable goes
     * into the arguments as a Parcelable under the key "viewType".
     */
    public static void showTunableDialog(Tunable tunable) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment newFragment = new TunableDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("viewType", tunable);
        newFragment.setArguments(args);
        newFragment.show(ft, "dialog");
    }

    /**
     * Drops a zero fraction: "1800.0" gives "1800", while "0.5" stays "0.5". Parsing goes through
     * Float, so text that is not a number throws NumberFormatException.
     */
    static String formatNumber(String value) {
        float result = Float.valueOf(value);
        int i = (int) result;
        if (i == result)
            return String.valueOf(i);
        else return String.valueOf(result);
    }

    // Writes all tunables as a single device_idle_constants setting
    @a.a.a.c_2
    public void onApplyTunables(ApplyTunablesEvent event) {
        // Example: entries inactive_to=1800000 and idle_factor=2.0 give "settings put global
        // device_idle_constants inactive_to=1800000,idle_factor=2.0", in the map's iteration
        // order. The substring cuts the trailing comma. With an empty map it removes the space
        // after the setting name instead.
        String cmd = "settings put global device_idle_constants ";
        for (Object item : settings.constants.map.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            cmd += (String) entry.getKey();
            cmd += "=";
            cmd += (String) entry.getValue();
            cmd += ",";
        }
        ShellCommands.run(cmd.substring(0, cmd.length() - 1));
    }

    private int findTunableIndex(String key) {
        return settings.constants.map.indexOfKey(key);
    }

    private void restoreDefaults() {
        // Writes fixed values as strings into the map's existing slots: durations in milliseconds,
        // and accuracy and factors as floats such as "20.0". Each key must already be in the map
        // for its index lookup.
        settings.constants.map.setValueAt(findTunableIndex("inactive_to"), String.valueOf(1800000L));
        settings.constants.map.setValueAt(findTunableIndex("sensing_to"), String.valueOf(240000L));
        settings.constants.map.setValueAt(findTunableIndex("locating_to"), String.valueOf(30000L));
        settings.constants.map.setValueAt(findTunableIndex("location_accuracy"), String.valueOf(20.0F));
        settings.constants.map.setValueAt(findTunableIndex("motion_inactive_to"), String.valueOf(600000L));
        settings.constants.map.setValueAt(findTunableIndex("idle_after_inactive_to"), String.valueOf(1800000L));
        settings.constants.map.setValueAt(findTunableIndex("idle_pending_to"), String.valueOf(300000L));
        settings.constants.map.setValueAt(findTunableIndex("max_idle_pending_to"), String.valueOf(600000L));
        settings.constants.map.setValueAt(findTunableIndex("idle_pending_factor"), String.valueOf(2.0F));
        settings.constants.map.setValueAt(findTunableIndex("idle_to"), String.valueOf(3600000L));
        settings.constants.map.setValueAt(findTunableIndex("max_idle_to"), String.valueOf(21600000L));
        settings.constants.map.setValueAt(findTunableIndex("idle_factor"), String.valueOf(2.0F));
        settings.constants.map.setValueAt(findTunableIndex("min_time_to_alarm"), String.valueOf(3600000L));
        settings.constants.map.setValueAt(findTunableIndex("max_temp_app_whitelist_duration"), String.valueOf(300000L));
        settings.constants.map.setValueAt(findTunableIndex("mms_temp_app_whitelist_duration"), String.valueOf(60000L));
        settings.constants.map.setValueAt(findTunableIndex("sms_temp_app_whitelist_duration"), String.valueOf(20000L));
        // Refreshes the list, then hands an ApplyTunablesEvent to App.bus, the event type
        // onApplyTunables takes.
        tunablesAdapter.notifyDataSetChanged();
        App.bus.c(new ApplyTunablesEvent());
    }

    // Warns and disables the menu actions when root access is unavailable
    final void checkRoot() {
        if (!b.a.a.d.a()) {
            // -2 is Snackbar.LENGTH_INDEFINITE, so the bar stays until its OK action dismisses it.
            final Snackbar snackbar = Snackbar.make(mParent, R.string.no_root, -2);
            snackbar.setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
            // The menu changes are posted to App.handler rather than made on the thread running
            // the check.
            App.handler.post(new Runnable() {
                @Override
                public void run() {
                    menu.findItem(R.id.timer).setEnabled(false);
                    menu.findItem(R.id.restore_defaults).setEnabled(false);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        inflater.inflate(R.menu.timer, menu);
        this.menu = menu;
        // The root check runs on a new thread, so the menu is returned and shown before the result
        // is known. checkRoot needs this.menu, which is assigned just above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkRoot();
            }
        }).start();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.timer:
                // Flips the stored timer flag. notifyDataSetChanged rebinds every row, which
                // recomputes the summaries in the new unit.
                App.prefs.edit().putBoolean("timer", App.prefs.getBoolean("timer", false) ? false : true).commit();
                tunablesAdapter.notifyDataSetChanged();
                break;

            case R.id.restore_defaults:
                restoreDefaults();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mParent.getViewTreeObserver().addOnGlobalLayoutListener(new ParentLayoutListener(this));
    }

    @Override
    protected void onDestroy() {
        if (billingProcessor != null) {
            if (billingProcessor.d())
                billingProcessor.c();
            billingProcessor = null;
        }
        // showTunableDialog and the adapter's binding use these statics, so they may only run
        // between onCreate and this point.
        tunablesAdapter = null;
        fragmentManager = null;
        settings = null;
        ButterKnife.unbind(this);
        App.bus.b(this);
        super.onDestroy();
    }
}

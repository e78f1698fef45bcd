/*
 * Holds one row of the tunables list. The constructor binds its views through ButterKnife, and the
 * adapter fills tunable when it binds an item row. The preference click passes that tunable to
 * MainActivity.showTunableDialog. The icon click hands its title and summary to a dialog builder.
 */
package com.cynetor.doze;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class MainActivity$DozeTunablesAdapter$ViewHolder extends RecyclerView.ViewHolder {

    @Bind(android.R.id.title)
    protected TextView mTitle;

    @Bind(android.R.id.summary)
    protected TextView mSummary;

    @Bind(R.id.header)
    protected TextView mHeader;

    /**
     * Set only in the adapter's onBindViewHolder for item rows, so it stays null on header
     * holders. Both click handlers read it.
     */
    Tunable tunable;
    final MainActivity$DozeTunablesAdapter adapter;

    public MainActivity$DozeTunablesAdapter$ViewHolder(MainActivity$DozeTunablesAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.preference_parent)
    protected void onPreferenceClick() {
        MainActivity.showTunableDialog(tunable);
    }

    @OnClick(R.id.icon_frame)
    protected void onIconFrameClick(View v) {
        new com.afollestad.materialdialogs.m(v.getContext()).a(tunable.title).b(tunable.summary).b(R.string.ok).c();
    }
}

/*
 * Connects a tunables row holder to its item view. Every lookup is optional, because the header
 * layout and the item layout each contain only some of these ids. An absent id leaves its field
 * null or skips its listener.
 */
package com.cynetor.doze;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainActivity$DozeTunablesAdapter$ViewHolder$$ViewBinder implements ButterKnife.ViewBinder<MainActivity$DozeTunablesAdapter$ViewHolder> {

    @Override
    public void bind(ButterKnife.Finder finder, final MainActivity$DozeTunablesAdapter$ViewHolder target, Object source) {
        // findOptionalView passes null for an id the row lacks, so this field stays null on such
        // rows.
        target.mTitle = (TextView) finder.castView((View) finder.findOptionalView(source, android.R.id.title, null), android.R.id.title, "field 'mTitle'");
        target.mSummary = (TextView) finder.castView((View) finder.findOptionalView(source, android.R.id.summary, null), android.R.id.summary, "field 'mSummary'");
        target.mHeader = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.header, null), R.id.header, "field 'mHeader'");
        View view;
        view = (View) finder.findOptionalView(source, R.id.preference_parent, null);
        // The null check skips the listener on rows whose layout has no such view.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.onPreferenceClick();
                }
            });
        }
        view = (View) finder.findOptionalView(source, R.id.icon_frame, null);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.onIconFrameClick(v);
                }
            });
        }
    }

    /**
     * Only the three text view fields are cleared here. The click listeners stay attached to their
     * views.
     */
    @Override
    public void unbind(MainActivity$DozeTunablesAdapter$ViewHolder target) {
        target.mTitle = null;
        target.mSummary = null;
        target.mHeader = null;
    }
}

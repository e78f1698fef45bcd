/*
 * Connects MainActivity's fields and click handlers to its inflated layout. bind looks up each
 * view by id through the finder and stores it in the activity's field. It also attaches listeners
 * that pass clicks to the activity's handler methods. unbind clears the stored view fields.
 */
package com.cynetor.doze;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder implements ButterKnife.ViewBinder<MainActivity> {

    @Override
    public void bind(ButterKnife.Finder finder, final MainActivity target, Object source) {
        // findRequiredView is given a description naming the field and method, so a missing view
        // is reported by what it was meant for.
        target.mParent = (View) finder.findRequiredView(source, R.id.parent, "field 'mParent'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.in_app_purchase, "field 'mInAppPurchase' and method 'onInAppPurchaseClick'");
        target.mInAppPurchase = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onInAppPurchaseClick();
            }
        });
        // castView checks the found view against RecyclerView and uses the same description if it
        // fails.
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.aggressive_doze_switch, "field 'mAggressiveDoze' and method 'onAggressiveDozeClick'");
        target.mAggressiveDoze = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onAggressiveDozeClick();
            }
        });
        // The broadcasts view only gets a listener and is never stored in a field, so unbind has
        // nothing to clear for it. The clicked view is passed on to the handler.
        view = (View) finder.findRequiredView(source, R.id.broadcasts, "method 'onBroadcastsClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onBroadcastsClick(v);
            }
        });
    }

    @Override
    public void unbind(MainActivity target) {
        target.mParent = null;
        target.mInAppPurchase = null;
        target.mRecyclerView = null;
        target.mAggressiveDoze = null;
    }
}

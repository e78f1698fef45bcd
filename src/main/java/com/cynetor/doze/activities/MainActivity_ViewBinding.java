/*
 * Binds the main screen's parent, toolbar, purchase view, tunables card and support fragment
 * container onto a MainActivity, and sends clicks on the purchase view to onInAppPurchaseClick;
 * unbind clears the fields and that click handler.
 */
package com.cynetor.doze.activities;

import a.DebouncedClickListener;
import a.ViewFinder;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

import butterknife.Unbinder;

import com.cynetor.doze.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;
  private View inAppPurchaseView;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;
    target.parent = ViewFinder.find(source, R.id.parent, "field 'parent'", ViewGroup.class);
    target.toolbar = ViewFinder.find(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // This view is both a field and a click target, so one lookup is stored twice: in the target
    // and in the binding's own inAppPurchaseView.
    view = ViewFinder.find(source, R.id.in_app_purchase, "field 'inAppPurchase' and method 'onInAppPurchaseClick'");
    target.inAppPurchase = view;
    inAppPurchaseView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onInAppPurchaseClick();
      }
    });
    target.dozeTunablesCard = ViewFinder.find(source, R.id.doze_tunables_card, "field 'dozeTunablesCard'", ViewGroup.class);
    target.support = ViewFinder.find(source, R.id.support, "field 'support'", FragmentContainerView.class);
  }

  @Override
  public void unbind() {
    target.parent = null;
    target.toolbar = null;
    target.inAppPurchase = null;
    target.dozeTunablesCard = null;
    target.support = null;
    target = null;
    // The listener is removed through the binding's copy because target.inAppPurchase was already
    // nulled, and the listener still holds the activity.
    inAppPurchaseView.setOnClickListener(null);
    inAppPurchaseView = null;
  }
}

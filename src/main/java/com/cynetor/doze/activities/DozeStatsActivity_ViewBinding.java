/*
 * Binds the stats screen's toolbar, container, list, empty text and progress bar onto a
 * DozeStatsActivity, and gives the fab view click and long-click handlers that call the target's
 * reset methods; unbind undoes both.
 */
package com.cynetor.doze.activities;

import a.DebouncedClickListener;
import a.ViewFinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynetor.doze.R;
import com.google.android.material.bottomappbar.BottomAppBar;

public class DozeStatsActivity_ViewBinding implements Unbinder {
  private DozeStatsActivity target;
  private View fabView;

  public DozeStatsActivity_ViewBinding(DozeStatsActivity target, View source) {
    this.target = target;
    target.toolbar = ViewFinder.find(source, R.id.toolbar, "field 'toolbar'", BottomAppBar.class);
    target.container = ViewFinder.find(source, R.id.container, "field 'container'", ViewGroup.class);
    target.recyclerView = ViewFinder.find(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = ViewFinder.find(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    target.progressBar = ViewFinder.find(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    View view;
    // One lookup serves both handlers, so the description names both methods.
    view = ViewFinder.find(source, R.id.fab, "method 'onResetClick' and method 'onResetLongClick'");
    fabView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetClick();
      }
    });
    // The boolean from onResetLongClick is returned as is; under Android's rules, true marks the
    // long press as consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onResetLongClick();
      }
    });
  }

  @Override
  public void unbind() {
    target.toolbar = null;
    target.container = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.progressBar = null;
    target = null;
    // Both listeners hold the activity through the captured constructor parameter, so each must be
    // removed; fabView is kept for this because the target field is already null.
    fabView.setOnClickListener(null);
    fabView.setOnLongClickListener(null);
    fabView = null;
  }
}

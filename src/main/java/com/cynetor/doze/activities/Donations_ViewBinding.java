package com.cynetor.doze.activities;

import a.DebouncedClickListener;
import a.ViewFinder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynetor.doze.R;
import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Copies views from the inflated layout into the target's fields, so those fields must stay
 * package-visible.
 */
public class Donations_ViewBinding implements Unbinder {
  public Donations_ViewBinding(Donations target, View source) {
    target.toolbar = ViewFinder.find(source, R.id.toolbar, "field 'toolbar'", BottomAppBar.class);
    target.donations = ViewFinder.find(source, R.id.donations, "field 'donations'", RecyclerView.class);
    View view;
    // The video_ad view is only wired to a click handler and never stored.
    view = ViewFinder.find(source, R.id.video_ad, "method 'onVideoAdClick'");
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoAdClick(v);
      }
    });
  }
}

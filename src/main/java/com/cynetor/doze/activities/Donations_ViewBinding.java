/*
 * Looks up the toolbar and donations list in a source view, assigns them to a Donations target,
 * and sends clicks on the video ad view to its onVideoAdClick; unbind later reverses all of this.
 */
package com.cynetor.doze.activities;

import a.DebouncedClickListener;
import a.ViewFinder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynetor.doze.R;
import com.google.android.material.bottomappbar.BottomAppBar;

public class Donations_ViewBinding implements Unbinder {
  private Donations target;
  private View videoAdView;

  public Donations_ViewBinding(Donations target, View source) {
    this.target = target;
    target.toolbar = ViewFinder.find(source, R.id.toolbar, "field 'toolbar'", BottomAppBar.class);
    target.donations = ViewFinder.find(source, R.id.donations, "field 'donations'", RecyclerView.class);
    View view;
    // The video_ad view is only wired to a click handler, and kept so that unbind can unwire it.
    view = ViewFinder.find(source, R.id.video_ad, "method 'onVideoAdClick'");
    videoAdView = view;
    // The anonymous listener captures the constructor's target parameter, not the field, so it
    // keeps the activity reachable until the listener is removed.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoAdClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    target.toolbar = null;
    target.donations = null;
    target = null;
    videoAdView.setOnClickListener(null);
    videoAdView = null;
  }
}

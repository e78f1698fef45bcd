/*
 * Assigns the toolbar found in a source view to an ExperimentsActivity field and clears that field
 * on unbind.
 */
package com.cynetor.doze.activities;

import a.ViewFinder;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.cynetor.doze.R;

public class ExperimentsActivity_ViewBinding implements Unbinder {
  private ExperimentsActivity target;

  public ExperimentsActivity_ViewBinding(ExperimentsActivity target, View source) {
    this.target = target;
    target.toolbar = ViewFinder.find(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // With no listeners bound, clearing the field and target is all unbind does.
    target.toolbar = null;
    target = null;
  }
}

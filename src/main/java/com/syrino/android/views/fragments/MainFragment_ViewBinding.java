/*
 * Connects the main fragment's tab host and tab strip fields to the framework IDs tabhost and
 * tabs, and unbind() clears both fields, throwing if called a second time.
 */
package com.syrino.android.views.fragments;

import android.view.View;
import android.widget.TabWidget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentTabHost;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.mTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", FragmentTabHost.class);
    target.mTabs = Utils.findRequiredViewAsType(source, android.R.id.tabs, "field 'mTabs'", TabWidget.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind() throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabHost = null;
    target.mTabs = null;
  }
}

/*
 * Connects InfoFragment's annotated fields and click handlers to the views of its inflated layout:
 * the constructor looks up each required view, stores it in the fragment and installs click
 * listeners, and unbind reverses all of that. The view references held here are used only by
 * unbind to remove the listeners it set.
 */
package com.syrino.android.views.fragments.settings.legacy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

public class InfoFragment_ViewBinding implements Unbinder {
  private InfoFragment target;

  private View externalPolicyView;
  private View reportProblemView;
  private View helpCenterView;
  private View termsView;
  private View privacyView;

  public InfoFragment_ViewBinding(InfoFragment target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType fail with an error naming the field when an id
    // is missing from the layout or has the wrong type, so a layout mismatch surfaces here instead
    // of as a later null.
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", SelfBalancingTitleLayout.class);
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.version_textview, "field 'mVersionTextView'", CustomTextView.class);
    target.mExternalPolicyLine = Utils.findRequiredView(source, R.id.external_policy_line, "field 'mExternalPolicyLine'");
    View view;
    // The external policy text is both a bound field and a click target, so one lookup serves both
    // and the view is cast separately.
    view = Utils.findRequiredView(source, R.id.external_policy_textview, "field 'mExternalPolicyTextView' and method 'goExternalPolicy'");
    target.mExternalPolicyTextView = Utils.castView(view, R.id.external_policy_textview, "field 'mExternalPolicyTextView'", CustomTextView.class);
    externalPolicyView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goExternalPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_problem_textview, "method 'reportProblem'");
    reportProblemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.reportProblem();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_center_textview, "method 'helpCenter'");
    helpCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.helpCenter();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_textview, "method 'terms'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.terms();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_textview, "method 'privacy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.privacy();
      }
    });
  }

  @Override
  public void unbind() {
    InfoFragment target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields and the view listeners drops the references in both
    // directions, so neither side keeps the other reachable after unbinding.
    target.mTopBarLayout = null;
    target.mVersionTextView = null;
    target.mExternalPolicyLine = null;
    target.mExternalPolicyTextView = null;

    externalPolicyView.setOnClickListener(null);
    externalPolicyView = null;
    reportProblemView.setOnClickListener(null);
    reportProblemView = null;
    helpCenterView.setOnClickListener(null);
    helpCenterView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}

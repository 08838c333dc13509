/*
 * Binds the info_fragment layout: a LinearLayout with a title bar, a separator line, and text
 * views for external policy, help center, privacy, problem reporting, terms and version. inflate
 * creates the layout and passes it to bind, which resolves each child by ID in order and throws
 * naming the first one missing. The title bar is exposed not as a view but as a nested
 * ComponentTitleBinding, built from the included view during bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class InfoFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View externalPolicyLine;

  @NonNull
  public final CustomTextView externalPolicyTextview;

  @NonNull
  public final CustomTextView helpCenterTextview;

  @NonNull
  public final CustomTextView privacyTextview;

  @NonNull
  public final CustomTextView reportProblemTextview;

  @NonNull
  public final CustomTextView termsTextview;

  /**
   * Exposed as a nested binding, so its children are reached as topBarLayout's fields and its root
   * through topBarLayout.getRoot().
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  @NonNull
  public final CustomTextView versionTextview;

  private InfoFragmentBinding(@NonNull LinearLayout rootView, @NonNull View externalPolicyLine,
      @NonNull CustomTextView externalPolicyTextview, @NonNull CustomTextView helpCenterTextview,
      @NonNull CustomTextView privacyTextview, @NonNull CustomTextView reportProblemTextview,
      @NonNull CustomTextView termsTextview, @NonNull ComponentTitleBinding topBarLayout,
      @NonNull CustomTextView versionTextview) {
    this.rootView = rootView;
    this.externalPolicyLine = externalPolicyLine;
    this.externalPolicyTextview = externalPolicyTextview;
    this.helpCenterTextview = helpCenterTextview;
    this.privacyTextview = privacyTextview;
    this.reportProblemTextview = reportProblemTextview;
    this.termsTextview = termsTextview;
    this.topBarLayout = topBarLayout;
    this.versionTextview = versionTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then attached below only on request; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoFragmentBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup the block is left with id naming that view, and control falls to the
    // exception below.
    missingId: {
      id = R.id.external_policy_line;
      View externalPolicyLine = rootView.findViewById(id);
      if (externalPolicyLine == null) {
        break missingId;
      }

      id = R.id.external_policy_textview;
      CustomTextView externalPolicyTextview = rootView.findViewById(id);
      if (externalPolicyTextview == null) {
        break missingId;
      }

      id = R.id.help_center_textview;
      CustomTextView helpCenterTextview = rootView.findViewById(id);
      if (helpCenterTextview == null) {
        break missingId;
      }

      id = R.id.privacy_textview;
      CustomTextView privacyTextview = rootView.findViewById(id);
      if (privacyTextview == null) {
        break missingId;
      }

      id = R.id.report_problem_textview;
      CustomTextView reportProblemTextview = rootView.findViewById(id);
      if (reportProblemTextview == null) {
        break missingId;
      }

      id = R.id.terms_textview;
      CustomTextView termsTextview = rootView.findViewById(id);
      if (termsTextview == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The included view is handed to ComponentTitleBinding.bind. This runs before the
      // version_textview lookup, so any exception it throws takes precedence over a missing
      // version view.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      id = R.id.version_textview;
      CustomTextView versionTextview = rootView.findViewById(id);
      if (versionTextview == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException.
      return new InfoFragmentBinding((LinearLayout) rootView, externalPolicyLine,
          externalPolicyTextview, helpCenterTextview, privacyTextview, reportProblemTextview,
          termsTextview, binding_topBarLayout, versionTextview);
    }
    // getResourceName yields the full resource name of the first missing ID, for example one
    // ending in id/privacy_textview when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds bug_report_dialog, a LinearLayout root holding a ViewPager and its PagerTabStrip header,
 * and exposes both as non-null fields. inflate and bind follow the same path as the other
 * bindings: inflate, optionally attach, then resolve each id or throw naming the missing one.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.syrino.android.R;

public final class BugReportDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PagerTabStrip pagerHeader;

  @NonNull
  public final ViewPager viewPager;

  private BugReportDialogBinding(@NonNull LinearLayout rootView,
      @NonNull PagerTabStrip pagerHeader, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.pagerHeader = pagerHeader;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BugReportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BugReportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent because attachment happens by addView after
    // inflation.
    View root = inflater.inflate(R.layout.bug_report_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BugReportDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // pager_header is resolved first, so if both ids are missing the error names pager_header.
      id = R.id.pager_header;
      PagerTabStrip pagerHeader = rootView.findViewById(id);
      if (pagerHeader == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Requires a LinearLayout root; the cast throws ClassCastException otherwise.
      return new BugReportDialogBinding((LinearLayout) rootView, pagerHeader, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

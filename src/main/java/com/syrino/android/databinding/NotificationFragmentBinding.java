/*
 * Holds typed references to the required views of notification_fragment under a RelativeLayout
 * root, and wraps its included top bar in its own ComponentTitleBinding. inflate builds the view
 * tree detached, adds it to a parent only on request, and then calls bind, which looks up six IDs
 * in a fixed order. The first ID not found stops bind with a NullPointerException naming it, so a
 * returned binding has no null field.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.StickyToastView;

public final class NotificationFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView emptyTextview;

  @NonNull
  public final StickyToastView markAsReadToast;

  @NonNull
  public final ProgressBar notificationLoadingSpinner;

  @NonNull
  public final MNRecyclerView recyclerview;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Not a view but the binding of the included top bar, so the bar's child views are reached
   * through this object.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private NotificationFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView emptyTextview, @NonNull StickyToastView markAsReadToast,
      @NonNull ProgressBar notificationLoadingSpinner, @NonNull MNRecyclerView recyclerview,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.emptyTextview = emptyTextview;
    this.markAsReadToast = markAsReadToast;
    this.notificationLoadingSpinner = notificationLoadingSpinner;
    this.recyclerview = recyclerview;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes from the XML are dropped rather than
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationFragmentBinding bind(@NonNull View rootView) {
    // Tracks the ID under test. For example, if swipe_refresh_layout is missing, the first four
    // lookups succeed, the fifth breaks out, and the message names swipe_refresh_layout.
    int id;
    missingId: {
      id = R.id.empty_textview;
      CustomTextView emptyTextview = rootView.findViewById(id);
      if (emptyTextview == null) {
        break missingId;
      }

      id = R.id.mark_as_read_toast;
      StickyToastView markAsReadToast = rootView.findViewById(id);
      if (markAsReadToast == null) {
        break missingId;
      }

      id = R.id.notification_loading_spinner;
      ProgressBar notificationLoadingSpinner = rootView.findViewById(id);
      if (notificationLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      MNRecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The top bar is first checked as a plain View, so a missing include is reported by its own
      // ID above. Only then are its children bound through ComponentTitleBinding.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      return new NotificationFragmentBinding((RelativeLayout) rootView, emptyTextview,
          markAsReadToast, notificationLoadingSpinner, recyclerview, swipeRefreshLayout,
          binding_topBarLayout);
    }
    // Reached only by a break from the block above; the resource name gives the package, type and
    // entry for the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the logs screen, a FrameLayout that holds a RecyclerView and three floating action
 * buttons, to typed references. inflate inflates the layout and calls bind, which resolves each
 * child by id and throws a NullPointerException naming the first one missing. The four lookups run
 * in a fixed order, so when several views are missing only the earliest is reported.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrino.android.R;

public final class LogsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton increaseTextSizeFab;

  @NonNull
  public final RecyclerView logsRecyclerView;

  @NonNull
  public final FloatingActionButton lowerTextSizeFab;

  @NonNull
  public final FloatingActionButton scrollToBottomFab;

  private LogsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton increaseTextSizeFab, @NonNull RecyclerView logsRecyclerView,
      @NonNull FloatingActionButton lowerTextSizeFab,
      @NonNull FloatingActionButton scrollToBottomFab) {
    this.rootView = rootView;
    this.increaseTextSizeFab = increaseTextSizeFab;
    this.logsRecyclerView = logsRecyclerView;
    this.lowerTextSizeFab = lowerTextSizeFab;
    this.scrollToBottomFab = scrollToBottomFab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params; the false flag keeps it from
    // attaching, so addView below decides that.
    View root = inflater.inflate(R.layout.logs_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogsFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // id is overwritten before every findViewById, so after a break it names exactly the failed
    // view; e.g. if increase_text_size_fab is found but logs_recycler_view is not,
    // logs_recycler_view is reported and scroll_to_bottom_fab is never searched.
    missingId: {
      id = R.id.increase_text_size_fab;
      FloatingActionButton increaseTextSizeFab = rootView.findViewById(id);
      if (increaseTextSizeFab == null) {
        break missingId;
      }

      id = R.id.logs_recycler_view;
      RecyclerView logsRecyclerView = rootView.findViewById(id);
      if (logsRecyclerView == null) {
        break missingId;
      }

      id = R.id.lower_text_size_fab;
      FloatingActionButton lowerTextSizeFab = rootView.findViewById(id);
      if (lowerTextSizeFab == null) {
        break missingId;
      }

      id = R.id.scroll_to_bottom_fab;
      FloatingActionButton scrollToBottomFab = rootView.findViewById(id);
      if (scrollToBottomFab == null) {
        break missingId;
      }

      // Built only after all four lookups returned non-null, which is what makes the @NonNull
      // fields hold; a root that is not a FrameLayout throws ClassCastException.
      return new LogsFragmentBinding((FrameLayout) rootView, increaseTextSizeFab, logsRecyclerView,
          lowerTextSizeFab, scrollToBottomFab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps an inflated crash_fragment view tree and exposes its console, exit button and top bar as
 * typed, non-null fields. Both inflate methods build the tree from the layout and pass it to bind.
 * bind looks up each required child once and throws if any is absent. The fields are final, so
 * callers read views directly without searching the tree again.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.ConsoleView;
import com.syrino.android.views.ui.CustomTextView;

public final class CrashFragmentBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to FrameLayout, and returned unchanged by
   * getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConsoleView console;

  @NonNull
  public final CustomTextView exitButton;

  @NonNull
  public final RelativeLayout topBarLayout;

  private CrashFragmentBinding(@NonNull FrameLayout rootView, @NonNull ConsoleView console,
      @NonNull CustomTextView exitButton, @NonNull RelativeLayout topBarLayout) {
    this.rootView = rootView;
    this.console = console;
    this.exitButton = exitButton;
    this.topBarLayout = topBarLayout;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrashFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CrashFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root.
    // Attaching happens in the next step, so when attachToParent is true the parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.crash_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CrashFragmentBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.console;
      ConsoleView console = rootView.findViewById(id);
      if (console == null) {
        break missingId;
      }

      id = R.id.exit_button;
      CustomTextView exitButton = rootView.findViewById(id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.top_bar_layout;
      RelativeLayout topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new CrashFragmentBinding((FrameLayout) rootView, console, exitButton, topBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

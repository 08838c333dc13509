/*
 * Binds the console_view layout: a FrameLayout root with a single TextView, console_output,
 * exposed as consoleOutput. inflate creates the tree, and bind looks up that one child. If it is
 * absent, bind throws a NullPointerException naming it, so a returned binding always has a
 * non-null consoleOutput.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class ConsoleViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView consoleOutput;

  private ConsoleViewBinding(@NonNull FrameLayout rootView, @NonNull TextView consoleOutput) {
    this.rootView = rootView;
    this.consoleOutput = consoleOutput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsoleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsoleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching: the parent is used for layout params and the
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.console_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsoleViewBinding bind(@NonNull View rootView) {
    int id;
    // The single lookup either reaches the return or breaks out with id set to console_output.
    missingId: {
      TextView consoleOutput = rootView.findViewById(R.id.console_output);
      if (consoleOutput == null) {
        id = R.id.console_output;
        break missingId;
      }
      // The root cast throws ClassCastException if the layout's top element is not a FrameLayout.
      return new ConsoleViewBinding((FrameLayout) rootView, consoleOutput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the container_small_dialog layout: a FrameLayout root and a FrameLayout child found by the
 * container id. bind performs the one lookup and throws a NullPointerException naming the id when
 * it fails. inflate builds the tree from the layout and passes it through bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class ContainerSmallDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ContainerSmallDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerSmallDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater for layout params only; the root is added to it afterwards
   * by addView, and only when attachToParent is true.
   */
  @NonNull
  public static ContainerSmallDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.container_small_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerSmallDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Assigned before the lookup so the throw after the block can report which id was not found.
      id = us.zoom.androidlib.R.id.container;
      FrameLayout container = rootView.findViewById(us.zoom.androidlib.R.id.container);
      if (container == null) {
        break missingId;
      }

      return new ContainerSmallDialogBinding((FrameLayout) rootView, container);
    }
    // The message is the fixed prefix followed by the id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

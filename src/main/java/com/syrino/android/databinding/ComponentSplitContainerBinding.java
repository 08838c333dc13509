/*
 * Wraps the component_split_container layout, a ConstraintLayout holding left, center and right
 * FrameLayout containers separated by two View dividers. bind resolves the five child IDs in
 * order, reuses the root itself as the splitComponent field and returns the binding. A missing ID
 * ends in a NullPointerException naming it. The inflate overloads only create the view tree and
 * delegate to bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class ComponentSplitContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout centerComponentContainer;

  @NonNull
  public final FrameLayout leftComponentContainer;

  @NonNull
  public final View leftDivider;

  @NonNull
  public final FrameLayout rightComponentContainer;

  @NonNull
  public final View rightDivider;

  /**
   * Same object as the root returned by getRoot, not a separate child; bind sets it from a cast of
   * the root.
   */
  @NonNull
  public final ConstraintLayout splitComponent;

  private ComponentSplitContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout centerComponentContainer, @NonNull FrameLayout leftComponentContainer,
      @NonNull View leftDivider, @NonNull FrameLayout rightComponentContainer,
      @NonNull View rightDivider, @NonNull ConstraintLayout splitComponent) {
    this.rootView = rootView;
    this.centerComponentContainer = centerComponentContainer;
    this.leftComponentContainer = leftComponentContainer;
    this.leftDivider = leftDivider;
    this.rightComponentContainer = rightComponentContainer;
    this.rightDivider = rightDivider;
    this.splitComponent = splitComponent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSplitContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSplitContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so layout params can be derived, and the view is returned unattached.
    // It is added by hand when attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.component_split_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSplitContainerBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is center container, left container, left divider, right container, right
    // divider. id is overwritten before each lookup, so the failure path below reports the first
    // missing one.
    missingId: {
      id = R.id.center_component_container;
      FrameLayout centerComponentContainer = rootView.findViewById(id);
      if (centerComponentContainer == null) {
        break missingId;
      }

      id = R.id.left_component_container;
      FrameLayout leftComponentContainer = rootView.findViewById(id);
      if (leftComponentContainer == null) {
        break missingId;
      }

      id = R.id.left_divider;
      View leftDivider = rootView.findViewById(id);
      if (leftDivider == null) {
        break missingId;
      }

      id = R.id.right_component_container;
      FrameLayout rightComponentContainer = rootView.findViewById(id);
      if (rightComponentContainer == null) {
        break missingId;
      }

      id = R.id.right_divider;
      View rightDivider = rootView.findViewById(id);
      if (rightDivider == null) {
        break missingId;
      }

      // splitComponent needs no ID lookup because it is the root itself. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout splitComponent = (ConstraintLayout) rootView;

      return new ComponentSplitContainerBinding((ConstraintLayout) rootView,
          centerComponentContainer, leftComponentContainer, leftDivider, rightComponentContainer,
          rightDivider, splitComponent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

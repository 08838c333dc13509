/*
 * Holds typed references to the children of the component_collapsible_container layout and to its
 * ConstraintLayout root, so callers reach them without repeated lookups. Both inflate overloads
 * build the view tree and pass it to bind. bind finds each child by id in a fixed order and
 * constructs the holder only once every lookup succeeds. Because the constructor is private and
 * every field is final, an instance never holds a missing view.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentCollapsibleContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView containerHeader;

  @NonNull
  public final FrameLayout containerHeaderCustom;

  @NonNull
  public final IconView containerHeaderError;

  @NonNull
  public final CustomTextView containerSummary;

  @NonNull
  public final LinearLayout expandedContainer;

  @NonNull
  public final Barrier headerBarrier;

  private ComponentCollapsibleContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView containerHeader, @NonNull FrameLayout containerHeaderCustom,
      @NonNull IconView containerHeaderError, @NonNull CustomTextView containerSummary,
      @NonNull LinearLayout expandedContainer, @NonNull Barrier headerBarrier) {
    this.rootView = rootView;
    this.containerHeader = containerHeader;
    this.containerHeaderCustom = containerHeaderCustom;
    this.containerHeaderError = containerHeaderError;
    this.containerSummary = containerSummary;
    this.expandedContainer = expandedContainer;
    this.headerBarrier = headerBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCollapsibleContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCollapsibleContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately lets parent supply layout params for the root
    // while attachment stays under this method's control; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.component_collapsible_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCollapsibleContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block past the return, leaving id set to the
    // view that was being sought. For example, if container_header is found but
    // container_header_custom is not, id ends as R.id.container_header_custom and the exception
    // names that view.
    missingId: {
      id = R.id.container_header;
      CustomTextView containerHeader = rootView.findViewById(id);
      if (containerHeader == null) {
        break missingId;
      }

      id = R.id.container_header_custom;
      FrameLayout containerHeaderCustom = rootView.findViewById(id);
      if (containerHeaderCustom == null) {
        break missingId;
      }

      id = R.id.container_header_error;
      IconView containerHeaderError = rootView.findViewById(id);
      if (containerHeaderError == null) {
        break missingId;
      }

      id = R.id.container_summary;
      CustomTextView containerSummary = rootView.findViewById(id);
      if (containerSummary == null) {
        break missingId;
      }

      id = R.id.expanded_container;
      LinearLayout expandedContainer = rootView.findViewById(id);
      if (expandedContainer == null) {
        break missingId;
      }

      id = R.id.header_barrier;
      Barrier headerBarrier = rootView.findViewById(id);
      if (headerBarrier == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type raises
      // ClassCastException here, but only after every child lookup has passed.
      return new ComponentCollapsibleContainerBinding((ConstraintLayout) rootView, containerHeader,
          containerHeaderCustom, containerHeaderError, containerSummary, expandedContainer,
          headerBarrier);
    }
    // Turns the numeric id back into its full resource name so the failure message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

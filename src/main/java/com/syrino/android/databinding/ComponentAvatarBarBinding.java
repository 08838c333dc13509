/*
 * Gives typed access to the component_avatar_bar layout, whose ConstraintLayout root holds a
 * recycler with an arrow on each side. inflate creates the tree and calls bind. bind resolves the
 * three children, and throws as soon as one of them cannot be found.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.MNRecyclerView;

public final class ComponentAvatarBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftArrow;

  @NonNull
  public final MNRecyclerView recycler;

  @NonNull
  public final ImageView rightArrow;

  private ComponentAvatarBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView leftArrow, @NonNull MNRecyclerView recycler,
      @NonNull ImageView rightArrow) {
    this.rootView = rootView;
    this.leftArrow = leftArrow;
    this.recycler = recycler;
    this.rightArrow = rightArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAvatarBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAvatarBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the ConstraintLayout as the returned view, so the cast in bind applies
    // to the right object.
    View root = inflater.inflate(R.layout.component_avatar_bar, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAvatarBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.left_arrow;
      ImageView leftArrow = (ImageView) rootView.findViewById(id);
      if (leftArrow == null) {
        break missingId;
      }

      id = R.id.recycler;
      // The view must be an MNRecyclerView or a subclass of it; a plain view with this id fails
      // the cast.
      MNRecyclerView recycler = (MNRecyclerView) rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      ImageView rightArrow = (ImageView) rootView.findViewById(id);
      if (rightArrow == null) {
        break missingId;
      }

      // Unlike the LinearLayout roots used by the other components, this root must be a
      // ConstraintLayout, otherwise construction fails with a ClassCastException.
      return new ComponentAvatarBarBinding((ConstraintLayout) rootView, leftArrow, recycler,
          rightArrow);
    }
    // Resolves the id of the failed lookup, for example right_arrow, to its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

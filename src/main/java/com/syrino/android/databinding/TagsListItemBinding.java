/*
 * Binds the tags_list_item row layout: a FrameLayout root holding a content frame, a section
 * header text view, a tag badge view, and a spinner inside its own frame. The inflate overloads
 * create the row and pass its root to bind; bind finds all five children by id and builds the
 * object only if none is missing, so every public field is non-null.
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
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class TagsListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final CustomTextView sectionHeader;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final FrameLayout spinnerLayout;

  @NonNull
  public final BadgeView tagView;

  private TagsListItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentLayout,
      @NonNull CustomTextView sectionHeader, @NonNull SpinnerView spinner,
      @NonNull FrameLayout spinnerLayout, @NonNull BadgeView tagView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.sectionHeader = sectionHeader;
    this.spinner = spinner;
    this.spinnerLayout = spinnerLayout;
    this.tagView = tagView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent; the caller places getRoot() into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done by addView below when asked,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.tags_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagsListItemBinding bind(@NonNull View rootView) {
    int id;
    // Children are searched in field order with id set first, so a missing spinner, for example,
    // ends the block with id at spinner and spinner_layout and tag_view are not searched.
    missingId: {
      id = R.id.content_layout;
      FrameLayout contentLayout = rootView.findViewById(R.id.content_layout);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.section_header;
      CustomTextView sectionHeader = rootView.findViewById(R.id.section_header);
      if (sectionHeader == null) {
        break missingId;
      }

      // The spinner is looked up on its own and also inside spinner_layout; both lookups search
      // the whole tree from rootView.
      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(R.id.spinner);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.spinner_layout;
      FrameLayout spinnerLayout = rootView.findViewById(R.id.spinner_layout);
      if (spinnerLayout == null) {
        break missingId;
      }

      id = R.id.tag_view;
      BadgeView tagView = rootView.findViewById(R.id.tag_view);
      if (tagView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; a view of another type throws ClassCastException.
      return new TagsListItemBinding((FrameLayout) rootView, contentLayout, sectionHeader, spinner,
          spinnerLayout, tagView);
    }
    // The numeric id is turned into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

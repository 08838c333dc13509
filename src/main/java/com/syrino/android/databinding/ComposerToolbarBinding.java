/*
 * Binds the composer toolbar layout: a RelativeLayout holding file, photo and tag image buttons,
 * each with its own FrameLayout, plus a mentions panel made of a LinearLayout, an MNRecyclerView
 * and a shadow view. bind resolves the nine children in a fixed order and builds the binding only
 * when every one is found. Otherwise it throws a NullPointerException naming the first absent id.
 * Callers keep the binding and use its fields to attach listeners and adapters without further
 * lookups.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.MNRecyclerView;

public final class ComposerToolbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The button and its FrameLayout are looked up under separate ids, file_button and
   * file_button_layout, and both are required.
   */
  @NonNull
  public final ImageView fileButton;

  @NonNull
  public final FrameLayout fileButtonLayout;

  @NonNull
  public final LinearLayout mentionsLayout;

  @NonNull
  public final MNRecyclerView mentionsRecycler;

  /**
   * Typed as a plain View, so only generic View operations such as visibility are available
   * without a cast.
   */
  @NonNull
  public final View mentionsShadow;

  @NonNull
  public final ImageView photoButton;

  @NonNull
  public final FrameLayout photoButtonLayout;

  @NonNull
  public final ImageView tagButton;

  @NonNull
  public final FrameLayout tagButtonLayout;

  /**
   * Argument order matches the field order and the order of lookups in bind; adding a child means
   * adding a field, a parameter here and a check in bind.
   */
  private ComposerToolbarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView fileButton,
      @NonNull FrameLayout fileButtonLayout, @NonNull LinearLayout mentionsLayout,
      @NonNull MNRecyclerView mentionsRecycler, @NonNull View mentionsShadow,
      @NonNull ImageView photoButton, @NonNull FrameLayout photoButtonLayout,
      @NonNull ImageView tagButton, @NonNull FrameLayout tagButtonLayout) {
    this.rootView = rootView;
    this.fileButton = fileButton;
    this.fileButtonLayout = fileButtonLayout;
    this.mentionsLayout = mentionsLayout;
    this.mentionsRecycler = mentionsRecycler;
    this.mentionsShadow = mentionsShadow;
    this.photoButton = photoButton;
    this.photoButtonLayout = photoButtonLayout;
    this.tagButton = tagButton;
    this.tagButtonLayout = tagButtonLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposerToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposerToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent, if given, contributes only layout
    // params.
    View root = inflater.inflate(R.layout.composer_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposerToolbarBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check below jumps straight past the constructor call, so no binding is
    // returned with a null field.
    missingId: {
      ImageView fileButton = rootView.findViewById(R.id.file_button);
      if (fileButton == null) {
        id = R.id.file_button;
        break missingId;
      }
      FrameLayout fileButtonLayout = rootView.findViewById(R.id.file_button_layout);
      if (fileButtonLayout == null) {
        id = R.id.file_button_layout;
        break missingId;
      }
      LinearLayout mentionsLayout = rootView.findViewById(R.id.mentions_layout);
      if (mentionsLayout == null) {
        id = R.id.mentions_layout;
        break missingId;
      }
      MNRecyclerView mentionsRecycler = rootView.findViewById(R.id.mentions_recycler);
      if (mentionsRecycler == null) {
        id = R.id.mentions_recycler;
        break missingId;
      }
      // Any View subclass is accepted for mentions_shadow, while the other lookups assign to
      // narrower types and throw ClassCastException if the view found under their id is of another
      // class.
      View mentionsShadow = rootView.findViewById(R.id.mentions_shadow);
      if (mentionsShadow == null) {
        id = R.id.mentions_shadow;
        break missingId;
      }
      ImageView photoButton = rootView.findViewById(R.id.photo_button);
      if (photoButton == null) {
        id = R.id.photo_button;
        break missingId;
      }
      FrameLayout photoButtonLayout = rootView.findViewById(R.id.photo_button_layout);
      if (photoButtonLayout == null) {
        id = R.id.photo_button_layout;
        break missingId;
      }
      ImageView tagButton = rootView.findViewById(R.id.tag_button);
      if (tagButton == null) {
        id = R.id.tag_button;
        break missingId;
      }
      FrameLayout tagButtonLayout = rootView.findViewById(R.id.tag_button_layout);
      if (tagButtonLayout == null) {
        id = R.id.tag_button_layout;
        break missingId;
      }
      return new ComposerToolbarBinding((RelativeLayout) rootView, fileButton, fileButtonLayout,
          mentionsLayout, mentionsRecycler, mentionsShadow, photoButton, photoButtonLayout,
          tagButton, tagButtonLayout);
    }
    // For example, a layout lacking photo_button, with the five earlier views present, fails here
    // with a message ending in id/photo_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

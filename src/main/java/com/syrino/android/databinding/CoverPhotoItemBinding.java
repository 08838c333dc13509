/*
 * Wraps the cover_photo_item layout: a RelativeLayout root that is also exposed as parentLayout,
 * plus an ImageView for the photo. bind casts the root and looks up the image by id; inflate
 * builds the tree from the layout and passes it to bind. Each inflate call yields a fresh tree and
 * binding.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class CoverPhotoItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind does not search for it.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final ImageView photoImageview;

  private CoverPhotoItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout parentLayout, @NonNull ImageView photoImageview) {
    this.rootView = rootView;
    this.parentLayout = parentLayout;
    this.photoImageview = photoImageview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoverPhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoverPhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cover_photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoverPhotoItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Casting the root first means a root of another type throws ClassCastException before any
      // id lookup.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.photo_imageview;
      ImageView photoImageview = rootView.findViewById(R.id.photo_imageview);
      if (photoImageview == null) {
        break missingId;
      }

      return new CoverPhotoItemBinding((RelativeLayout) rootView, parentLayout, photoImageview);
    }
    // Only the photo image lookup can break out of the block, so this message always names that
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

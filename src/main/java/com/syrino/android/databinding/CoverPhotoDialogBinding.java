/*
 * Holds typed references to the views of the cover_photo_dialog layout: a FrameLayout root with a
 * cancel button, a photo library row and a horizontal photo list. inflate builds the tree and
 * hands it to bind. bind looks up the children in the order cancel button, photo library layout,
 * photo list, and throws a NullPointerException naming the first one absent. Once built, the
 * binding only exposes these references and the root through getRoot.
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
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.HorizontalListView;

public final class CoverPhotoDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView cancelButton;

  @NonNull
  public final RelativeLayout photoLibraryLayout;

  /**
   * bind casts the found view to HorizontalListView, so a view of another type under this id
   * throws ClassCastException.
   */
  @NonNull
  public final HorizontalListView photosList;

  private CoverPhotoDialogBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView cancelButton, @NonNull RelativeLayout photoLibraryLayout,
      @NonNull HorizontalListView photosList) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.photoLibraryLayout = photoLibraryLayout;
    this.photosList = photosList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Builds an unattached tree; the caller adds getRoot to a parent itself.
   */
  @NonNull
  public static CoverPhotoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoverPhotoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cover_photo_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoverPhotoDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block groups the three lookups so any null result skips straight to the throw
    // below, with id still set to the failing one.
    missingId: {
      id = R.id.cancel_button;
      CustomTextView cancelButton = rootView.findViewById(R.id.cancel_button);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.photo_library_layout;
      RelativeLayout photoLibraryLayout = rootView.findViewById(R.id.photo_library_layout);
      if (photoLibraryLayout == null) {
        break missingId;
      }

      id = R.id.photos_list;
      HorizontalListView photosList = rootView.findViewById(R.id.photos_list);
      if (photosList == null) {
        break missingId;
      }

      // Constructed only after all three lookups return non-null, so no field of the result is
      // null.
      return new CoverPhotoDialogBinding((FrameLayout) rootView, cancelButton, photoLibraryLayout,
          photosList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

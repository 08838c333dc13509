/*
 * Binds the two child views of the file_view_layout layout, an IconView and a CustomTextView, to
 * typed fields. inflate creates the layout and calls bind. bind returns the binding when both IDs
 * are found and otherwise throws naming the missing one.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class FileViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconView fileIcon;

  @NonNull
  public final CustomTextView fileName;

  private FileViewLayoutBinding(@NonNull LinearLayout rootView, @NonNull IconView fileIcon,
      @NonNull CustomTextView fileName) {
    this.rootView = rootView;
    this.fileIcon = fileIcon;
    this.fileName = fileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater; parent only shapes the root's layout parameters, and
    // attaching is done manually if requested.
    View root = inflater.inflate(R.layout.file_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileViewLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // file_icon is checked first, so when both views are absent the error names file_icon.
      id = R.id.file_icon;
      IconView fileIcon = (IconView) rootView.findViewById(id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.file_name;
      CustomTextView fileName = (CustomTextView) rootView.findViewById(id);
      if (fileName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // have already passed.
      return new FileViewLayoutBinding((LinearLayout) rootView, fileIcon, fileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

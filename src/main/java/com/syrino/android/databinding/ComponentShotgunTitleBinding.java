/*
 * Binds the component_shotgun_title layout: a LinearLayout root holding a circular image and a
 * title text. bind finds both children by id and builds the instance, or throws a
 * NullPointerException naming the first id that is missing.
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
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentShotgunTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView image;

  @NonNull
  public final CustomTextView titleTextview;

  private ComponentShotgunTitleBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView image, @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.image = image;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentShotgunTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentShotgunTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the parent can supply layout parameters. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.component_shotgun_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentShotgunTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If image is missing, the break leaves id at the image value and the title is never searched.
    missingId: {
      // The image id is read from another library's R class. findViewById matches only the int
      // value, so it must equal the id in the inflated layout.
      id = com.facebook.R.id.image;
      AsyncCircularImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ComponentShotgunTitleBinding((LinearLayout) rootView, image, titleTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

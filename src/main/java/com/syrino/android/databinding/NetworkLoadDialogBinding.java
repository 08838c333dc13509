/*
 * Holds typed references to the three required views of network_load_dialog, under a
 * RelativeLayout root. inflate creates the view tree detached, adds it to a parent only when
 * asked, and then calls bind. bind checks each ID in order and throws a NullPointerException
 * naming the first one it cannot find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class NetworkLoadDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AsyncCircularImageView communityLogoImageview;

  @NonNull
  public final CustomTextView communityNameTextview;

  @NonNull
  public final SpinnerView spinner;

  private NetworkLoadDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncCircularImageView communityLogoImageview,
      @NonNull CustomTextView communityNameTextview, @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.communityLogoImageview = communityLogoImageview;
    this.communityNameTextview = communityNameTextview;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkLoadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes from the XML are not turned into layout
    // params, so the caller gets a view that is not yet sized for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkLoadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.network_load_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkLoadDialogBinding bind(@NonNull View rootView) {
    // Records the ID under test, and a break leaves it on the failing view. For example, if only
    // spinner is missing, the logo and name checks pass and the message names spinner.
    int id;
    missingId: {
      id = R.id.community_logo_imageview;
      AsyncCircularImageView communityLogoImageview = rootView.findViewById(id);
      if (communityLogoImageview == null) {
        break missingId;
      }

      id = R.id.community_name_textview;
      CustomTextView communityNameTextview = rootView.findViewById(id);
      if (communityNameTextview == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other type throws
      // ClassCastException here.
      return new NetworkLoadDialogBinding((RelativeLayout) rootView, communityLogoImageview,
          communityNameTextview, spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

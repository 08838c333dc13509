/*
 * Wraps the mention_member_item layout, whose root must be a LinearLayout, in typed final fields
 * for its required child views. Callers either inflate, which builds the view tree and then calls
 * bind, or call bind on a view that is already inflated. bind looks up each ID in turn and throws
 * a NullPointerException naming the first view it cannot find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class MentionMemberItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImage;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CustomTextView nameText;

  @NonNull
  public final SpinnerView spinner;

  private MentionMemberItemBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImage, @NonNull RelativeLayout contentLayout,
      @NonNull CustomTextView nameText, @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MentionMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ width, height and margin attributes are not applied
    // against any container. A caller that needs them should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MentionMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mention_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MentionMemberItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so a failed check leaves it on the missing view's ID for the
    // message below. The checks run avatar, content, name, then spinner, which is the order in
    // which errors surface.
    int id;
    missingId: {
      id = R.id.avatar_image;
      AsyncCircularImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.name_text;
      CustomTextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, even after every child was found.
      return new MentionMemberItemBinding((LinearLayout) rootView, avatarImage, contentLayout,
          nameText, spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the title_gutter_avatar layout: a LinearLayout root with an icon, a stacked avatar view, a
 * pulse layout, a spinner and a text view. The inflate overloads create the view tree and hand its
 * root to bind, which finds all five children by id and constructs the object only if each is
 * present. Once an instance exists, none of its public fields is null.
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
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.ui.StackedAvatarView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class TitleGutterAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconView avatarIcon;

  @NonNull
  public final StackedAvatarView avatarImages;

  /**
   * The pulse view's type is PulsatorLayout from the pulsator4droid library, not one of the app's
   * own view classes.
   */
  @NonNull
  public final PulsatorLayout avatarPulse;

  @NonNull
  public final SpinnerView avatarSpinner;

  @NonNull
  public final CustomTextView avatarText;

  private TitleGutterAvatarBinding(@NonNull LinearLayout rootView, @NonNull IconView avatarIcon,
      @NonNull StackedAvatarView avatarImages, @NonNull PulsatorLayout avatarPulse,
      @NonNull SpinnerView avatarSpinner, @NonNull CustomTextView avatarText) {
    this.rootView = rootView;
    this.avatarIcon = avatarIcon;
    this.avatarImages = avatarImages;
    this.avatarPulse = avatarPulse;
    this.avatarSpinner = avatarSpinner;
    this.avatarText = avatarText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleGutterAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleGutterAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching happens below when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.title_gutter_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleGutterAvatarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so if, for example, avatar_spinner is missing, the
    // throw names avatar_spinner and avatar_text is never searched.
    missingId: {
      id = R.id.avatar_icon;
      IconView avatarIcon = rootView.findViewById(R.id.avatar_icon);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.avatar_images;
      StackedAvatarView avatarImages = rootView.findViewById(R.id.avatar_images);
      if (avatarImages == null) {
        break missingId;
      }

      id = R.id.avatar_pulse;
      PulsatorLayout avatarPulse = rootView.findViewById(R.id.avatar_pulse);
      if (avatarPulse == null) {
        break missingId;
      }

      id = R.id.avatar_spinner;
      SpinnerView avatarSpinner = rootView.findViewById(R.id.avatar_spinner);
      if (avatarSpinner == null) {
        break missingId;
      }

      id = R.id.avatar_text;
      CustomTextView avatarText = rootView.findViewById(R.id.avatar_text);
      if (avatarText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, or ClassCastException is thrown.
      return new TitleGutterAvatarBinding((LinearLayout) rootView, avatarIcon, avatarImages, avatarPulse, avatarSpinner, avatarText);
    }
    // getResourceName turns the failing numeric id into its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

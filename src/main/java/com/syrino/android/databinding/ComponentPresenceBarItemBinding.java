/*
 * Wraps one inflated presence-bar item layout and holds typed references to its nine child views
 * plus the RelativeLayout root. Both inflate overloads inflate the layout resource and hand the
 * resulting view to bind. bind looks up each child by id inside that root and either builds the
 * binding or throws, naming the first id it could not find. All fields are final and set once in
 * the private constructor, so a binding can only come from bind and stays tied to the view tree it
 * was built from.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentPresenceBarItemBinding implements ViewBinding {
  /**
   * Kept private and typed as RelativeLayout; callers reach it through getRoot, which returns the
   * same object bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatar;

  @NonNull
  public final RelativeLayout buttonLayout;

  @NonNull
  public final CustomTextView buttonText;

  @NonNull
  public final RelativeLayout detailLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final IndicatorView indicator;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView title;

  private ComponentPresenceBarItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncCircularImageView avatar, @NonNull RelativeLayout buttonLayout,
      @NonNull CustomTextView buttonText, @NonNull RelativeLayout detailLayout,
      @NonNull ImageView icon, @NonNull FrameLayout imageLayout, @NonNull IndicatorView indicator,
      @NonNull SpinnerView spinner, @NonNull CustomTextView title) {
    // Only bind calls this constructor, and only with views it has already checked for null.
    this.rootView = rootView;
    this.avatar = avatar;
    this.buttonLayout = buttonLayout;
    this.buttonText = buttonText;
    this.detailLayout = detailLayout;
    this.icon = icon;
    this.imageLayout = imageLayout;
    this.indicator = indicator;
    this.spinner = spinner;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPresenceBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPresenceBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent but with attachToRoot false, so the parent only supplies layout
    // params. inflate then returns the item's own root rather than the parent, and attaching
    // happens on the next lines instead.
    View root = inflater.inflate(R.layout.component_presence_bar_item, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPresenceBarItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Lookups run in a fixed order and id is reassigned before each one, so after a break it
      // holds the id of the lookup that failed. For example, if avatar is found but button_layout
      // is not, id equals R.id.button_layout.
      id = R.id.avatar;
      AsyncCircularImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.button_layout;
      RelativeLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.button_text;
      CustomTextView buttonText = rootView.findViewById(id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      RelativeLayout detailLayout = rootView.findViewById(id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image_layout;
      FrameLayout imageLayout = rootView.findViewById(id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.indicator;
      IndicatorView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast throws ClassCastException if the
      // given root is not a RelativeLayout.
      return new ComponentPresenceBarItemBinding((RelativeLayout) rootView, avatar, buttonLayout,
          buttonText, detailLayout, icon, imageLayout, indicator, spinner, title);
    }
    // getResourceName yields the full name in package:type/entry form, which is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

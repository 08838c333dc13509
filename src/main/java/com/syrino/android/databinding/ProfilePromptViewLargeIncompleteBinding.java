/*
 * Binds profile_prompt_view_large_incomplete, a LinearLayout root with two texts, an icon with a
 * border image, the frame holding them and two buttons. Both inflate overloads inflate the layout
 * and pass its root to bind. bind looks up seven children by id in field order. It builds the
 * binding only if all are present, and otherwise throws an exception naming the first absent id.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;

public final class ProfilePromptViewLargeIncompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView builderSecondaryTextview;

  @NonNull
  public final CustomTextView builderTextview;

  @NonNull
  public final ImageView iconImageview;

  @NonNull
  public final ImageView iconImageviewBorder;

  @NonNull
  public final FrameLayout imageviewLayout;

  /**
   * Here primaryButton is a CustomTextView and secondaryButton a ButtonView. Each lookup below
   * assigns to the same declared type.
   */
  @NonNull
  public final CustomTextView primaryButton;

  @NonNull
  public final ButtonView secondaryButton;

  private ProfilePromptViewLargeIncompleteBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView builderSecondaryTextview, @NonNull CustomTextView builderTextview,
      @NonNull ImageView iconImageview, @NonNull ImageView iconImageviewBorder,
      @NonNull FrameLayout imageviewLayout, @NonNull CustomTextView primaryButton,
      @NonNull ButtonView secondaryButton) {
    this.rootView = rootView;
    this.builderSecondaryTextview = builderSecondaryTextview;
    this.builderTextview = builderTextview;
    this.iconImageview = iconImageview;
    this.iconImageviewBorder = iconImageviewBorder;
    this.imageviewLayout = imageviewLayout;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilePromptViewLargeIncompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilePromptViewLargeIncompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent provides layout params during inflation, but attaching is deferred to the next step.
    // A null parent with attachToParent true therefore fails at addView.
    View root = inflater.inflate(R.layout.profile_prompt_view_large_incomplete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilePromptViewLargeIncompleteBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Every lookup that returns null breaks out of this block, so the remaining ones are skipped.
    // For example, if icon_imageview_border is missing, the three lookups before it succeed and id
    // is left on icon_imageview_border for the message.
    missingId: {
      id = R.id.builder_secondary_textview;
      CustomTextView builderSecondaryTextview = rootView.findViewById(id);
      if (builderSecondaryTextview == null) {
        break missingId;
      }

      id = R.id.builder_textview;
      CustomTextView builderTextview = rootView.findViewById(id);
      if (builderTextview == null) {
        break missingId;
      }

      id = R.id.icon_imageview;
      ImageView iconImageview = rootView.findViewById(id);
      if (iconImageview == null) {
        break missingId;
      }

      id = R.id.icon_imageview_border;
      ImageView iconImageviewBorder = rootView.findViewById(id);
      if (iconImageviewBorder == null) {
        break missingId;
      }

      id = R.id.imageview_layout;
      FrameLayout imageviewLayout = rootView.findViewById(id);
      if (imageviewLayout == null) {
        break missingId;
      }

      id = R.id.primary_button;
      CustomTextView primaryButton = rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      ButtonView secondaryButton = rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here. The seven found views go into the constructor in
      // the same order as the fields.
      return new ProfilePromptViewLargeIncompleteBinding((LinearLayout) rootView,
          builderSecondaryTextview, builderTextview, iconImageview, iconImageviewBorder,
          imageviewLayout, primaryButton, secondaryButton);
    }
    // getResourceName converts the failing id into its full resource name, which is appended to
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

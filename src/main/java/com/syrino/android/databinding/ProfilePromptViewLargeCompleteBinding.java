/*
 * Binds profile_prompt_view_large_complete, a LinearLayout root holding texts, buttons and two
 * included sub-layouts. Those sub-layouts are exposed as a LoadingButtonLayoutBinding and a
 * ComponentAvatarBarBinding. Both inflate overloads funnel into bind, which resolves seven
 * children by id in field order. For each included layout, bind passes the found view to that
 * layout's own bind method. A missing id ends the lookups and throws an exception naming it.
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
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;

public final class ProfilePromptViewLargeCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested LoadingButtonLayoutBinding, not a bare view. Its children are reached through
   * that binding's fields.
   */
  @NonNull
  public final LoadingButtonLayoutBinding builderCompleteImageView;

  @NonNull
  public final CustomTextView builderCompletePrimaryTextView;

  @NonNull
  public final CustomTextView builderCompleteSecondaryTextView;

  /**
   * nextButton and secondaryButton are typed as CustomTextView, while primaryButton is a
   * ButtonView.
   */
  @NonNull
  public final CustomTextView nextButton;

  @NonNull
  public final ButtonView primaryButton;

  @NonNull
  public final CustomTextView secondaryButton;

  /**
   * Holds the ComponentAvatarBarBinding built from the view with id suggested_members.
   */
  @NonNull
  public final ComponentAvatarBarBinding suggestedMembers;

  private ProfilePromptViewLargeCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButtonLayoutBinding builderCompleteImageView,
      @NonNull CustomTextView builderCompletePrimaryTextView,
      @NonNull CustomTextView builderCompleteSecondaryTextView, @NonNull CustomTextView nextButton,
      @NonNull ButtonView primaryButton, @NonNull CustomTextView secondaryButton,
      @NonNull ComponentAvatarBarBinding suggestedMembers) {
    this.rootView = rootView;
    this.builderCompleteImageView = builderCompleteImageView;
    this.builderCompletePrimaryTextView = builderCompletePrimaryTextView;
    this.builderCompleteSecondaryTextView = builderCompleteSecondaryTextView;
    this.nextButton = nextButton;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.suggestedMembers = suggestedMembers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilePromptViewLargeCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfilePromptViewLargeCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent only for layout params. When attachToParent is true, parent
    // must be non-null, because it is added to parent afterwards.
    View root = inflater.inflate(R.layout.profile_prompt_view_large_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfilePromptViewLargeCompleteBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.builder_complete_image_view;
      View builderCompleteImageView = rootView.findViewById(id);
      if (builderCompleteImageView == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, before the later lookups. If a
      // later id turns out to be missing, this nested binding is discarded when the exception is
      // thrown.
      LoadingButtonLayoutBinding binding_builderCompleteImageView = LoadingButtonLayoutBinding.bind(builderCompleteImageView);

      id = R.id.builder_complete_primary_text_view;
      CustomTextView builderCompletePrimaryTextView = rootView.findViewById(id);
      if (builderCompletePrimaryTextView == null) {
        break missingId;
      }

      id = R.id.builder_complete_secondary_text_view;
      CustomTextView builderCompleteSecondaryTextView = rootView.findViewById(id);
      if (builderCompleteSecondaryTextView == null) {
        break missingId;
      }

      id = R.id.next_button;
      CustomTextView nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.primary_button;
      ButtonView primaryButton = rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      CustomTextView secondaryButton = rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.suggested_members;
      View suggestedMembers = rootView.findViewById(id);
      if (suggestedMembers == null) {
        break missingId;
      }
      // This is the last lookup. Once it succeeds, every field has a value and no break is
      // possible before the constructor call.
      ComponentAvatarBarBinding binding_suggestedMembers = ComponentAvatarBarBinding.bind(suggestedMembers);

      return new ProfilePromptViewLargeCompleteBinding((LinearLayout) rootView,
          binding_builderCompleteImageView, builderCompletePrimaryTextView,
          builderCompleteSecondaryTextView, nextButton, primaryButton, secondaryButton,
          binding_suggestedMembers);
    }
    // Reached only when one of the seven lookups returned null. The message gives the full
    // resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

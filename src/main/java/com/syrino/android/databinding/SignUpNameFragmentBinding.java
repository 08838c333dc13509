/*
 * Binds the sign_up_name_fragment layout, with sixteen child references under a RelativeLayout
 * root. inflate builds the tree and calls bind, which resolves each child by ID in declaration
 * order. Four children are included sub-layouts. For each of them, the found view is passed to the
 * bind method of SocialButtonLayoutBinding or SignUpProfileLayoutBinding, and the nested binding,
 * not the raw view, is stored. Any missing child ends the walk with a NullPointerException naming
 * that ID, so no field is built from a missing view.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BottomBarView;
import com.syrino.android.views.ui.CustomTextView;

public final class SignUpNameFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomBarView bottomBar;

  /**
   * A nested binding for an included social button layout rather than a plain view; googleButton
   * and linkedinButton have the same type.
   */
  @NonNull
  public final SocialButtonLayoutBinding fbButton;

  @NonNull
  public final SocialButtonLayoutBinding googleButton;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final Space infoTopSpace;

  @NonNull
  public final SocialButtonLayoutBinding linkedinButton;

  @NonNull
  public final AsyncCircularImageView networkAvatar;

  @NonNull
  public final CustomTextView orUseTextview;

  /**
   * Nested binding for the included profile sub-layout, produced by
   * SignUpProfileLayoutBinding.bind.
   */
  @NonNull
  public final SignUpProfileLayoutBinding profileLayout;

  /**
   * Typed only as View, so any view class under this ID is accepted without a cast failure.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final LinearLayout socialNetworksLayout;

  @NonNull
  public final FrameLayout termsLayout;

  @NonNull
  public final CustomTextView termsTextview;

  @NonNull
  public final CustomTextView titleButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final CustomTextView titleTextview;

  /**
   * Takes seventeen arguments in the same order as the fields. bind is the only caller, and it
   * passes the nested bindings in place of the raw include roots.
   */
  private SignUpNameFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomBarView bottomBar, @NonNull SocialButtonLayoutBinding fbButton,
      @NonNull SocialButtonLayoutBinding googleButton, @NonNull LinearLayout infoLayout,
      @NonNull Space infoTopSpace, @NonNull SocialButtonLayoutBinding linkedinButton,
      @NonNull AsyncCircularImageView networkAvatar, @NonNull CustomTextView orUseTextview,
      @NonNull SignUpProfileLayoutBinding profileLayout, @NonNull View separator,
      @NonNull LinearLayout socialNetworksLayout, @NonNull FrameLayout termsLayout,
      @NonNull CustomTextView termsTextview, @NonNull CustomTextView titleButton,
      @NonNull RelativeLayout titleLayout, @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.fbButton = fbButton;
    this.googleButton = googleButton;
    this.infoLayout = infoLayout;
    this.infoTopSpace = infoTopSpace;
    this.linkedinButton = linkedinButton;
    this.networkAvatar = networkAvatar;
    this.orUseTextview = orUseTextview;
    this.profileLayout = profileLayout;
    this.separator = separator;
    this.socialNetworksLayout = socialNetworksLayout;
    this.termsLayout = termsLayout;
    this.termsTextview = termsTextview;
    this.titleButton = titleButton;
    this.titleLayout = titleLayout;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpNameFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpNameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attachToParent true adds the root manually and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sign_up_name_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpNameFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.bottom_bar;
      BottomBarView bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.fb_button;
      // Looked up as a plain View because it is the root of an included layout. The null check
      // runs before the nested bind, so a missing include is reported here under fb_button.
      View fbButton = rootView.findViewById(id);
      if (fbButton == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates out of this method, since only the
      // labeled block's breaks lead to the message below.
      SocialButtonLayoutBinding binding_fbButton = SocialButtonLayoutBinding.bind(fbButton);

      id = R.id.google_button;
      View googleButton = rootView.findViewById(id);
      if (googleButton == null) {
        break missingId;
      }
      SocialButtonLayoutBinding binding_googleButton = SocialButtonLayoutBinding.bind(googleButton);

      id = R.id.info_layout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.info_top_space;
      Space infoTopSpace = rootView.findViewById(id);
      if (infoTopSpace == null) {
        break missingId;
      }

      id = R.id.linkedin_button;
      View linkedinButton = rootView.findViewById(id);
      if (linkedinButton == null) {
        break missingId;
      }
      SocialButtonLayoutBinding binding_linkedinButton = SocialButtonLayoutBinding.bind(linkedinButton);

      id = R.id.network_avatar;
      AsyncCircularImageView networkAvatar = rootView.findViewById(id);
      if (networkAvatar == null) {
        break missingId;
      }

      id = R.id.or_use_textview;
      CustomTextView orUseTextview = rootView.findViewById(id);
      if (orUseTextview == null) {
        break missingId;
      }

      id = R.id.profile_layout;
      View profileLayout = rootView.findViewById(id);
      if (profileLayout == null) {
        break missingId;
      }
      // Follows the same pattern as the social buttons, using the profile sub-layout's own binding
      // class.
      SignUpProfileLayoutBinding binding_profileLayout = SignUpProfileLayoutBinding.bind(profileLayout);

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.social_networks_layout;
      LinearLayout socialNetworksLayout = rootView.findViewById(id);
      if (socialNetworksLayout == null) {
        break missingId;
      }

      id = R.id.terms_layout;
      FrameLayout termsLayout = rootView.findViewById(id);
      if (termsLayout == null) {
        break missingId;
      }

      id = R.id.terms_textview;
      CustomTextView termsTextview = rootView.findViewById(id);
      if (termsTextview == null) {
        break missingId;
      }

      id = R.id.title_button;
      CustomTextView titleButton = rootView.findViewById(id);
      if (titleButton == null) {
        break missingId;
      }

      // This ID comes from the com.syrino.melissaradke R class, as does the title text view
      // below; both must equal the IDs used in the layout or the lookups return null.
      id = com.syrino.melissaradke.R.id.title_layout;
      RelativeLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = com.syrino.melissaradke.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // Nested bindings replace the four include views here. The root cast to RelativeLayout comes
      // last and is the only check on the root's type.
      return new SignUpNameFragmentBinding((RelativeLayout) rootView, bottomBar, binding_fbButton,
          binding_googleButton, infoLayout, infoTopSpace, binding_linkedinButton, networkAvatar,
          orUseTextview, binding_profileLayout, separator, socialNetworksLayout, termsLayout,
          termsTextview, titleButton, titleLayout, titleTextview);
    }
    // For example, if every lookup through terms_textview succeeds but title_button is absent, id
    // still holds the title_button ID, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

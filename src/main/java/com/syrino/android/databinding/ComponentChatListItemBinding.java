/*
 * Binds the component_chat_list_item layout: a RelativeLayout root and nine named views, among
 * them an avatar, a stacked avatar, title, content and timestamp texts, an indicator badge and a
 * mute icon. bind looks them up one after another and keeps the current id in a shared local, so
 * the first absent view is named in the thrown exception. Once one view is missing, the later
 * views are not checked. Only when all nine are found does bind build the binding, with the root
 * cast to RelativeLayout.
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
import com.syrino.android.views.ui.AvatarView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.StackedAvatarView;

public final class ComponentChatListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout avatarContainer;

  @NonNull
  public final AvatarView avatarImage;

  @NonNull
  public final CustomTextView contentText;

  @NonNull
  public final IndicatorView indicatorBadge;

  @NonNull
  public final LinearLayout itemTextLayout;

  @NonNull
  public final IconView muteIcon;

  /**
   * Required alongside avatarImage: bind fails if either is absent from the layout.
   */
  @NonNull
  public final StackedAvatarView stackedAvatarImage;

  @NonNull
  public final CustomTextView timestampText;

  @NonNull
  public final CustomTextView titleText;

  private ComponentChatListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout avatarContainer, @NonNull AvatarView avatarImage,
      @NonNull CustomTextView contentText, @NonNull IndicatorView indicatorBadge,
      @NonNull LinearLayout itemTextLayout, @NonNull IconView muteIcon,
      @NonNull StackedAvatarView stackedAvatarImage, @NonNull CustomTextView timestampText,
      @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.avatarImage = avatarImage;
    this.contentText = contentText;
    this.indicatorBadge = indicatorBadge;
    this.itemTextLayout = itemTextLayout;
    this.muteIcon = muteIcon;
    this.stackedAvatarImage = stackedAvatarImage;
    this.timestampText = timestampText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that bind was given, narrowed from View by the cast there.
    return rootView;
  }

  @NonNull
  public static ComponentChatListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChatListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root pick up layout params sized for
    // that parent, while addView below decides whether it actually joins it.
    View root = inflater.inflate(R.layout.component_chat_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChatListItemBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported by name.
    int id;
    missingId: {
      // Lookup order matches the constructor's argument order, and if two views are missing only
      // the first in this order is reported. For example, with mute_icon and title_text both
      // absent, the message names mute_icon.
      id = R.id.avatar_container;
      RelativeLayout avatarContainer = rootView.findViewById(id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      AvatarView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.content_text;
      CustomTextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.indicator_badge;
      IndicatorView indicatorBadge = rootView.findViewById(id);
      if (indicatorBadge == null) {
        break missingId;
      }

      id = R.id.item_text_layout;
      LinearLayout itemTextLayout = rootView.findViewById(id);
      if (itemTextLayout == null) {
        break missingId;
      }

      id = R.id.mute_icon;
      IconView muteIcon = rootView.findViewById(id);
      if (muteIcon == null) {
        break missingId;
      }

      id = R.id.stacked_avatar_image;
      StackedAvatarView stackedAvatarImage = rootView.findViewById(id);
      if (stackedAvatarImage == null) {
        break missingId;
      }

      id = R.id.timestamp_text;
      CustomTextView timestampText = rootView.findViewById(id);
      if (timestampText == null) {
        break missingId;
      }

      id = R.id.title_text;
      CustomTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Every local passed here has been null-checked above, which is what lets the fields be
      // marked NonNull.
      return new ComponentChatListItemBinding((RelativeLayout) rootView, avatarContainer,
          avatarImage, contentText, indicatorBadge, itemTextLayout, muteIcon, stackedAvatarImage,
          timestampText, titleText);
    }
    // id is set before every lookup, so here it always holds the id whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds discovery_card_poll_layout, a RelativeLayout root with six required child views, into
 * public fields. Both inflate overloads inflate the layout and hand its root to bind. bind
 * resolves the views by ID in a fixed order and either returns a fully populated instance or
 * throws for the first ID it cannot find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DiscoveryBottomView;

public final class DiscoveryCardPollLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DiscoveryBottomView bottomLayout;

  @NonNull
  public final AsyncCircularImageView pollAvatarImageView;

  /**
   * Declared as a plain ImageView, so any ImageView subclass under poll_icon_image_view satisfies
   * bind.
   */
  @NonNull
  public final ImageView pollIconImageView;

  @NonNull
  public final RelativeLayout pollLayout;

  @NonNull
  public final CustomTextView pollNameTextView;

  @NonNull
  public final CustomTextView pollTextView;

  /**
   * Private, so every instance comes from bind and all fields are non-null once a caller sees
   * them.
   */
  private DiscoveryCardPollLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull DiscoveryBottomView bottomLayout,
      @NonNull AsyncCircularImageView pollAvatarImageView, @NonNull ImageView pollIconImageView,
      @NonNull RelativeLayout pollLayout, @NonNull CustomTextView pollNameTextView,
      @NonNull CustomTextView pollTextView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.pollAvatarImageView = pollAvatarImageView;
    this.pollIconImageView = pollIconImageView;
    this.pollLayout = pollLayout;
    this.pollNameTextView = pollNameTextView;
    this.pollTextView = pollTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryCardPollLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no layout parameters from a container are generated for the root,
    // and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryCardPollLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.discovery_card_poll_layout, parent, false);
    // parent must be non-null here, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryCardPollLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the single throw below it. The
    // code after the block runs only after a break, since a successful pass returns inside the
    // block.
    missingId: {
      id = R.id.bottom_layout;
      DiscoveryBottomView bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.poll_avatar_image_view;
      AsyncCircularImageView pollAvatarImageView = rootView.findViewById(id);
      if (pollAvatarImageView == null) {
        break missingId;
      }

      id = R.id.poll_icon_image_view;
      ImageView pollIconImageView = rootView.findViewById(id);
      if (pollIconImageView == null) {
        break missingId;
      }

      id = R.id.poll_layout;
      RelativeLayout pollLayout = rootView.findViewById(id);
      if (pollLayout == null) {
        break missingId;
      }

      id = R.id.poll_name_text_view;
      CustomTextView pollNameTextView = rootView.findViewById(id);
      if (pollNameTextView == null) {
        break missingId;
      }

      id = R.id.poll_text_view;
      CustomTextView pollTextView = rootView.findViewById(id);
      if (pollTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type fails with
      // ClassCastException.
      return new DiscoveryCardPollLayoutBinding((RelativeLayout) rootView, bottomLayout,
          pollAvatarImageView, pollIconImageView, pollLayout, pollNameTextView, pollTextView);
    }
    // getResourceName turns the failing ID into its package:type/entry name for the message. For
    // example, if the first five lookups succeed and only the last fails, the name has the form
    // package:id/poll_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

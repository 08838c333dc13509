/*
 * Binds the eleven child views of the component_event_list_card layout to final fields under a
 * ConstraintLayout root. These include a Space, two BadgeViews and three IconViews. inflate
 * produces the root and passes it to bind, which checks each ID in order and throws
 * NullPointerException naming the first absent one. No field aliases the root, and the root's type
 * is checked only when the object is built.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentEventListCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as Space, so the view with this ID must be a Space or a subclass of it.
   */
  @NonNull
  public final Space contentLeftBarrier;

  @NonNull
  public final CustomTextView dateTextview;

  @NonNull
  public final IconView eventTypeIcon;

  @NonNull
  public final CustomTextView eventTypeText;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final AsyncRoundedImageView imageView;

  @NonNull
  public final IconView moreMenuIcon;

  @NonNull
  public final IconView repeatingEventIcon;

  @NonNull
  public final BadgeView spaceBadge;

  @NonNull
  public final BadgeView statusBadge;

  @NonNull
  public final CustomTextView titleTextview;

  private ComponentEventListCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space contentLeftBarrier, @NonNull CustomTextView dateTextview,
      @NonNull IconView eventTypeIcon, @NonNull CustomTextView eventTypeText,
      @NonNull ImageView imageIcon, @NonNull AsyncRoundedImageView imageView,
      @NonNull IconView moreMenuIcon, @NonNull IconView repeatingEventIcon,
      @NonNull BadgeView spaceBadge, @NonNull BadgeView statusBadge,
      @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.contentLeftBarrier = contentLeftBarrier;
    this.dateTextview = dateTextview;
    this.eventTypeIcon = eventTypeIcon;
    this.eventTypeText = eventTypeText;
    this.imageIcon = imageIcon;
    this.imageView = imageView;
    this.moreMenuIcon = moreMenuIcon;
    this.repeatingEventIcon = repeatingEventIcon;
    this.spaceBadge = spaceBadge;
    this.statusBadge = statusBadge;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentEventListCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentEventListCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching is done below so that bind receives the layout
    // root rather than parent.
    View root = inflater.inflate(R.layout.component_event_list_card, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentEventListCardBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so at a break it holds the failing ID. For example, if
    // date_textview and event_type_icon exist but event_type_text does not, id is
    // R.id.event_type_text and the seven later checks are skipped.
    missingId: {
      id = R.id.content_left_barrier;
      // As with every lookup here, a view with the right ID but a class not assignable to the
      // declared type fails with ClassCastException on assignment, not with the missing-ID
      // exception.
      Space contentLeftBarrier = rootView.findViewById(id);
      if (contentLeftBarrier == null) {
        break missingId;
      }

      id = R.id.date_textview;
      CustomTextView dateTextview = rootView.findViewById(id);
      if (dateTextview == null) {
        break missingId;
      }

      id = R.id.event_type_icon;
      IconView eventTypeIcon = rootView.findViewById(id);
      if (eventTypeIcon == null) {
        break missingId;
      }

      id = R.id.event_type_text;
      CustomTextView eventTypeText = rootView.findViewById(id);
      if (eventTypeText == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = rootView.findViewById(id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.image_view;
      AsyncRoundedImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.more_menu_icon;
      IconView moreMenuIcon = rootView.findViewById(id);
      if (moreMenuIcon == null) {
        break missingId;
      }

      id = R.id.repeating_event_icon;
      IconView repeatingEventIcon = rootView.findViewById(id);
      if (repeatingEventIcon == null) {
        break missingId;
      }

      id = R.id.space_badge;
      BadgeView spaceBadge = rootView.findViewById(id);
      if (spaceBadge == null) {
        break missingId;
      }

      id = R.id.status_badge;
      BadgeView statusBadge = rootView.findViewById(id);
      if (statusBadge == null) {
        break missingId;
      }

      id = R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout passes all eleven
      // lookups and then fails with ClassCastException.
      return new ComponentEventListCardBinding((ConstraintLayout) rootView, contentLeftBarrier,
          dateTextview, eventTypeIcon, eventTypeText, imageIcon, imageView, moreMenuIcon,
          repeatingEventIcon, spaceBadge, statusBadge, titleTextview);
    }
    // Converts the failing numeric ID to its resource name so the message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

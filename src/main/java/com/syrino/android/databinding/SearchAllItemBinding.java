/*
 * Gathers the views of the search_all_item layout into one object with typed, non-null references,
 * so callers reach each child without doing their own lookups. Both inflate overloads build the
 * view tree and pass it to bind. bind looks up each required id under the root, wraps the badge
 * list subtree in its own binding, and only then calls the private constructor. An instance
 * therefore exists only when every lookup succeeded; otherwise bind throws a NullPointerException
 * naming the first id that failed. The layout's root must be a RelativeLayout, since bind casts
 * it.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DateTileView;
import com.syrino.android.views.ui.SpinnerView;

/**
 * Immutable once built: every field is final and is set exactly once by the private constructor,
 * so an instance keeps no state beyond the view references it was given.
 */
public final class SearchAllItemBinding implements ViewBinding {
  /**
   * The same object that getRoot returns, and also the same object as searchItem, since bind
   * stores the cast root in both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout appLinkLayout;

  @NonNull
  public final CustomTextView appLinkTextView;

  @NonNull
  public final AsyncCircularImageView avatarImageview;

  /**
   * Holds a nested binding rather than a view. bind wraps the badge_scroll_view subtree with
   * ComponentBadgeListBinding.bind, so callers reach that subtree's children through this field's
   * own members.
   */
  @NonNull
  public final ComponentBadgeListBinding badgeScrollView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final FrameLayout dateWrapperLayout;

  @NonNull
  public final CustomTextView detailTextview;

  @NonNull
  public final DateTileView eventDateTile;

  @NonNull
  public final CustomTextView eventTimeTextview;

  @NonNull
  public final CustomTextView eventTitleTextview;

  @NonNull
  public final AsyncRoundedImageView iconImageview;

  @NonNull
  public final LinearLayout imageContainer;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final LinearLayout locationLayout;

  @NonNull
  public final CustomTextView locationTextview;

  @NonNull
  public final ImageView placeholderImageview;

  @NonNull
  public final RelativeLayout searchEventLayout;

  /**
   * Not found by id. bind fills it with the root view cast to RelativeLayout, so it is identical
   * to getRoot().
   */
  @NonNull
  public final RelativeLayout searchItem;

  @NonNull
  public final RelativeLayout searchPostLayout;

  @NonNull
  public final View searchTopicDarkView;

  @NonNull
  public final AsyncImageView searchTopicImageView;

  @NonNull
  public final RelativeLayout searchTopicLayout;

  @NonNull
  public final ImageView searchTopicMoreButton;

  @NonNull
  public final CustomTextView searchTopicTitleTextView;

  @NonNull
  public final CustomTextView segmentTextview;

  @NonNull
  public final View separator;

  @NonNull
  public final AsyncCircularImageView smallAvatarImageview;

  @NonNull
  public final LinearLayout smallUserLayout;

  @NonNull
  public final CustomTextView smallUserTextview;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView titleTextview;

  @NonNull
  public final CustomTextView tryAgainButton;

  private SearchAllItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appLinkLayout, @NonNull CustomTextView appLinkTextView,
      @NonNull AsyncCircularImageView avatarImageview,
      @NonNull ComponentBadgeListBinding badgeScrollView,
      @NonNull RelativeLayout contentLayout, @NonNull FrameLayout dateWrapperLayout,
      @NonNull CustomTextView detailTextview, @NonNull DateTileView eventDateTile,
      @NonNull CustomTextView eventTimeTextview, @NonNull CustomTextView eventTitleTextview,
      @NonNull AsyncRoundedImageView iconImageview, @NonNull LinearLayout imageContainer,
      @NonNull RelativeLayout loadingLayout, @NonNull ImageView locationIcon,
      @NonNull LinearLayout locationLayout, @NonNull CustomTextView locationTextview,
      @NonNull ImageView placeholderImageview, @NonNull RelativeLayout searchEventLayout,
      @NonNull RelativeLayout searchItem, @NonNull RelativeLayout searchPostLayout,
      @NonNull View searchTopicDarkView, @NonNull AsyncImageView searchTopicImageView,
      @NonNull RelativeLayout searchTopicLayout, @NonNull ImageView searchTopicMoreButton,
      @NonNull CustomTextView searchTopicTitleTextView, @NonNull CustomTextView segmentTextview,
      @NonNull View separator, @NonNull AsyncCircularImageView smallAvatarImageview,
      @NonNull LinearLayout smallUserLayout, @NonNull CustomTextView smallUserTextview,
      @NonNull SpinnerView spinner, @NonNull CustomTextView titleTextview,
      @NonNull CustomTextView tryAgainButton) {
    this.rootView = rootView;
    this.appLinkLayout = appLinkLayout;
    this.appLinkTextView = appLinkTextView;
    this.avatarImageview = avatarImageview;
    this.badgeScrollView = badgeScrollView;
    this.contentLayout = contentLayout;
    this.dateWrapperLayout = dateWrapperLayout;
    this.detailTextview = detailTextview;
    this.eventDateTile = eventDateTile;
    this.eventTimeTextview = eventTimeTextview;
    this.eventTitleTextview = eventTitleTextview;
    this.iconImageview = iconImageview;
    this.imageContainer = imageContainer;
    this.loadingLayout = loadingLayout;
    this.locationIcon = locationIcon;
    this.locationLayout = locationLayout;
    this.locationTextview = locationTextview;
    this.placeholderImageview = placeholderImageview;
    this.searchEventLayout = searchEventLayout;
    this.searchItem = searchItem;
    this.searchPostLayout = searchPostLayout;
    this.searchTopicDarkView = searchTopicDarkView;
    this.searchTopicImageView = searchTopicImageView;
    this.searchTopicLayout = searchTopicLayout;
    this.searchTopicMoreButton = searchTopicMoreButton;
    this.searchTopicTitleTextView = searchTopicTitleTextView;
    this.segmentTextview = segmentTextview;
    this.separator = separator;
    this.smallAvatarImageview = smallAvatarImageview;
    this.smallUserLayout = smallUserLayout;
    this.smallUserTextview = smallUserTextview;
    this.spinner = spinner;
    this.titleTextview = titleTextview;
    this.tryAgainButton = tryAgainButton;
  }

  /**
   * The return type is RelativeLayout rather than View, so callers can use layout-specific methods
   * on the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters are not resolved against any
   * container and the returned view is not attached to anything.
   */
  @NonNull
  public static SearchAllItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it is dereferenced for addView. A
   * null parent with false behaves like the one-argument overload.
   */
  @NonNull
  public static SearchAllItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching. LayoutInflater returns the parent
    // instead of the inflated view when asked to attach, and bind needs the inflated root itself.
    // Passing parent still lets the root's layout parameters be built for that container.
    View root = inflater.inflate(R.layout.search_all_item, parent, false);
    if (attachToParent) {
      // Attaching after inflation gives the same tree as inflating with attach set, while root
      // keeps pointing at the new view.
      parent.addView(root);
    }
    // The lookups run after any attach, so if bind throws here the root has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any already inflated view whose subtree holds these ids, not only one built by
   * inflate. Each findViewById walks the subtree from the root, so keeping the returned instance
   * avoids repeating the 32 searches.
   */
  @NonNull
  public static SearchAllItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block lets every failed check jump to the shared error path below, with id
    // still holding the failing value. Reaching the return inside means all checks passed.
    missingId: {
      id = R.id.app_link_layout;
      // The local's declared type fixes the cast on findViewById's generic result. A view that has
      // this id but a different class throws ClassCastException here rather than breaking out.
      RelativeLayout appLinkLayout = rootView.findViewById(id);
      if (appLinkLayout == null) {
        break missingId;
      }

      id = R.id.app_link_text_view;
      CustomTextView appLinkTextView = rootView.findViewById(id);
      if (appLinkTextView == null) {
        break missingId;
      }

      id = R.id.avatar_imageview;
      AsyncCircularImageView avatarImageview = rootView.findViewById(id);
      if (avatarImageview == null) {
        break missingId;
      }

      id = R.id.badge_scroll_view;
      // Looked up as a plain View because only the nested bind needs it. The null check here
      // covers just the included subtree's root id.
      View badgeScrollView = rootView.findViewById(id);
      if (badgeScrollView == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception from the nested bind propagates out of
      // this method before the later ids are checked.
      ComponentBadgeListBinding binding_badgeScrollView = ComponentBadgeListBinding.bind(badgeScrollView);

      id = R.id.content_layout;
      RelativeLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.date_wrapper_layout;
      FrameLayout dateWrapperLayout = rootView.findViewById(id);
      if (dateWrapperLayout == null) {
        break missingId;
      }

      id = R.id.detail_textview;
      CustomTextView detailTextview = rootView.findViewById(id);
      if (detailTextview == null) {
        break missingId;
      }

      id = R.id.event_date_tile;
      DateTileView eventDateTile = rootView.findViewById(id);
      if (eventDateTile == null) {
        break missingId;
      }

      id = R.id.event_time_textview;
      CustomTextView eventTimeTextview = rootView.findViewById(id);
      if (eventTimeTextview == null) {
        break missingId;
      }

      id = R.id.event_title_textview;
      CustomTextView eventTitleTextview = rootView.findViewById(id);
      if (eventTitleTextview == null) {
        break missingId;
      }

      id = R.id.icon_imageview;
      AsyncRoundedImageView iconImageview = rootView.findViewById(id);
      if (iconImageview == null) {
        break missingId;
      }

      id = R.id.image_container;
      LinearLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      RelativeLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.location_icon;
      ImageView locationIcon = rootView.findViewById(id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.location_layout;
      LinearLayout locationLayout = rootView.findViewById(id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.location_textview;
      CustomTextView locationTextview = rootView.findViewById(id);
      if (locationTextview == null) {
        break missingId;
      }

      id = R.id.placeholder_imageview;
      ImageView placeholderImageview = rootView.findViewById(id);
      if (placeholderImageview == null) {
        break missingId;
      }

      id = R.id.search_event_layout;
      RelativeLayout searchEventLayout = rootView.findViewById(id);
      if (searchEventLayout == null) {
        break missingId;
      }

      // No lookup or null check happens here: searchItem is simply the root, cast here. A root of
      // another type throws ClassCastException before the constructor call casts it again.
      RelativeLayout searchItem = (RelativeLayout) rootView;

      id = R.id.search_post_layout;
      RelativeLayout searchPostLayout = rootView.findViewById(id);
      if (searchPostLayout == null) {
        break missingId;
      }

      id = R.id.search_topic_dark_view;
      View searchTopicDarkView = rootView.findViewById(id);
      if (searchTopicDarkView == null) {
        break missingId;
      }

      id = R.id.search_topic_image_view;
      AsyncImageView searchTopicImageView = rootView.findViewById(id);
      if (searchTopicImageView == null) {
        break missingId;
      }

      id = R.id.search_topic_layout;
      RelativeLayout searchTopicLayout = rootView.findViewById(id);
      if (searchTopicLayout == null) {
        break missingId;
      }

      id = R.id.search_topic_more_button;
      ImageView searchTopicMoreButton = rootView.findViewById(id);
      if (searchTopicMoreButton == null) {
        break missingId;
      }

      id = R.id.search_topic_title_text_view;
      CustomTextView searchTopicTitleTextView = rootView.findViewById(id);
      if (searchTopicTitleTextView == null) {
        break missingId;
      }

      id = R.id.segment_textview;
      CustomTextView segmentTextview = rootView.findViewById(id);
      if (segmentTextview == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.small_avatar_imageview;
      AsyncCircularImageView smallAvatarImageview = rootView.findViewById(id);
      if (smallAvatarImageview == null) {
        break missingId;
      }

      id = R.id.small_user_layout;
      LinearLayout smallUserLayout = rootView.findViewById(id);
      if (smallUserLayout == null) {
        break missingId;
      }

      id = R.id.small_user_textview;
      CustomTextView smallUserTextview = rootView.findViewById(id);
      if (smallUserTextview == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      CustomTextView tryAgainButton = rootView.findViewById(id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // Reached only when all 32 id lookups returned non-null. The root is cast a second time for
      // rootView, so rootView and searchItem hold the same object.
      return new SearchAllItemBinding((RelativeLayout) rootView, appLinkLayout, appLinkTextView,
          avatarImageview, binding_badgeScrollView, contentLayout, dateWrapperLayout,
          detailTextview, eventDateTile, eventTimeTextview, eventTitleTextview, iconImageview,
          imageContainer, loadingLayout, locationIcon, locationLayout, locationTextview,
          placeholderImageview, searchEventLayout, searchItem, searchPostLayout,
          searchTopicDarkView, searchTopicImageView, searchTopicLayout, searchTopicMoreButton,
          searchTopicTitleTextView, segmentTextview, separator, smallAvatarImageview,
          smallUserLayout, smallUserTextview, spinner, titleTextview, tryAgainButton);
    }
    // id still holds the value assigned just before the break, which is the first lookup that came
    // back null. For example, if loading_layout and spinner are both absent, every check before
    // loading_layout passes, the break fires at loading_layout, and the message names only that
    // id; spinner is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so the method's @NonNull result always holds. The message
    // is the fixed prefix followed by the full resource name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

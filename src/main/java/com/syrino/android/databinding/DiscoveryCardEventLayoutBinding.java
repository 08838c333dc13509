/*
 * Exposes the parts of an event card from discovery_card_event_layout as typed, final fields.
 * These are a badge, a date tile, a date-time label, an inner layout, an RSVP button, a text view
 * and an icon-with-text view. inflate builds the tree and passes it to bind. bind resolves the
 * seven children in the order they are declared and constructs the binding only when all are
 * present; otherwise it throws, naming the first ID it could not find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DateTileView;
import com.syrino.android.views.ui.IconWithTextView;

public final class DiscoveryCardEventLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BadgeView eventBadge;

  @NonNull
  public final DateTileView eventDateTile;

  @NonNull
  public final CustomTextView eventDateTimeLabel;

  @NonNull
  public final RelativeLayout eventLayout;

  @NonNull
  public final ButtonView eventRsvpButton;

  @NonNull
  public final CustomTextView eventText;

  @NonNull
  public final IconWithTextView eventType;

  private DiscoveryCardEventLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull BadgeView eventBadge, @NonNull DateTileView eventDateTile,
      @NonNull CustomTextView eventDateTimeLabel, @NonNull RelativeLayout eventLayout,
      @NonNull ButtonView eventRsvpButton, @NonNull CustomTextView eventText,
      @NonNull IconWithTextView eventType) {
    this.rootView = rootView;
    this.eventBadge = eventBadge;
    this.eventDateTile = eventDateTile;
    this.eventDateTimeLabel = eventDateTimeLabel;
    this.eventLayout = eventLayout;
    this.eventRsvpButton = eventRsvpButton;
    this.eventText = eventText;
    this.eventType = eventType;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryCardEventLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryCardEventLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params. Attachment happens solely
    // through addView when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.discovery_card_event_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryCardEventLayoutBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.event_badge;
      BadgeView eventBadge = rootView.findViewById(id);
      if (eventBadge == null) {
        break missingId;
      }

      id = R.id.event_date_tile;
      DateTileView eventDateTile = rootView.findViewById(id);
      if (eventDateTile == null) {
        break missingId;
      }

      id = R.id.event_date_time_label;
      CustomTextView eventDateTimeLabel = rootView.findViewById(id);
      if (eventDateTimeLabel == null) {
        break missingId;
      }

      id = R.id.event_layout;
      RelativeLayout eventLayout = rootView.findViewById(id);
      if (eventLayout == null) {
        break missingId;
      }

      id = R.id.event_rsvp_button;
      // If the view found under this ID is not a ButtonView, the assignment throws
      // ClassCastException before the null check. A wrong type is therefore not reported as a
      // missing view.
      ButtonView eventRsvpButton = rootView.findViewById(id);
      if (eventRsvpButton == null) {
        break missingId;
      }

      id = R.id.event_text;
      CustomTextView eventText = rootView.findViewById(id);
      if (eventText == null) {
        break missingId;
      }

      id = R.id.event_type;
      IconWithTextView eventType = rootView.findViewById(id);
      if (eventType == null) {
        break missingId;
      }

      // All seven lookups succeeded. The root passed to bind must be a RelativeLayout for this
      // cast.
      return new DiscoveryCardEventLayoutBinding((RelativeLayout) rootView, eventBadge, eventDateTile,
          eventDateTimeLabel, eventLayout, eventRsvpButton, eventText, eventType);
    }
    // The ID reported is the one whose lookup failed. If event_date_tile and event_type are both
    // absent, only event_date_tile appears, because the check stops there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

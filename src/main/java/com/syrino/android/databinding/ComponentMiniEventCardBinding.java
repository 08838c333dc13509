/*
 * Binds the mini event card layout to its date tile and two text views; the root RelativeLayout
 * also serves as the card. inflate creates the tree and calls bind, which resolves the three ids
 * and builds the binding. A missing id ends in an exception that names it.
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
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DateTileView;

public final class ComponentMiniEventCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DateTileView dateTile;

  /**
   * Not looked up by id: bind assigns the root here, so this view can never be missing.
   */
  @NonNull
  public final RelativeLayout eventCard;

  @NonNull
  public final CustomTextView eventDate;

  @NonNull
  public final CustomTextView eventTitle;

  private ComponentMiniEventCardBinding(@NonNull RelativeLayout rootView,
      @NonNull DateTileView dateTile, @NonNull RelativeLayout eventCard,
      @NonNull CustomTextView eventDate, @NonNull CustomTextView eventTitle) {
    this.rootView = rootView;
    this.dateTile = dateTile;
    this.eventCard = eventCard;
    this.eventDate = eventDate;
    this.eventTitle = eventTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentMiniEventCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentMiniEventCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the inflated root, not the parent, is returned for bind.
    View root = inflater.inflate(R.layout.component_mini_event_card, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentMiniEventCardBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.date_tile;
      DateTileView dateTile = rootView.findViewById(id);
      if (dateTile == null) {
        break missingId;
      }

      // The card is the root view itself, so there is no lookup or null check. A root that is not
      // a RelativeLayout throws ClassCastException here, before event_date is checked.
      RelativeLayout eventCard = (RelativeLayout) rootView;

      id = R.id.event_date;
      CustomTextView eventDate = rootView.findViewById(id);
      if (eventDate == null) {
        break missingId;
      }

      id = R.id.event_title;
      CustomTextView eventTitle = rootView.findViewById(id);
      if (eventTitle == null) {
        break missingId;
      }

      return new ComponentMiniEventCardBinding((RelativeLayout) rootView, dateTile, eventCard,
          eventDate, eventTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

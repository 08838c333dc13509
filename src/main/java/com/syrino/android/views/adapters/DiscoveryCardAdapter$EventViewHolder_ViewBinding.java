/*
 * Finds the event card's seven views by id under the item view and assigns them to an
 * EventViewHolder's fields, then nulls those fields on unbind. It implements Unbinder directly
 * rather than extending the bottom-view binding, so it binds no bottomView and its unbind has no
 * parent call to make.
 */
package com.syrino.android.views.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DateTileView;
import com.syrino.android.views.ui.IconWithTextView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class DiscoveryCardAdapter$EventViewHolder_ViewBinding implements Unbinder {
  /**
   * Set at construction and cleared by the first unbind; that null state is what makes a repeated
   * unbind fail.
   */
  private DiscoveryCardAdapter.EventViewHolder target;

  public DiscoveryCardAdapter$EventViewHolder_ViewBinding(DiscoveryCardAdapter.EventViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or an id bound to a view of another class, throws IllegalStateException naming
    // the quoted field, so the layout must contain all seven of these views.
    target.eventLayout = Utils.findRequiredViewAsType(source, R.id.event_layout, "field 'eventLayout'", RelativeLayout.class);
    target.eventDateTile = Utils.findRequiredViewAsType(source, R.id.event_date_tile, "field 'eventDateTile'", DateTileView.class);
    target.eventBadge = Utils.findRequiredViewAsType(source, R.id.event_badge, "field 'eventBadge'", BadgeView.class);
    target.eventDateTimeLabel = Utils.findRequiredViewAsType(source, R.id.event_date_time_label, "field 'eventDateTimeLabel'", CustomTextView.class);
    target.eventText = Utils.findRequiredViewAsType(source, R.id.event_text, "field 'eventText'", CustomTextView.class);
    target.eventType = Utils.findRequiredViewAsType(source, R.id.event_type, "field 'eventType'", IconWithTextView.class);
    target.eventRsvpButton = Utils.findRequiredViewAsType(source, R.id.event_rsvp_button, "field 'eventRsvpButton'", ButtonView.class);
  }

  @Override
  public void unbind() {
    DiscoveryCardAdapter.EventViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so after this point the binding keeps no reference to the holder.
    this.target = null;

    target.eventLayout = null;
    target.eventDateTile = null;
    target.eventBadge = null;
    target.eventDateTimeLabel = null;
    target.eventText = null;
    target.eventType = null;
    target.eventRsvpButton = null;
  }
}

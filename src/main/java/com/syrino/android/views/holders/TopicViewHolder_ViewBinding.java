/*
 * Looks up each bound view by id in the item view and stores it in the matching holder field. Each
 * lookup fails with a message naming the field if the view is missing or has the wrong type.
 * unbind clears every field.
 */
package com.syrino.android.views.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.R;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;

public class TopicViewHolder_ViewBinding implements Unbinder
{
  /**
   * Non-null from construction until unbind. Null marks the bindings as cleared.
   */
  private TopicViewHolder target;

  public TopicViewHolder_ViewBinding(TopicViewHolder target, View source)
  {
    this.target = target;

    // The unqualified R in this file is the imported library R class, so only this id comes from
    // it. The other ids use fully qualified R classes.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'loadingView'", ProgressBar.class);
    target.contentView = Utils.findRequiredView(source, com.syrino.android.R.id.content_layout, "field 'contentView'");
    target.topicTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.topic_textview, "field 'topicTextView'", CustomTextView.class);
    target.bgImageView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.bg_imageview, "field 'bgImageView'", AsyncRoundedImageView.class);
    target.followTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.follow_textview, "field 'followTextView'", CustomTextView.class);
    target.moreMenuButton = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.more_menu_button, "field 'moreMenuButton'", ImageView.class);
    target.topicColorBar = Utils.findRequiredView(source, com.syrino.android.R.id.topic_color_bar, "field 'topicColorBar'");
    target.spinner = Utils.findRequiredViewAsType(source, com.syrino.melissaradke.R.id.spinner, "field 'spinner'", ProgressBar.class);
  }

  @Override
  public void unbind()
  {
    TopicViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.contentView = null;
    target.topicTextView = null;
    target.bgImageView = null;
    target.followTextView = null;
    target.moreMenuButton = null;
    target.topicColorBar = null;
    target.spinner = null;
  }
}

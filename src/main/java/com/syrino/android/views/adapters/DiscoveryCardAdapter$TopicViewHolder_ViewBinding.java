/*
 * Binds a TopicViewHolder's seven views by id under the item view, after the parent binding has
 * set bottomView. unbind nulls them and then calls the parent.
 */
package com.syrino.android.views.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class DiscoveryCardAdapter$TopicViewHolder_ViewBinding extends DiscoveryCardAdapter$BottomViewHolder_ViewBinding {
  private DiscoveryCardAdapter.TopicViewHolder target;

  public DiscoveryCardAdapter$TopicViewHolder_ViewBinding(DiscoveryCardAdapter.TopicViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.topicLayout = Utils.findRequiredViewAsType(source, R.id.topic_layout, "field 'topicLayout'", RelativeLayout.class);
    target.topicImageView = Utils.findRequiredViewAsType(source, R.id.topic_image_view, "field 'topicImageView'", AsyncRoundedImageView.class);
    // The tint view and the color bar are fetched with findRequiredView and stored as plain View,
    // so only their presence is checked.
    target.topicImageTint = Utils.findRequiredView(source, R.id.topic_image_tint, "field 'topicImageTint'");
    target.topicSuperTitleTextView = Utils.findRequiredViewAsType(source, R.id.topic_super_title_text_view, "field 'topicSuperTitleTextView'", CustomTextView.class);
    target.topicNameTextView = Utils.findRequiredViewAsType(source, R.id.topic_name_text_view, "field 'topicNameTextView'", CustomTextView.class);
    // Required to be a CustomButton; any other view class under this id throws
    // IllegalStateException.
    target.topicFollowButton = Utils.findRequiredViewAsType(source, R.id.topic_follow_button, "field 'topicFollowButton'", CustomButton.class);
    target.topicColorBar = Utils.findRequiredView(source, R.id.topic_color_bar, "field 'topicColorBar'");
  }

  @Override
  public void unbind() {
    DiscoveryCardAdapter.TopicViewHolder target = this.target;
    // A repeated unbind throws here without reaching the parent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicLayout = null;
    target.topicImageView = null;
    target.topicImageTint = null;
    target.topicSuperTitleTextView = null;
    target.topicNameTextView = null;
    target.topicFollowButton = null;
    target.topicColorBar = null;

    // The parent's separate target is still set on the first call, so it clears bottomView.
    super.unbind();
  }
}

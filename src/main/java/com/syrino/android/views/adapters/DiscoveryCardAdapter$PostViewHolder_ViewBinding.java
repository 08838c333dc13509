/*
 * Binds a PostViewHolder's ten views by id under the item view: the text, avatar and main image,
 * plus the link preview group. The parent constructor runs first and sets bottomView. unbind nulls
 * these ten fields and then calls the parent to clear bottomView.
 */
package com.syrino.android.views.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class DiscoveryCardAdapter$PostViewHolder_ViewBinding extends DiscoveryCardAdapter$BottomViewHolder_ViewBinding {
  private DiscoveryCardAdapter.PostViewHolder target;

  public DiscoveryCardAdapter$PostViewHolder_ViewBinding(DiscoveryCardAdapter.PostViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.postLayout = Utils.findRequiredViewAsType(source, R.id.post_layout, "field 'postLayout'", RelativeLayout.class);
    target.postTextView = Utils.findRequiredViewAsType(source, R.id.post_text_view, "field 'postTextView'", CustomTextView.class);
    target.postNameTextView = Utils.findRequiredViewAsType(source, R.id.post_name_text_view, "field 'postNameTextView'", CustomTextView.class);
    // The ids post_avatar_image and post_main_image drop the _view ending that the field names
    // carry, so the layout must use these exact ids.
    target.postAvatarImageView = Utils.findRequiredViewAsType(source, R.id.post_avatar_image, "field 'postAvatarImageView'", AsyncCircularImageView.class);
    target.postMainImageView = Utils.findRequiredViewAsType(source, R.id.post_main_image, "field 'postMainImageView'", AsyncRoundedImageView.class);
    // All link-preview views are required lookups, so the layout must include them even when a
    // given post shows no link.
    target.postLinkLayout = Utils.findRequiredViewAsType(source, R.id.post_link_layout, "field 'postLinkLayout'", RelativeLayout.class);
    target.postLinkImageView = Utils.findRequiredViewAsType(source, R.id.post_link_image, "field 'postLinkImageView'", AsyncRoundedImageView.class);
    target.postLinkTextView = Utils.findRequiredViewAsType(source, R.id.post_link_textview, "field 'postLinkTextView'", CustomTextView.class);
    // This icon is an AsyncImageView, not the rounded kind used for the other link image; a view
    // of another class throws IllegalStateException.
    target.postLinkIconImageView = Utils.findRequiredViewAsType(source, R.id.post_link_icon_imageview, "field 'postLinkIconImageView'", AsyncImageView.class);
    target.postLinkSourceTextView = Utils.findRequiredViewAsType(source, R.id.post_link_source_textview, "field 'postLinkSourceTextView'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    DiscoveryCardAdapter.PostViewHolder target = this.target;
    // A second unbind throws here, before the parent is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postLayout = null;
    target.postTextView = null;
    target.postNameTextView = null;
    target.postAvatarImageView = null;
    target.postMainImageView = null;
    target.postLinkLayout = null;
    target.postLinkImageView = null;
    target.postLinkTextView = null;
    target.postLinkIconImageView = null;
    target.postLinkSourceTextView = null;

    // The parent's own target is still set on the first call, so it clears bottomView.
    super.unbind();
  }
}

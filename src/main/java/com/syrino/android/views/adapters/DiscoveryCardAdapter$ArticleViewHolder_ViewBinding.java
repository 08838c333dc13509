/*
 * Looks up the article card's child views by resource id under the item view and stores them in an
 * ArticleViewHolder's fields, then nulls them on unbind. The parent binding's constructor runs
 * first, so bottomView is filled before any article field. unbind works in reverse: it clears the
 * article fields, then hands off to the parent, which clears bottomView.
 */
package com.syrino.android.views.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;

// Generated code from Butter Knife. Do not modify!
public class DiscoveryCardAdapter$ArticleViewHolder_ViewBinding extends DiscoveryCardAdapter$BottomViewHolder_ViewBinding {
  /**
   * Held apart from the parent's private target so the article fields can be reached with their
   * own type; null here means this binding has already been unbound.
   */
  private DiscoveryCardAdapter.ArticleViewHolder target;

  public DiscoveryCardAdapter$ArticleViewHolder_ViewBinding(DiscoveryCardAdapter.ArticleViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException if source has no view with this id or the view is
    // not of the given class; the quoted field name appears in that message.
    target.articleLayout = Utils.findRequiredViewAsType(source, R.id.article_layout, "field 'articleLayout'", RelativeLayout.class);
    target.articleTextView = Utils.findRequiredViewAsType(source, R.id.article_text_view, "field 'articleTextView'", CustomTextView.class);
    target.articleDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.article_description_text_view, "field 'articleDescriptionTextView'", CustomTextView.class);
    target.articleNameTextView = Utils.findRequiredViewAsType(source, R.id.article_name_text_view, "field 'articleNameTextView'", CustomTextView.class);
    target.articleAvatarImageView = Utils.findRequiredViewAsType(source, R.id.article_avatar_image_view, "field 'articleAvatarImageView'", AsyncCircularImageView.class);
    target.articleImageView = Utils.findRequiredViewAsType(source, R.id.article_image_view, "field 'articleImageView'", AsyncRoundedImageView.class);
    // Stored as a plain View, so only the view's presence is checked, not its class.
    target.articleDarkView = Utils.findRequiredView(source, R.id.article_dark_view, "field 'articleDarkView'");
  }

  @Override
  public void unbind() {
    DiscoveryCardAdapter.ArticleViewHolder target = this.target;
    // A second unbind throws here, before super.unbind runs, so the parent is not asked to clear
    // bottomView twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleLayout = null;
    target.articleTextView = null;
    target.articleDescriptionTextView = null;
    target.articleNameTextView = null;
    target.articleAvatarImageView = null;
    target.articleImageView = null;
    target.articleDarkView = null;

    // Runs last; the parent's own target is still set on the first call, so its check passes and
    // it nulls bottomView.
    super.unbind();
  }
}

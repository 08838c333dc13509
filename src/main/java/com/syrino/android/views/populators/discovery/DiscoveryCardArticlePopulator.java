/*
 * Binds a post to an article card in the discovery list and chooses one of two layouts. If the
 * post has a main image, the image and a dark overlay are shown and the title sits under the
 * image. If it has none, they are removed and the title sits under the author name, with a "see
 * article" line shown. The shared bottom bar and the click handling come from the base populator.
 */
package com.syrino.android.views.populators.discovery;

import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.Post;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.HtmlUtil;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.images.ImgUtil;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.adapters.DiscoveryCardAdapter.ArticleViewHolder;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.utils.ViewHelper;

public class DiscoveryCardArticlePopulator extends DiscoveryCardBasePopulator<ArticleViewHolder>
{
    /////////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public DiscoveryCardArticlePopulator(DiscoveryCardAdapter adapter, MBFragment fragment, ArticleViewHolder holder)
    {
        // The base class casts the holder to ArticleViewHolder, and populateBottom later casts it
        // to BottomViewHolder, so the holder must be both.
        super(adapter, fragment, holder);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // DATA POPULATION
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public void populate(Post post)
    {
        // Fills the shared bottom bar with the contrast style, the more menu and the relative post
        // time.
        this.populateBottom(post);
        // Both the card layout and the title open the post through the same listener.
        super.setClickHandler(post, mHolder.articleLayout, mHolder.articleTextView );
        // Adds a 1dp stroke to the existing background rather than replacing it.
        ColorPainter.paintStroke(mHolder.articleLayout.getBackground(), R.dimen.pixel_1dp, R.color.grey_7);
        mHolder.articleTextView.setText(HtmlUtil.unescapeHtml(post.postData.title));
        mHolder.articleNameTextView.setText(MemberUtil.getFullName(post.postData.creator));
        mHolder.articleAvatarImageView.load(post.postData.creator.avatarUrl);
        mHolder.articleAvatarImageView.setBorderOverlay(true);

        // A followed author gets a 2dp avatar border. Otherwise the width is reset to 0, because a
        // recycled holder may still carry the border from an earlier post.
        if(User.current().hasFollowedMember(post.postData.creator))
        {
            mHolder.articleAvatarImageView.setBorderWidth(ViewHelper.getDimen(R.dimen.pixel_2dp));
        }
        else
        {
            mHolder.articleAvatarImageView.setBorderWidth(0);
        }
        RelativeLayout.LayoutParams params;

        // mainImageUrl must not be null, because isEmpty() is called on it directly. Each branch
        // sets the same set of properties (visibility, colours, margins, max lines, border
        // colour), so a reused holder never keeps values from the other layout.
        if(!post.postData.mainImageUrl.isEmpty())
        {
            ViewHelper.showViews(mHolder.articleImageView, mHolder.articleDarkView);
            // The image is requested at the card width and the header image height.
            mHolder.articleImageView.load(ImgUtil.generateImagePath(post.postData.mainImageUrl,
                    ViewHelper.getDimen(R.dimen.discovery_card_size),
                    ViewHelper.getDimen(R.dimen.discovery_card_header_image_height), 3));

            mHolder.articleImageView.mutateBackground(true);

            mHolder.articleImageView.setCornerRadius(ViewHelper.getDimen(R.dimen.pixel_6dp),
                    ViewHelper.getDimen(R.dimen.pixel_6dp), 0, 0);

            ColorPainter.paint(mHolder.articleDarkView.getBackground(), R.color.black_alpha20);
            mHolder.articleNameTextView.setTextColor(ViewHelper.getColor(R.color.white_alpha80));

            // A fresh LayoutParams is built so the title's anchor and margins fully replace those
            // of the other branch.
            params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ViewHelper.getDimen(R.dimen.pixel_10dp),
                    ViewHelper.getDimen(R.dimen.pixel_5dp),
                    ViewHelper.getDimen(R.dimen.pixel_10dp), 0);
            // The title is anchored under the image with a 5dp top gap.
            params.addRule(RelativeLayout.BELOW, R.id.article_image_view);
            // The description is removed rather than hidden, so it takes no space under the image.
            ViewHelper.removeViews(mHolder.articleDescriptionTextView);
            // With an image above it, the title gets three lines instead of four.
            mHolder.articleTextView.setMaxLines(3);
            mHolder.articleTextView.setLayoutParams(params);

            mHolder.articleAvatarImageView.setBorderColor(ViewHelper.getColor(R.color.white_alpha60));
        }
        else
        {
            // Without an image, both views are removed so the card collapses to text.
            ViewHelper.removeViews(mHolder.articleImageView, mHolder.articleDarkView);
            mHolder.articleNameTextView.setTextColor(ViewHelper.getColor(R.color.grey_3));

            params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ViewHelper.getDimen(R.dimen.pixel_10dp),
                    ViewHelper.getDimen(R.dimen.pixel_15dp),
                    ViewHelper.getDimen(R.dimen.pixel_10dp), 0);
            // The title is anchored under the author name with a 15dp top gap.
            params.addRule(RelativeLayout.BELOW, R.id.article_name_text_view);

            // The description was removed in the image branch, so it must be shown again here
            // before its text is set.
            ViewHelper.showViews(mHolder.articleDescriptionTextView);
            mHolder.articleDescriptionTextView.setText(StringUtil.getString(R.string.see_article));
            mHolder.articleTextView.setMaxLines(4);
            mHolder.articleTextView.setLayoutParams(params);

            mHolder.articleAvatarImageView.setBorderColor(ViewHelper.getColor(R.color.grey_5));
        }
    }
}

/*
 * Fills a post discovery card in three variants: plain text, text with an embedded link, or text
 * with a main image. populate first binds the shared bottom and click handling. applyLayout then
 * puts the views back to the plain-text arrangement and adjusts them for the variant. bindContent
 * fills the text and creator, and finally either the link or the image is loaded. When a post has
 * both an embedded link and a main image, the link wins in both applyLayout and populate, so those
 * two checks must stay in the same order.
 */
package com.syrino.android.views.populators.discovery

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.addRelativeLayoutRule
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.removeRelativeLayoutRule
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.Post
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.images.ImgUtil
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.ui.DiscoveryBottomView

/**
 * Text gets five lines by default but only one when a link preview shares the card.
 */
const val DEFAULT_TEXT_MAX_LINES = 5
const val TEXT_MAX_LINES_WHEN_LINK_PRESENT = 1

class DiscoveryCardPostPopulator(
    adapter: DiscoveryCardAdapter,
    fragment: MBFragment,
    holder: DiscoveryCardAdapter.PostViewHolder
) : DiscoveryCardBasePopulator<DiscoveryCardAdapter.PostViewHolder>(adapter, fragment, holder) {


    /**
     * Both sizes are read once per populator and are also passed to ImgUtil as the requested image
     * size.
     */
    private val cardSize = getDimen(R.dimen.discovery_card_size)
    private val headerImageHeight = getDimen(R.dimen.component_dynamic_header_image_height)

    fun populate(post: Post) {
        populateBottom(post)
        setClickHandler(post, mHolder.postLayout, mHolder.postTextView)

        applyLayout(post)
        bindContent(post)

        // Only one of link or image is bound, which matches the single view applyLayout made
        // visible.
        if (post.hasEmbeddedLink()) {
            bindEmbeddedLink(post)
        } else if (post.hasMainImageUrl()) {
            bindMainImage(post)
        }
    }

    /**
     * Starts by hiding the link and image views and restoring default colors, margins, line limit
     * and relative rules. This keeps a holder filled before from carrying over another post's
     * layout. It then changes only what the chosen variant needs.
     */
    private fun applyLayout(post: Post) {
        mHolder.apply {
            postLinkLayout.gone()
            postMainImageView.gone()

            postNameTextView.setTextColor(getColor(R.color.grey_3))
            postAvatarImageView.setBorderColor(getColor(R.color.grey_4))
            postTextView.setTextColor(getColor(R.color.grey_3))
            postTextView.maxLines = DEFAULT_TEXT_MAX_LINES
            postTextView.setMargins(getDp(R.dimen.pixel_10dp), getDp(R.dimen.pixel_12dp), getDp(R.dimen.pixel_10dp), getDp(R.dimen.discovery_card_bottom_margin))

            postTextView.removeRelativeLayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            postTextView.addRelativeLayoutRule(RelativeLayout.BELOW, R.id.post_avatar_image)

            postMainImageView.setMargins(0, 0, 0, 0)
            postMainImageView.clearColorFilter()
            postMainImageView.removeRelativeLayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            postMainImageView.removeRelativeLayoutRule(RelativeLayout.BELOW)
            postMainImageView.removeRelativeLayoutRule(RelativeLayout.ABOVE)
            postMainImageView.maxHeight = 0

            ColorPainter.paintStroke(postLayout.background, R.dimen.pixel_1dp, R.color.grey_7)

            // With a link, the text drops to one line and loses its vertical margins to leave room
            // for the link preview.
            if (post.hasEmbeddedLink()) {
                postLinkLayout.visible()
                with(postTextView) {
                    maxLines = TEXT_MAX_LINES_WHEN_LINK_PRESENT
                    setMargins(top = 0, bottom = 0)
                }
            } else if (post.hasMainImageUrl()) {
                postMainImageView.visible()

                // A cropped image becomes a fixed-height header below the avatar, with the text
                // pinned to the bottom under it. An uncropped image instead fills the card behind
                // the text.
                if (post.isMainImageCropped()) {
                    postMainImageView.setLayoutParamsHeight(headerImageHeight)

                    // With no text, the image's bottom margin also reserves the bottom view's
                    // height, since the image is then aligned to the parent bottom. With text, the
                    // image sits above the text, so 4dp is enough.
                    val textMarginBottom = getDp(R.dimen.pixel_4dp) + (if (post.hasText()) 0 else DiscoveryBottomView.HEIGHT)
                    postMainImageView.setMargins(getDp(R.dimen.pixel_8dp), getDp(R.dimen.pixel_4dp), getDp(R.dimen.pixel_8dp), textMarginBottom)
                    postMainImageView.addRelativeLayoutRule(RelativeLayout.BELOW, R.id.post_avatar_image)

                    if (post.hasText()) {
                        postMainImageView.addRelativeLayoutRule(RelativeLayout.ABOVE, R.id.post_text_view)
                    } else {
                        postMainImageView.addRelativeLayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    }

                    postTextView.maxLines = 3
                    postTextView.setMargins(top = 0)
                    postTextView.setLayoutParamsHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    postTextView.removeRelativeLayoutRule(RelativeLayout.BELOW)
                    postTextView.addRelativeLayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                } else {
                    // For the full-card image, the outline stroke is cleared and the image is
                    // darkened with a 50% black filter. Name, text and avatar border switch to
                    // light colors so they stay readable on top of it.
                    ColorPainter.paintStroke(postLayout.background, R.dimen.pixel_0dp, R.color.grey_7)
                    postMainImageView.setColorFilter(getColor(R.color.black_alpha50))
                    postMainImageView.setLayoutParamsHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    postTextView.setTextColor(getColor(R.color.grey_7))
                    postNameTextView.setTextColor(getColor(R.color.white_alpha80))
                    postAvatarImageView.setBorderColor(getColor(R.color.white_alpha60))
                }

                postMainImageView.mutateBackground(true)
            }
        }
    }

    private fun bindContent(post: Post) {
        mHolder.apply {
            postTextView.visible(post.hasText())
            postTextView.setTextAsHtml(post.text)
            // The truncation runs in a posted runnable so that lineCount and layout reflect the
            // newly set text once the view has been measured.
            postTextView.post { truncateTextToFirstLine(post, this) }

            postNameTextView.text = post.creatorName

            // For the current user's own posts, the avatar comes from User.current() rather than
            // from the post's creator avatar URL.
            if (post.postData.creator.id == User.current().id) {
                postAvatarImageView.load(User.current().getAvatarUrl())
            } else {
                postAvatarImageView.load(post.creatorAvatarUrl)
            }

            postAvatarImageView.setBorderOverlay(true)
            postAvatarImageView.setBorderWidth(if (post.isUserFollowingCreator()) getDp(R.dimen.pixel_2dp) else 0)
        }
    }

    private fun truncateTextToFirstLine(
        post: Post,
        holder: DiscoveryCardAdapter.PostViewHolder
    ) {
        // Only link posts are trimmed. The end offset of the first layout line is used as the
        // character limit, so the text is cut to what fits on line one plus an ellipsis, and then
        // set again as HTML.
        if (post.hasEmbeddedLink() && holder.postTextView.lineCount > 1) {
            val numLineChars = holder.postTextView.layout.getLineEnd(0)
            val text = StringUtil.truncateTextWithEllipsis(holder.postTextView.text, numLineChars)
            holder.postTextView.setTextAsHtml(text.toString())
        }
    }

    private fun bindEmbeddedLink(post: Post) {
        val embeddedLink = post.embeddedLink
        mHolder.apply {
            postLinkTextView.text = embeddedLink.title
            postLinkImageView.load(embeddedLink.imageUrl)
            postLinkImageView.mutateBackground(true)
            postLinkIconImageView.load(embeddedLink.faviconUrl)
            postLinkSourceTextView.text = embeddedLink.providerName
            ColorPainter.paintStroke(postLinkLayout.background, R.dimen.pixel_1dp, R.color.grey_5)
        }
    }

    private fun bindMainImage(post: Post) {
        // A cropped image is requested at card width by the header height, with an extra argument
        // of 3. An uncropped image is requested as a card-sized square.
        if (post.isMainImageCropped()) {
            mHolder.postMainImageView.load(ImgUtil.generateImagePath(post.postData.mainImageUrl, cardSize, headerImageHeight, 3))
        } else {
            mHolder.postMainImageView.load(ImgUtil.generateImagePath(post.postData.mainImageUrl, cardSize, cardSize))
        }
    }
}

/*
 * Fills a poll discovery card from a Post. After the base populator binds the bottom area and the
 * click target, colors come from the theme of a PostCard built from the post's data. The layout
 * background, icon tint and texts therefore all share one button color and its matching on-button
 * text color. The creator's avatar gets a visible border only when the current user follows that
 * creator.
 */
package com.syrino.android.views.populators.discovery

import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.models.data.Post
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.MemberUtil
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.fragments.MBFragment

class DiscoveryCardPollPopulator(
    adapter: DiscoveryCardAdapter,
    fragment: MBFragment,
    holder: DiscoveryCardAdapter.PollViewHolder
) : DiscoveryCardBasePopulator<DiscoveryCardAdapter.PollViewHolder>(adapter, fragment, holder) {

    fun populate(post: Post) {
        mHolder.apply {
            populateBottom(post)

            setClickHandler(post, pollLayout, pollTextView)

            val postCardTheme = PostCard.create(post.postData).contextTheme
            val buttonColor = postCardTheme.buttonColor
            val textOnButtonColor = postCardTheme.textOnButtonColor

            ColorPainter.paintColor(pollLayout.background,buttonColor)
            // The icon depends on the poll type: "swipe" uses the multichoice icon and
            // "continuous" the hot/cold icon. Any other value falls through to the percent icon.
            pollIconImageView.setImageResource(when (post.pollType) {
                "swipe"      -> R.drawable.poll_multichoice_circle_24
                "continuous" -> R.drawable.poll_hotcold_circle_24
                else         -> R.drawable.poll_percent_circle_24
            })
            ColorPainter.paintColor(pollIconImageView, textOnButtonColor)
            pollTextView.setTextAsHtml(post.postData.title)
            pollTextView.setTextColor(textOnButtonColor)
            pollNameTextView.text = MemberUtil.getFullName(post.postData.creator)
            pollNameTextView.setTextColor(textOnButtonColor)
            pollAvatarImageView.load(post.postData.creator.avatarUrl)
            pollAvatarImageView.setBorderOverlay(true)
            // A border width of 0 hides the border, so the 2dp white-alpha ring marks creators the
            // current user follows.
            pollAvatarImageView.setBorderWidth(if (User.current().hasFollowedMember(post.postData.creator)) getDp(R.dimen.pixel_2dp) else 0)
            pollAvatarImageView.setBorderColor(MNColor.white_alpha60)
        }
    }
}

/*
 * Draws one topic row: the topic's name, a background image or a solid fill in the theme's button
 * colour, a tinted colour bar, and a follow button. The button has three looks, chosen from the
 * current user's blacklist and follow state. Tapping it sends a follow or unfollow request through
 * NetworkPresenter. While the request is pending, the model is busy, a spinner shows and further
 * taps are ignored. On success, or when the more-menu dialog reports a change, the model is marked
 * dirty and onChangeListener gets spaceInfo. A failure only clears the busy flag and the spinner.
 */
package com.syrino.android.features.feed.cards.space.topic

import android.graphics.drawable.ColorDrawable
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.TopicsListItemBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.color
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.drawable
import com.syrino.android.extensions.visible
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.images.ImgUtil
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil

class TopicCardComponent(
    model: TopicCardComponentModel
) : BaseComponent<TopicCardComponent, TopicCardComponentModel>(model) {

    /**
     * Bound against rootView on first access, so it must not be read before the component's view
     * exists.
     */
    private val binding by lazy { TopicsListItemBinding.bind(rootView) }

    override fun getLayoutResource() = R.layout.topics_list_item

    override fun onInitializeLayout(view: View) =
        with(binding) {
            moreMenuButton.setOnClickListener(this@TopicCardComponent::onMoreMenuClicked)
            followTextview.setOnClickListener(this@TopicCardComponent::onFollowClicked)
        }

    private fun onMoreMenuClicked(view: View) = showMoreMenu()

    private fun onFollowClicked(view: View) = onFollowToggled()

    override fun onRenderLayout() {
        with(binding) {
            with(model.topic) {
                topicTextview.text = name
                // If there is no image URL, a plain ColorDrawable in the theme's button colour
                // fills the background instead, so the row is never left blank.
                if (!isImageUrlEmpty) {
                    // The image path is sized to the screen width and the 120dp row height.
                    bgImageview.load(ImgUtil.generateImagePath(imageUrl, Config.getScreenWidth(), R.dimen.pixel_120dp.dp, 3))
                } else {
                    bgImageview.setImageDrawable(ColorDrawable(theme.buttonColor))
                }
            }
            // The button's state comes from User.current(), not from model.topic, so it reflects
            // the user's latest follow and blacklist sets on each render.
            renderFollowButton()
            ColorPainter.paintColor(topicColorBar.background, model.topic.theme.buttonColor);
        }
    }

    /**
     * The dialog is told whether the topic is blacklisted and gets spaceInfo and topic. The
     * trailing lambda runs onTopicMenuChanged whenever the dialog invokes it.
     */
    private fun showMoreMenu() =
        DialogUtil.showTopicsMoreMenu(User.current().hasBlacklistedTopic(model.topicId),
                                      model.spaceInfo,
                                      model.topic) {
            onTopicMenuChanged()
        }

    /**
     * Uses the same notify sequence as a successful follow or unfollow: mark dirty first, then
     * pass spaceInfo to the listener if one is set.
     */
    private fun onTopicMenuChanged() {
        model.markDirty()
        model.onChangeListener?.accept(model.spaceInfo)
    }

    private fun onFollowToggled() {
        // Drops taps while a request is in flight, so at most one follow or unfollow runs at a
        // time.
        if (model.isBusy) return

        // Tapping a blacklisted topic does nothing. Otherwise the tap toggles the state: a
        // followed topic is unfollowed, and any other topic is followed.
        if (!User.current().hasBlacklistedTopic(model.topicId)) {
            if (User.current().hasFollowedTopic(model.topicId)) unfollowTopic()
            else followTopic()
        }
    }

    /**
     * The blacklist check runs first, so a topic that is both blacklisted and followed shows as
     * hidden. Hidden gets a grey fill with white text. Following gets a white fill with grey text.
     * Follow gets a 1dp white outline with white text.
     */
    private fun renderFollowButton() {
        if (User.current().hasBlacklistedTopic(model.topicId)) {
            binding.followTextview.text = StringUtil.getString(R.string.hidden)
            binding.followTextview.setTextColor(R.color.white.color)
            binding.followTextview.background = R.drawable.rounded_rectangle_3dp_fill.drawable
            ColorPainter.paint(binding.followTextview.background, R.color.grey_3)
        }
        else if (User.current().hasFollowedTopic(model.topicId)) {
            binding.followTextview.text = StringUtil.getString(R.string.following)
            binding.followTextview.setTextColor(R.color.grey_3.color)
            binding.followTextview.background = R.drawable.rounded_rectangle_3dp_fill.drawable
            ColorPainter.paint(binding.followTextview.background, R.color.white)
        }
        else {
            binding.followTextview.text = StringUtil.getString(R.string.follow)
            binding.followTextview.setTextColor(R.color.white.color)
            binding.followTextview.background = R.drawable.rounded_rectangle_3dp.drawable
            ColorPainter.paintStroke(binding.followTextview.background, R.dimen.pixel_1dp, R.color.white)
        }
    }

    private fun followTopic() {
        binding.spinner.visible()
        model.markBusy()

        // The follow call takes a list of ids, so this builds a list of one holding this topic's
        // id.
        val topicIds = ArrayList<Long>(1)
        topicIds.add(model.topicId)

        // Requires the current fragment to be a SubscriptionHandler, because the cast fails
        // otherwise.
        NetworkPresenter.followTopics(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, topicIds,
                                      this::onFollowSucceeded) { onFollowFailed(it) }
    }

    /**
     * The returned topic list is not read. Success only resets the busy state and spinner, then
     * notifies the owner.
     */
    private fun onFollowSucceeded(data: ListData<TopicData>) {
        model.markBusy(false)
        binding.spinner.visible(false)
        model.markDirty()
        model.onChangeListener?.accept(model.spaceInfo)
    }

    /**
     * On failure the follow state is left unchanged and no change is reported, so the button keeps
     * its previous look.
     */
    private fun onFollowFailed(error: CommandError) {
        model.markBusy(false)
        binding.spinner.visible(false)
    }

    private fun unfollowTopic() {
        binding.spinner.visible()
        model.markBusy()

        // Unfollow takes a single id rather than a list, and has the same SubscriptionHandler
        // requirement as followTopic.
        NetworkPresenter.unfollowTopic(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, model.topicId,
                                      { onUnfollowSucceeded() }) { onUnfollowFailed(it) }
    }

    private fun onUnfollowSucceeded() {
        model.markBusy(false)
        binding.spinner.visible(false)
        model.markDirty()
        model.onChangeListener?.accept(model.spaceInfo)
    }

    private fun onUnfollowFailed(error: CommandError) {
        model.markBusy(false)
        binding.spinner.visible(false)
    }

    /**
     * Nothing happens here, because every field is read from the model during onRenderLayout.
     */
    override fun onPopulateView() {}
}

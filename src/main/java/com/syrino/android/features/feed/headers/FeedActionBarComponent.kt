/*
 * Renders a feed header action bar for a space and decides which of the join, add-post,
 * ask-question and live buttons appear, based on membership, the space's creation permissions and
 * live availability. onInitializeLayout wires the click listeners once, and onPopulateView
 * restyles and lays out the buttons from the model each time it runs. Add-post and ask-question
 * both build their draft through buildDraftPost, which returns null to stop the flow when posting
 * is denied. Joining calls the space's joinSpace asynchronously, and on success the model is
 * updated and the whole component re-rendered through renderAndPopulate.
 */
package com.syrino.android.features.feed.headers

import android.view.View
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.contexts.MBApplication
import com.syrino.android.databinding.ComponentFeedActionBarBinding
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.isNotNull
import com.syrino.android.extensions.lightBackgroundTransparency
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.extensions.setMarginsDP
import com.syrino.android.features.feed.screens.PostFragment
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.dialogs.live.LiveBroadcastDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.ButtonView
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

class FeedActionBarComponent(model: FeedActionBarModel)
    : BaseComponent<FeedActionBarComponent, FeedActionBarModel>(model) {

    /**
     * Bound lazily to rootView, so it must not be read before the layout is inflated. Its first
     * use is in onInitializeLayout.
     */
    private val binding by lazy {
        ComponentFeedActionBarBinding.bind(rootView)
    }

    override fun getLayoutResource() = R.layout.component_feed_action_bar
    override fun onRenderLayout() = Unit
    /**
     * The lambdas capture the SpaceInfo held by the model at this moment. A later updateSpaceInfo
     * changes the model, but these listeners keep passing the earlier object.
     */
    override fun onInitializeLayout(view: View) {
        val space = model.spaceInfo
        val component = this

        binding.addPostButton.setOnClickListener { onAddPostClicked(space, component, it) }
        binding.askQuestionButton.setOnClickListener { onAskQuestionClicked(component, space, it) }

        val joinSpaceButton = binding.joinSpaceButton
        joinSpaceButton.setOnClickListener { onJoinSpaceClicked(joinSpaceButton, space, component, it) }

        binding.liveSpaceButton.setOnClickListener { onLiveSpaceClicked(component, space, it) }
    }

    override fun onPopulateView() {
        val space = model.spaceInfo

        // Network spaces and coloured spaces (a Circle or Course with no secondary space) take the
        // theme's header text colour, and all others use white. For example, a Circle feed opened
        // under a topic is not a network and has a secondary space, so its text is white.
        val textColor = if(space.isNetwork || model.shouldColor()) space.theme.textOnHeaderColor
        else MNColor.white

        // Update margins & shadow accordingly
        binding.shadow.setLayoutParamsHeight(model.shadowHeight)
        binding.container.setMarginsDP(
            R.dimen.pixel_15dp, R.dimen.pixel_12dp,
            R.dimen.pixel_15dp, R.dimen.pixel_12dp
        )

        // Population of Add Post Button
        binding.addPostButton.let {
            // Add-post, ask-question and live share one styling sequence, and only their labels
            // differ.
            it.setText(getString(R.string.add_post))
            it.setSize(0)
            it.setButtonFromStyle(840, space.theme)
            it.setBackgroundColor(lightBackgroundTransparency(textColor))
            it.setTextColor(textColor)
        }

        // Population of Ask Question Button
        binding.askQuestionButton.let {
            it.setText(getString(R.string.ask_question))
            it.setSize(0)
            it.setButtonFromStyle(840, space.theme)
            it.setBackgroundColor(lightBackgroundTransparency(textColor))
            it.setTextColor(textColor)
        }

        // Population of Live Space Button
        binding.liveSpaceButton.let {
            // The label follows hasLiveSpace: "join live" when the feed carries a live space id
            // above -1, otherwise "go live".
            it.setText(model.hasLiveSpace().iff(getString(R.string.join_live), getString(R.string.go_live)))
            it.setSize(0)
            it.setButtonFromStyle(840, space.theme)
            it.setBackgroundColor(lightBackgroundTransparency(textColor))
            it.setTextColor(textColor)
        }

        // Population of Join Button
        val joinSpaceButton = binding.joinSpaceButton
        // Only courses get a templated label that includes the space name, and every other space
        // reads plainly "join".
        if (space.isCourse) {
            joinSpaceButton.setText(getStringTemplate(R.string.start_group_template, space.siloName))
        } else { // It is a circle
            joinSpaceButton.setText(getString(R.string.join))
        }
        joinSpaceButton.setSize(1)
        joinSpaceButton.setButtonFromStyle(122, space.theme)

        // Handle the actual layout now that everything is populated

        // Joinable Space
        if (space.isAnyOfTypes("Circle", "Course") && !space.isMember) {
            // A Circle or Course the user has not joined shows only the join button, and even the
            // shadow is removed. Because this branch is tested first, a non-member never sees the
            // create buttons, whatever the permissions.
            binding.joinSpaceButton.setCornerRadius(getDp(R.dimen.pixel_3dp))
            ViewHelper.showViews(binding.joinSpaceButton)
            ViewHelper.removeViews(binding.shadow, binding.addPostButton, binding.askQuestionButton, binding.liveSpaceButton)

        } else if ((space.canCreateAny("tip", "article", "event") &&
                        space.canCreate("poll") && model.shouldShowLiveSpaceButton())) {
            // The branches run from most buttons to fewest, and the first match wins. In grouped
            // layouts the leftmost button rounds its left corners, the rightmost rounds its right
            // corners, and 2dp right margins separate the segments.
            binding.addPostButton.setCornerRadius(getDp(R.dimen.pixel_3dp), 0, 0, getDp(R.dimen.pixel_3dp))
            binding.addPostButton.setMarginsDP(right = R.dimen.pixel_2dp)
            binding.askQuestionButton.setMarginsDP(right = R.dimen.pixel_2dp)
            binding.liveSpaceButton.setCornerRadius(0, getDp(R.dimen.pixel_3dp), getDp(R.dimen.pixel_3dp), 0)
            ViewHelper.showViews(binding.shadow, binding.addPostButton, binding.askQuestionButton, binding.liveSpaceButton)
            ViewHelper.removeViews(binding.joinSpaceButton)

        } else if ((space.canCreateAny("tip", "article", "event")
                        && model.shouldShowLiveSpaceButton())) {
            // This branch is reached when posts and live are allowed but polls are not. Example:
            // an article-only space where the user can go live lands here, since the branch before
            // it needs a poll permission.
            binding.addPostButton.setCornerRadius(getDp(R.dimen.pixel_3dp), 0, 0, getDp(R.dimen.pixel_3dp))
            binding.addPostButton.setMarginsDP(right = R.dimen.pixel_2dp)
            binding.liveSpaceButton.setCornerRadius(0, getDp(R.dimen.pixel_3dp), getDp(R.dimen.pixel_3dp), 0)
            ViewHelper.showViews(binding.shadow, binding.addPostButton, binding.liveSpaceButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.askQuestionButton)

        } else if (space.canCreate("poll") && model.shouldShowLiveSpaceButton()) {
            binding.askQuestionButton.setCornerRadius(getDp(R.dimen.pixel_3dp), 0, 0, getDp(R.dimen.pixel_3dp))
            binding.askQuestionButton.setMarginsDP(right = R.dimen.pixel_2dp)
            binding.liveSpaceButton.setCornerRadius(0, getDp(R.dimen.pixel_3dp), getDp(R.dimen.pixel_3dp), 0)
            ViewHelper.showViews(binding.shadow, binding.askQuestionButton, binding.liveSpaceButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.addPostButton)

        } else if (space.canCreateAny("tip", "article", "event") &&
                space.canCreate("poll")) {
            binding.addPostButton.setCornerRadius(getDp(R.dimen.pixel_3dp), 0, 0, getDp(R.dimen.pixel_3dp))
            binding.addPostButton.setMarginsDP(right = R.dimen.pixel_2dp)
            binding.askQuestionButton.setCornerRadius(0, getDp(R.dimen.pixel_3dp), getDp(R.dimen.pixel_3dp), 0)
            ViewHelper.showViews(binding.shadow, binding.addPostButton, binding.askQuestionButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.liveSpaceButton)

        } else if (space.canCreateAny("tip", "article", "event")) {
            // Add Post Button Only
            binding.addPostButton.setCornerRadius(getDp(R.dimen.pixel_3dp))
            ViewHelper.showViews(binding.shadow, binding.addPostButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.askQuestionButton, binding.liveSpaceButton)

        } else if (space.canCreate("poll")) { // Ask Question (Poll) Only
            binding.askQuestionButton.setCornerRadius(getDp(R.dimen.pixel_3dp))
            ViewHelper.showViews(binding.shadow, binding.askQuestionButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.addPostButton, binding.liveSpaceButton)

        } else if (model.shouldShowLiveSpaceButton()) { // Live Space Button Only
            binding.liveSpaceButton.setCornerRadius(getDp(R.dimen.pixel_3dp))
            ViewHelper.showViews(binding.shadow, binding.liveSpaceButton)
            ViewHelper.removeViews(binding.joinSpaceButton, binding.addPostButton, binding.askQuestionButton)

        } else {
            // With no button to show, the whole container is removed, shadow included.
            ViewHelper.removeViews(binding.container)
        }
    }

    /**
     * Returns null only when the secondary space is a host-only topic and the current user is not
     * host of its parent. The denial dialog is shown here, so callers just return.
     */
    private fun buildDraftPost(): DraftPost? {
        val post = DraftPost.create()

        val model = model
        // Circle and Course drafts get the space as a read-only placeholder tag, so the composer
        // cannot change it. Other spaces start with a blank tag.
        if (model.spaceInfo.isAnyOfTypes("Circle", "Course")) {
            val tag = Tag.from(model.spaceInfo)
            tag.markAsSpacePlaceholder()
            tag.markAsReadOnly()
            post.addTag(tag)

        } else {
            post.addTag(Tag.create())
        }

        if (model.hasSecondarySpace() && model.secondarySpace.isTopic) {
            val secondary = model.secondarySpace
            if (secondary.topic.isHostOnly && !User.current().isHostOf(secondary.parentSpaceId)) {
                DialogHelper.showHostOnlyTopicNewPostDeniedDialog(secondary)
                return null
            }

            post.addTag(Tag.from(secondary))
        }

        // A topic placeholder is added only when no topic tag came from the secondary space or the
        // first tag.
        if (!post.hasTopicTag()) {
            post.addTag(Tag.createTopicPlaceholder())
        }

        return post
    }

    private fun onAddPostClicked(space: SpaceInfo, component: FeedActionBarComponent, view: View) {
        // A network feed with no secondary space skips draft building and opens an empty composer,
        // or the non-native menu when tips are not allowed.
        if (space.isNetwork && !component.model.hasSecondarySpace()) {
            if (space.canCreate("tip")) {
                PostFragment.create().show()

            } else {
                DialogHelper.showNonNativeCreateMenuDialog(space)
            }

            return
        }

        // Null means the post was denied and its dialog is already showing.
        val draftPost: DraftPost = component.buildDraftPost() ?: return

        if (space.canCreate("tip")) {
            PostFragment.create(draftPost).show()
        } else {
            // Passing the draft's topic tag lets the non-native menu keep the current topic.
            DialogHelper.showNonNativeCreateMenuDialog(space, draftPost.topicTag)
        }
    }

    /**
     * With no secondary space, buildDraftPost cannot return null, so the composer always opens.
     * setupQuestion turns the draft into a question before it is shown.
     */
    private fun onAskQuestionClicked(component: FeedActionBarComponent, space: SpaceInfo, view: View) {
        val draftPost: DraftPost? = component.buildDraftPost()
        // This is false only when a secondary space exists and the draft was refused; then
        // nothing opens and the denial dialog stands alone.
        if (!component.model.hasSecondarySpace() || draftPost.isNotNull()) {
            draftPost?.setupQuestion()
            // A null draft does not reach this point, so the fresh empty draft is only a
            // fallback.
            PostFragment.create(draftPost ?: DraftPost.create()).show()
        }
    }

    private fun onJoinSpaceClicked(joinSpaceButton: ButtonView, space: SpaceInfo, component: FeedActionBarComponent, view: View) {
        // Both handlers receive the button, so the spinner is cleared whichever way the request
        // ends.
        val successHandler = MNConsumer<SpaceInfo> { savedSpace -> onJoinSpaceSucceeded(space, component, joinSpaceButton, savedSpace) }
        val failureHandler = MNConsumer<CommandError> { error -> onJoinSpaceFailed(space, joinSpaceButton, error) }

        // The spinner starts before the request goes out, and each completion path stops it.
        joinSpaceButton.showSpinner(true)
        space.joinSpace(FragmentNavigator.getCurrentFragment(), successHandler, failureHandler)
    }

    private fun onJoinSpaceSucceeded(space: SpaceInfo, component: FeedActionBarComponent, joinSpaceButton: ButtonView, savedSpace: SpaceInfo) {
        // Only circles replace the model's space with the one returned by the join, while other
        // joined spaces keep the existing object.
        if (space.isCircle) component.model.updateSpaceInfo(savedSpace)

        ToastUtil.showDefault(R.string.joined)
        MBApplication.getMainActivity().refreshDrawer()
        component.model.feedHost.refreshHostTitle()
        // Re-rendering runs onPopulateView again, so the layout branch is chosen anew from the
        // model's current space.
        component.renderAndPopulate()
        joinSpaceButton.showSpinner(false)
    }

    private fun onJoinSpaceFailed(space: SpaceInfo, joinSpaceButton: ButtonView, error: CommandError) {
        // A failure is only logged and the spinner stopped, and the user sees no message.
        Timber.e("Join %s Failed: %s", space.siloName, error.message)
        joinSpaceButton.showSpinner(false)
    }

    private fun onLiveSpaceClicked(component: FeedActionBarComponent, space: SpaceInfo, view: View) {
        // An existing live space is opened from the feed's live space id. Otherwise a broadcast
        // dialog is created with the user as caster for this space.
        if (component.model.hasLiveSpace()) {
            LiveBroadcastDialog.show(LiveSpace.get(component.model.getLiveSpaceId()),
                    OwnableSpace.get(space.spaceId))

        } else {
            LiveBroadcastDialog.createForCaster(OwnableSpace.get(space.spaceId)).show()
        }
    }

    companion object {
        /**
         * hasSecondarySpace tests isEmpty, so passing an empty SpaceInfo as the secondary space
         * means the action bar has no secondary context.
         */
        @JvmStatic
        fun forSpace(space: SpaceInfo, secondarySpace: SpaceInfo)
                = FeedActionBarComponent(FeedActionBarModel().setSpaceInfo(space, secondarySpace))
    }
}

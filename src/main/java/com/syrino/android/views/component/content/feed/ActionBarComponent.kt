/*
 * Renders a post card's action row with more, comment and cheer buttons and routes their taps. A
 * cheer tap goes through cheerPost, which sets cheerInProgress, asks the post card model to toggle
 * the cheer and redraws twice: once right away and once when the toggle's callback runs. Colours
 * come from the post card model in paintLayout during render. Counts and filled or outline icons
 * come from the ActionBarModel in onPopulateView.
 */
package com.syrino.android.views.component.content.feed

import android.view.View
import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.features.feed.screens.PostFragment
import com.syrino.android.models.component.content.feed.ActionBarModel
import com.syrino.android.models.data.content.DraftComment
import com.syrino.android.models.utils.MoreMenuResult
import com.syrino.android.presenters.ContentController
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.IconWithTextView
import com.syrino.android.views.utils.DialogUtil

class ActionBarComponent(
        model: ActionBarModel
) : BaseComponent<ActionBarComponent, ActionBarModel>(model) {

    // Ignores further cheer taps while a toggle is still pending
    private var cheerInProgress = false

    override fun getLayoutResource() = R.layout.component_action_bar

    override fun onInitializeLayout(view: View) {
        // The cheer listener is set once here, while onRenderLayout sets the more and comment
        // listeners again on every render.
        view.findViewById<IconWithTextView>(R.id.cheer_button)
                .setOnClickListener { onCheerClicked(it) }
    }

    private fun onCheerClicked(view: View) {
        cheerPost()
    }

    /**
     * Public, so any caller shares the same guard: a second call before onCheerComplete runs
     * returns without toggling again.
     */
    fun cheerPost() {
        if (cheerInProgress) return

        cheerInProgress = true
        model.postCardModel.toggleCheer(this) { onCheerComplete() }

        // Redraws right away with whatever the model holds once the toggle has started, and again
        // when onCheerComplete runs.
        renderAndPopulate()
    }

    private fun onCheerComplete() {
        cheerInProgress = false
        renderAndPopulate()
    }

    override fun onRenderLayout() {
        rootView.findViewById<IconView>(R.id.more_button)
                .setOnClickListener { v -> onMoreButtonClick(v) }

        rootView.findViewById<IconWithTextView>(R.id.comment_button)
                .setOnClickListener { v -> onCommentButtonClick(v) }

        paintLayout()
    }

    private fun paintLayout() {
        val nonFillableColor = model.postCardModel.nonFillableItemsColor

        (rootView.findViewById(R.id.more_button) as ImageView)
                .paintColor(nonFillableColor)

        rootView.findViewById<IconWithTextView>(R.id.comment_button).apply {
            setOverrideTextColor(nonFillableColor)
            // The icon colour follows the user's own state, so hasCommented() picks between the
            // two fillable colours, while the label keeps the non-fillable colour.
            setIconColor(model.postCardModel.getFillableItemsColor(model.hasCommented()))
        }

        rootView.findViewById<IconWithTextView>(R.id.cheer_button).apply {
            setOverrideTextColor(nonFillableColor)
            setIconColor(model.postCardModel.getFillableItemsColor(model.hasCheered()))
        }
    }

    private fun onMoreButtonClick(view: View) {
        DialogUtil.showRootMoreMenu(model.postCardModel, model.feedHost.hostContext) { result ->
            handleMoreMenuResult(result)
        }
    }

    private fun handleMoreMenuResult(result: MoreMenuResult) {
        // Only menu actions 6, 1, 7 and 8 are handled; any other result is ignored.
        when(result.menuAction) {
            6 -> {
                PostFragment.fromPostCard(model.postCardModel).show()
            }

            1 -> renderAndPopulate()

            7, 8 -> {
                DraftComment.clear()
            }
        }
    }

    private fun onCommentButtonClick(view: View) {
        val selectedCard = ContentController.selectCard(model.postCardModel)
        selectedCard.withStartNewComment()
                .go()
    }

    override fun onPopulateView() {
        rootView.findViewById<IconWithTextView>(R.id.comment_button).apply {
            setCount(model.commentCount)
            setIcon(if (model.hasCommented()) R.drawable.comment_fill_24 else R.drawable.comment_24)
        }

        rootView.findViewById<IconWithTextView>(R.id.cheer_button).apply {
            // Event posts get no cheer button, and returning early leaves its count and icon
            // untouched. For other post types, visible() shows the button again, since this class
            // never undoes the hiding anywhere else.
            if (model.postCardModel.postType == "event") {
                visible(false)
                return@apply
            }

            visible()
            setCount(model.cheerCount)
            setIcon(if (model.hasCheered()) R.drawable.cheer_fill_24 else R.drawable.cheer_24)
        }
    }
}

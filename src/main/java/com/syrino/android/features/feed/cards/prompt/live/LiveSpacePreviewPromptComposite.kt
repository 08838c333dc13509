/*
 * Shows a live space prompt as a card built from generic components instead of a layout resource.
 * Setup creates a container styled as a card and adds a title, a text and a join button to it.
 * Populate writes the first prompt into each child's model, marks that model dirty and renders the
 * container once at the end. The join button marks the prompt set as handling, then hands the
 * prompt's link to DeepLinkManager.
 */
package com.syrino.android.features.feed.cards.prompt.live

import com.syrino.android.R
import com.syrino.android.extensions.visible
import com.syrino.android.features.feed.cards.BaseFeedCardComponent
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import timber.log.Timber

/**
 * Feed card telling that a space is live, with a button that opens the live space through the
 * prompt's link.
 */
class LiveSpacePreviewPromptComposite(
    model: LiveSpacePreviewPromptCompositeModel
) : BaseFeedCardComponent<LiveSpacePreviewPromptComposite, LiveSpacePreviewPromptCompositeModel, LiveSpacePreviewCard>(model) {

    /**
     * A white card that holds every other view of this composite.
     */
    private val container = ContainerComponent(ContainerModel().setWhiteColor())
    private val titleComponent = TextComponent(TextModel())
    private val textComponent = TextComponent(TextModel())
    private val joinButton = ButtonComponent(ButtonModel())

    override fun onSetupComponents() {
        // this composite's inflater: inside the apply blocks below, `inflater` would be the child's own (not set yet)
        val inflater = this.inflater
        container.apply {
            createView(inflater)
            setStyle(ContainerComponent.Style.CARD)
            withHorizontalMarginsRes(R.dimen.pixel_10dp)
            withVerticalMarginRes(R.dimen.pixel_10dp)
            withPaddingRes(R.dimen.pixel_20dp)
            addComponent(this)
        }

        titleComponent.apply {
            createView(inflater)
            setStyle(TITLE_STYLE)
            container.addChild(this)
        }

        textComponent.apply {
            createView(inflater)
            setStyle(TEXT_STYLE)
            withTopMarginRes(R.dimen.pixel_10dp)
            container.addChild(this)
        }

        joinButton.apply {
            createView(inflater)
            setStyle(BUTTON_STYLE)
            withTopMarginRes(R.dimen.pixel_20dp)
            setOnClickListener { onJoinClicked() }
            container.addChild(this)
        }
    }

    override fun onRenderLayout() {
        // All of the layout lives in the container, so rendering is passed straight to it.
        container.renderLayout()
    }

    override fun onPopulateView() {
        val prompt = model.cardModel.getFirstPrompt()

        // Here the models are only changed and marked dirty; the single container render at the
        // end of this method draws them.
        titleComponent.model.setTextAsHtml(prompt.title).markDirty()
        textComponent.model.setTextAsHtml(prompt.text).markDirty()
        // Blank text hides the text view, but the text is still kept in its model.
        textComponent.rootView.visible(prompt.text.isNotBlank())

        joinButton.model.setTitle(prompt.callToActionText)
        joinButton.model.markDirty()
        // The button is shown only when the prompt has a link to open.
        joinButton.rootView.visible(prompt.link.isNotBlank())

        container.renderAndPopulate()
    }

    private fun onJoinClicked() {
        val prompt = model.cardModel.getFirstPrompt()
        Timber.d("Joining live space ${model.cardModel.spaceId}")
        // The prompt is marked before its link is handled, as the advertisement card also does.
        model.cardModel.promptSet.markPromptAsHandling()
        DeepLinkManager.handleLink(prompt.link, true)
    }

    companion object {
        private const val TITLE_STYLE = 2162976
        private const val TEXT_STYLE = 3212288
        private const val BUTTON_STYLE = 100
    }
}

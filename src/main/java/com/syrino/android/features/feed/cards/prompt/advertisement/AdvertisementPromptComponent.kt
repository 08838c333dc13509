/*
 * Shows an advertisement prompt as a feed card and routes its clicks. Setup wires the header image
 * and the call-to-action button to the same link handler, and the dismiss button to the card's
 * dismiss dialog. Populate reads every text, color and image from the model's first prompt each
 * time it runs. A link click marks the prompt set as handling before the link goes to
 * DeepLinkManager.
 */
package com.syrino.android.features.feed.cards.prompt.advertisement

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.AdvertisementCardLayoutBinding
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.features.feed.cards.BaseFeedCardComponent
import com.syrino.android.models.data.cards.AdvertisementCard
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber

/**
 * Feed card of an advertisement prompt: header image, medal, title, text and a call to action
 * that opens the prompt's link; the prompt can be dismissed.
 */
class AdvertisementPromptComponent(
    model: AdvertisementPromptModel
) : BaseFeedCardComponent<AdvertisementPromptComponent, AdvertisementPromptModel, AdvertisementCard>(model) {

    /**
     * Bound to rootView on first use, so it must not be read before the card's view exists.
     */
    private val binding by lazy { AdvertisementCardLayoutBinding.bind(rootView) }

    override fun getLayoutResource(): Int = R.layout.advertisement_card_layout

    override fun onSetupComponents() {
        binding.adActionButtonLayout.setOnClickListener { onCallToActionClicked() }
        binding.adImageView.setOnClickListener { onCallToActionClicked() }
        binding.adDismissPromptButton.setOnClickListener { onDismissClicked() }
    }

    override fun onRenderLayout() {}

    override fun onPopulateView() {
        val prompt = model.prompt

        binding.containerLayout.setBackgroundColor(prompt.getBackgroundColor())

        // When the prompt has no header image, the image view is hidden and nothing is loaded into
        // it.
        binding.adImageView.visible(prompt.hasHeaderImage())
        if (prompt.hasHeaderImage()) binding.adImageView.load(prompt.headerImageURL)

        binding.adMedalLayout.visible(prompt.medalImageURL.isNotBlank())
        if (prompt.medalImageURL.isNotBlank()) binding.adMedalImage.load(prompt.medalImageURL)

        binding.adTitleTextView.setTextAsHtml(prompt.title)
        binding.adTitleTextView.setTextColor(prompt.getTitleColor())

        binding.adDescriptionTextView.visible(prompt.text.isNotBlank())
        // The text is set even when it is blank and its view is hidden.
        binding.adDescriptionTextView.setTextAsHtml(prompt.text)
        binding.adDescriptionTextView.setTextColor(prompt.getTextColor())

        // The button needs both a label and a link: a label of Learn more with a blank link hides
        // it.
        val hasCallToAction = prompt.callToActionText.isNotBlank() && prompt.link.isNotBlank()
        binding.adActionButtonLayout.visible(hasCallToAction)
        binding.adActionButtonTextView.text = prompt.callToActionText
        binding.adActionButtonTextView.setTextColor(prompt.getCallToActionTextColor())
        // A "button" call to action sits on a filled button; a "text" one is a link-like label.
        if (prompt.isAnyCTAStyle("button")) {
            binding.adActionButtonLayout.background?.paintColor(prompt.getCallToActionColor())
        }
        binding.adDownwardArrowView.visible(false)

        binding.adDismissPromptButton.paintColor(prompt.getTextColor())
    }

    private fun onCallToActionClicked() {
        val prompt = model.prompt
        // The header image stays clickable when the button is hidden, so a blank link ends the
        // click here.
        if (prompt.link.isBlank()) return

        Timber.d("Advertisement ${prompt.advertisementId} clicked")
        model.cardModel.promptSet.markPromptAsHandling()
        DeepLinkManager.handleLink(prompt.link, true)
    }

    private fun onDismissClicked() {
        // Dismissing needs the current fragment to be a SubscriptionHandler; with any other
        // fragment the click does nothing.
        val handler = FragmentNavigator.getCurrentFragment() as? SubscriptionHandler ?: return
        model.cardModel.showDismissDialog(handler)
    }
}

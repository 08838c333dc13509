/*
 * Model of an advertisement card; prompt rereads the card's first prompt each time, or gives a
 * default PromptData if the card isn't an AdvertisementCard.
 */
package com.syrino.android.features.feed.cards.prompt.advertisement

import com.syrino.android.features.feed.cards.BaseCardModel
import com.syrino.android.models.data.cards.AdvertisementCard
import com.syrino.android.models.json.data.PromptData

/**
 * An advertisement prompt: its first prompt holds the texts, colors, images and link.
 */
class AdvertisementPromptModel : BaseCardModel<AdvertisementPromptModel, AdvertisementCard>() {
    val prompt: PromptData get() = (cardModel as? AdvertisementCard)?.getFirstPrompt() ?: PromptData()
}

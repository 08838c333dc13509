/*
 * Card data for a live space prompt. liveSpace takes the first prompt item whose live space is not
 * empty, or else a default LiveSpaceData, and spaceId reads that space's id.
 */
package com.syrino.android.features.feed.cards.prompt.live

import com.syrino.android.features.feed.cards.prompt.PromptSetCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.space.LiveSpaceData

/**
 * A live space preview prompt: a space of the network is live right now. It always sits at the
 * top of its feed.
 */
class LiveSpacePreviewCard(feedData: FeedData) : PromptSetCard(feedData) {

    /**
     * The live space the prompt's first item points to.
     */
    val liveSpace: LiveSpaceData
        get() = getFirstPrompt().getPromptItems().firstOrNull { it.liveSpace.isNotEmpty() }?.liveSpace ?: LiveSpaceData()

    val spaceId: Long get() = liveSpace.id
}

/*
 * Extends the poll model with a feed host and a maximum value that is read from the card during
 * population.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.features.feed.shared.FeedScreenHost
import com.syrino.android.models.data.cards.PollCard

class PollHotColdModel : PollModel<PollHotColdModel>() {
    @set:JvmName("assignFeedHost")
    var feedHost: FeedScreenHost = FeedScreenHost.EMPTY

    fun setFeedHost(feedHost: FeedScreenHost): PollHotColdModel {
        this.feedHost = feedHost
        return this
    }
    /**
     * Stays 9 until populateFromCardModel replaces it with the post's maxValue.
     */
    var maxValue: Int = 9
        private set

    override fun populateFromCardModel(cardModel: PollCard): PollHotColdModel {
        // Base population runs first, and maxValue is set afterwards.
        super.populateFromCardModel(cardModel)

        maxValue = cardModel.post.maxValue

        return this
    }
}

/*
 * Card model that adds nothing to BaseCardModel, for the empty-feed card.
 */
package com.syrino.android.features.feed.cards.empty

import com.syrino.android.features.feed.cards.BaseCardModel
import com.syrino.android.features.feed.models.FeedCard

class EmptyUserFeedCardModel : BaseCardModel<EmptyUserFeedCardModel, FeedCard>()
{
}

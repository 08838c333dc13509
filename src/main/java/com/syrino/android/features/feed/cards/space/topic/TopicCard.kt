/*
 * A feed card type for topics that adds nothing to SpaceCard.
 */
package com.syrino.android.features.feed.cards.space.topic

import com.syrino.android.features.feed.cards.space.SpaceCard
import com.syrino.android.models.json.data.FeedData

class TopicCard(feedData: FeedData) : SpaceCard(feedData)

/*
 * The model for topic cards, with all behaviour inherited from BaseSpaceCardModel.
 */
package com.syrino.android.features.feed.cards.space.topic

import com.syrino.android.features.feed.cards.space.BaseSpaceCardModel
import com.syrino.android.features.feed.cards.space.SpaceCard

class TopicCardModel : BaseSpaceCardModel<TopicCardModel, SpaceCard>()

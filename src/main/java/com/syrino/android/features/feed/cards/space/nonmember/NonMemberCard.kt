package com.syrino.android.features.feed.cards.space.nonmember

import com.syrino.android.features.feed.cards.space.SpaceCard
import com.syrino.android.models.json.data.FeedData

/**
 * A circle or course the current user is not a member of.
 */
class NonMemberCard(feedData: FeedData) : SpaceCard(feedData)

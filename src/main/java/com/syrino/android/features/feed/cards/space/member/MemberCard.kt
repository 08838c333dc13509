package com.syrino.android.features.feed.cards.space.member

import com.syrino.android.features.feed.cards.space.SpaceCard
import com.syrino.android.models.json.data.FeedData

/**
 * A circle or course the current user is a member of.
 */
class MemberCard(feedData: FeedData) : SpaceCard(feedData)

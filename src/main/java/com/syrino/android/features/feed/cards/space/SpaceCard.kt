/*
 * Wraps a space feed item and picks which card subclass represents it. create checks the topic
 * flag before membership, so a topic the user belongs to still becomes a TopicCard; only spaces
 * that are not topics are split into member and non-member cards. spaceInfo and spaceId are read
 * from the feed data on every access.
 */
package com.syrino.android.features.feed.cards.space

import com.syrino.android.features.feed.cards.space.member.MemberCard
import com.syrino.android.features.feed.cards.space.nonmember.NonMemberCard
import com.syrino.android.features.feed.cards.space.topic.TopicCard
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.data.SpaceInfo

/**
 * A feed item that is a space (circle, course or topic) rather than a post, as search results
 * give them. Topics get their own card; circles and courses one for members and one for the rest.
 */
open class SpaceCard(feedData: FeedData) : FeedCard(feedData) {

    companion object {
        @JvmStatic
        fun create(feedData: FeedData): SpaceCard = when {
            feedData.spaceInfo.isTopic -> TopicCard(feedData)
            feedData.spaceInfo.isMember -> MemberCard(feedData)
            else -> NonMemberCard(feedData)
        }
    }

    val spaceInfo: SpaceInfo get() = feedData.spaceInfo

    val spaceId: Long get() = spaceInfo.spaceId
}

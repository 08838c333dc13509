/*
 * Query for one member's feed, paged by position; a card belongs to it only when it is a post
 * created by that member.
 */
package com.syrino.android.features.feed.query

import com.syrino.android.datacore.query.Paginator
import com.syrino.android.datacore.query.PositionPaginator
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PostCard

class MemberFeedQuery private constructor(paginator: Paginator) : FeedQuery(paginator)
{
    var memberId = -1L
        private set

    override fun isCardContextual(card: FeedCard): Boolean
    {
        return card is PostCard && card.creator.id == memberId
    }

    override val feedKey: String
        get() = generateFeedKey(memberId)

    companion object
    {
        fun create(memberId: Long): MemberFeedQuery
        {
            return MemberFeedQuery(PositionPaginator.createDefault()).apply {
                this.memberId = memberId
            }
        }

        // The key holds both the viewing user and the member, so each viewer gets its own key;
        // with current user 5 and member 9 it is member-feed:5:9, and the default gives
        // member-feed:5:5.
        fun generateFeedKey(memberId: Long = User.current().id): String
        {
            return "member-feed:${User.current().id}:$memberId"
        }
    }
}

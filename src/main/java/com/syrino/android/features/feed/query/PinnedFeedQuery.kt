/*
 * Query for the pinned posts of one space and pin type, paged by page; isCardContextual returns
 * false for every card, so no card counts as belonging to it.
 */
package com.syrino.android.features.feed.query

import com.syrino.android.datacore.query.PagePaginator
import com.syrino.android.datacore.query.Paginator
import com.syrino.android.extensions.empty
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.data.User

class PinnedFeedQuery private constructor(paginator: Paginator) : FeedQuery(paginator)
{
    var spaceId: Long = -1L
        private set
    var pinType: String = String.empty()
        private set

    override val feedKey: String
        get() = generateFeedKey(spaceId, pinType)

    override fun isCardContextual(card: FeedCard): Boolean
    {
        return false
    }

    companion object
    {
        fun create(spaceId: Long, pinType: String): PinnedFeedQuery =
            PinnedFeedQuery(PagePaginator.createDefault()).apply {
                this.spaceId = spaceId
                this.pinType = pinType
            }

        // Keyed per viewing user, space and pin type: user 5, space 12 and type x give
        // pinned-feed:5:12:x, so each combination gets its own key.
        fun generateFeedKey(spaceId: Long, pinType: String): String =
            "pinned-feed:${User.current().id}:$spaceId:$pinType"
    }
}

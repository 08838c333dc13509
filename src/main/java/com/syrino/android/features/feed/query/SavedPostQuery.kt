/*
 * Query for the current user's saved posts, paged by page, with one feed key per user.
 */
package com.syrino.android.features.feed.query

import com.syrino.android.datacore.query.PagePaginator
import com.syrino.android.datacore.query.Paginator
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PostCard

class SavedPostQuery : FeedQuery
{
    private constructor(paginator: Paginator) : super(paginator)

    // A card belongs only if it is a post the current user has saved, so the answer for the same
    // card changes when the post is saved or unsaved.
    override fun isCardContextual(card: FeedCard): Boolean
    {
        return if (card is PostCard)
        {
            User.current().hasSavedPost(card.postId)
        }
        else
        {
            return false
        }
    }

    override val feedKey: String
        get() = generateFeedKey()

    companion object
    {
        fun create(): SavedPostQuery
        {
            return SavedPostQuery(PagePaginator.createDefault())
        }

        // The key depends only on the current user: user 5 gives saved-posts-feed:5.
        fun generateFeedKey(): String
        {
            return "saved-posts-feed:${User.current().id}"
        }
    }
}

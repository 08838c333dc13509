/*
 * Feed query backed by an EmptyPaginator that treats no card as belonging to it.
 */
package com.syrino.android.features.feed.query

import com.syrino.android.datacore.query.EmptyPaginator
import com.syrino.android.extensions.empty
import com.syrino.android.features.feed.models.FeedCard

class EmptyFeedQuery : FeedQuery(EmptyPaginator())
{
    override fun isCardContextual(card: FeedCard) = false

    override val feedKey = String.empty()
}

/*
 * Base for feed queries, pairing a paginator with a feed key and a rule for which cards belong to
 * the feed.
 */
package com.syrino.android.features.feed.query

import com.syrino.android.datacore.query.Paginator
import com.syrino.android.features.feed.models.FeedCard

abstract class FeedQuery protected constructor(val paginator: Paginator)
{
    abstract val feedKey: String

    val paginatorQueryMap: Map<String, String>
        get() = paginator.buildQueryMap()

    abstract fun isCardContextual(card: FeedCard): Boolean
}

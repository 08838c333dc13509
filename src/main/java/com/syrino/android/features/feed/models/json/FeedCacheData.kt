/*
 * Serializable snapshot of a feed for caching. from() keeps the data of at most the first 10 cards
 * and stamps the current server time. isStale compares the cache's age in minutes against
 * AppConfig.feedStaleIntervalMinutes.
 */
package com.syrino.android.features.feed.models.json

import com.google.gson.annotations.SerializedName
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.presenters.time.TimeKeeper
import java.util.concurrent.TimeUnit

class FeedCacheData : JsonData()
{
    @SerializedName("feed")
    var feedList: MutableList<FeedData> = ArrayList()

    @SerializedName("timestamp")
    var timestamp = 0L

    override fun isEmpty() = feedList.isEmpty()

    val feedAgeInMinutes get() = TimeKeeper.getDateDiff(
        timestamp,
        TimeKeeper.getInstance().serverTimeMillis,
        TimeUnit.MINUTES
    )

    /**
     * The check is inclusive: with an interval of 30, a cache exactly 30 minutes old already
     * counts as stale.
     */
    fun isStale() = feedAgeInMinutes >= AppConfig.feedStaleIntervalMinutes

    companion object
    {
        private const val FEED_CACHE_ITEM_LIMIT = 10

        fun from(model: FeedInstance) = FeedCacheData().apply {
            feedList.addAll(
                model.take(FEED_CACHE_ITEM_LIMIT).map { it.feedData }
            )
            timestamp = TimeKeeper.getInstance().serverTimeMillis
        }
    }
}

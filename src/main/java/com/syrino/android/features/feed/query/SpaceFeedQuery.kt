/*
 * Describes a feed scoped to one space and, optionally, a second space id. The companion factories
 * pick the paginator and then set both ids. Those ids build the cache key, the tag filter for
 * queries and the check of whether a card belongs in this feed, with -1 marking an unset id. Sort
 * and filter query values come from the wrapped SpaceFeedFilter.
 */
package com.syrino.android.features.feed.query

import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.appcore.models.spaces.Topic
import com.syrino.android.datacore.query.PagePaginator
import com.syrino.android.datacore.query.Paginator
import com.syrino.android.datacore.query.PositionPaginator
import com.syrino.android.features.feed.cards.prompt.PromptSetCard
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PostCard

class SpaceFeedQuery private constructor(
    private val feedFilter: SpaceFeedFilter,
    paginator: Paginator
) : FeedQuery(paginator)
{
    //region |--------------------------- PROPERTIES --------------------------|
    var spaceId: Long = -1
        private set

    /**
     * -1 means no secondary space, and any value above -1 counts as set (see hasSecondarySpace).
     */
    var secondarySpaceId: Long = -1
        private set

    /**
     * Includes the current user's id, so the same space ids give a different key for another user.
     */
    override val feedKey: String
        get() = generateFeedKey(spaceId, secondarySpaceId)
    //endregion


    //region |----------------------------- FACTORIES -------------------------|
    companion object
    {
        fun createMainFeedQuery(): SpaceFeedQuery
        {
            val currentSpace = SpaceInfo.createFromCurrentNetwork()
            val filter = currentSpace.defaultFeedSortId
            return createByPosition(filter, currentSpace.getSpaceId())
        }

        fun createByPosition(defaultSortId: String, spaceId: Long, secondarySpaceId: Long = -1L): SpaceFeedQuery
        {
            // The ids are assigned in apply after construction, since the constructor takes only
            // the filter and paginator.
            return SpaceFeedQuery(SpaceFeedFilter(defaultSortId), PositionPaginator.createDefault())
                .apply {
                    this.spaceId = spaceId
                    this.secondarySpaceId = secondarySpaceId
                }
        }

        fun createForTopFeedIds(space: Space<*>): SpaceFeedQuery
        {
            // The current network fetches 10 items per page and any other space fetches 2.
            val pageSize = if (space.isCurrentNetwork) 10
                           else 2

            // Uses page-based paging starting at page 1, unlike the position-based paging of
            // createByPosition.
            return SpaceFeedQuery(SpaceFeedFilter(space.defaultSortId), PagePaginator(pageSize).apply { page = 1 })
                .apply {
                    // A Topic is stored as its parent id plus its own id. For example, topic 7
                    // under space 3 gives spaceId 3 and secondarySpaceId 7.
                    if (space is Topic)
                    {
                        this.spaceId = space.parentId
                        this.secondarySpaceId = space.id
                    }
                    else
                    {
                        this.spaceId = space.id
                    }
                }
        }

        fun generateFeedKey(
            spaceId: Long = Network.current().id,
            secondarySpaceId: Long = -1
        ): String
        {
            return "space-feed:${User.current().id}:$spaceId:$secondarySpaceId"
        }
    }
    //endregion


    //region |---------------------------- ACCESSORS --------------------------|
    fun getFilter(): SpaceFeedFilter = feedFilter
    /**
     * Returns the same value as getFilter, exposed to Java under the getter name filter.
     */
    @get:JvmName("filter") val filter: SpaceFeedFilter get() = feedFilter

    override fun isCardContextual(card: FeedCard): Boolean
    {
        // Cards other than PostCard and PromptSetCard are never contextual. Prompt sets match only
        // the current network's feed with no secondary space.
        return when (card)
        {
            is PostCard -> matchesPostCard(card)
            is PromptSetCard -> spaceId == Network.current().id && !hasSecondarySpace
            else -> false
        }
    }

    val hasSecondarySpace: Boolean
        get() = secondarySpaceId > -1

    /**
     * Returns a one-element array holding the secondary id, or null when none is set.
     */
    fun getFilterTagIds(): LongArray?
    {
        return if (hasSecondarySpace) longArrayOf(secondarySpaceId)
               else null
    }

    fun getFilterQueryValues(): Array<String> = feedFilter.getFilterQueryValue()

    fun getFilterQuerySort(): String = feedFilter.getSortQueryValue()

    private fun matchesPostCard(card: PostCard): Boolean
    {
        // A post matches when spaceId is the current network or the card's owning space, and
        // either no secondary id is set or it equals the card's topic tag id or its creator's
        // segment id. For example, spaceId 3 equal to owningSpaceId with secondary 7 equal to
        // topicTag.id passes.
        return spaceId == Network.current().id && !hasSecondarySpace ||

               spaceId == card.owningSpaceId && !hasSecondarySpace ||

               spaceId == Network.current().id && secondarySpaceId == card.topicTag.id ||

               spaceId == Network.current().id && secondarySpaceId == card.creator.segment.id ||

               spaceId == card.owningSpaceId && secondarySpaceId == card.topicTag.id ||

               spaceId == card.owningSpaceId && secondarySpaceId == card.creator.segment.id
    }
    //endregion
}

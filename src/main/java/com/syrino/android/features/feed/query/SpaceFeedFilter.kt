/*
 * Holds one space's feed filters and an optional custom sort, and turns them into the filters[]
 * and sort request values. Filters keep insertion order and unique ids. A custom sort is kept only
 * while it differs from the default sort id, so isDefault and filterAndSortCount count real
 * changes. Call synchronize whenever the space's options change.
 */
package com.syrino.android.features.feed.query

import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.FeedQueryEntry
import java.io.Serializable

/**
 * The filters and sort a space feed is queried with. Without a custom sort the space's default
 * sort applies.
 */
class SpaceFeedFilter(
    private var defaultSortId: String
) : Serializable {

    private val filters = mutableListOf<FeedQueryEntry>()
    private var customSort: FeedQueryEntry? = null

    companion object {
        @JvmStatic
        fun createDefaultForSpace(space: SpaceInfo): SpaceFeedFilter = SpaceFeedFilter(space.defaultFeedSortId)
    }

    /**
     * The copy gets its own list, and each entry and the custom sort go through
     * FeedQueryEntry.copy. Adding or removing filters on one object therefore leaves the other's
     * list unchanged.
     */
    fun copy(): SpaceFeedFilter = SpaceFeedFilter(defaultSortId).also { copy ->
        filters.forEach { copy.filters.add(it.copy()) }
        copy.customSort = customSort?.copy()
    }

    /**
     * True with no filter and no custom sort: the feed as the space shows it by default.
     */
    val isDefault: Boolean get() = filters.isEmpty() && customSort == null

    /**
     * How many choices differ from the default: each filter, and a custom sort.
     */
    val filterAndSortCount: Int get() = filters.size + (if (customSort != null) 1 else 0)

    //region Filters
    fun hasFilters(): Boolean = filters.isNotEmpty()

    fun hasFilter(id: String): Boolean = filters.any { it.id == id }

    fun addFilter(entry: FeedQueryEntry) {
        // Empty entries and repeated ids are ignored, which keeps filter ids unique.
        if (entry.isEmpty() || hasFilter(entry.id)) return
        filters.add(entry)
    }

    fun removeFilter(id: String) {
        filters.removeAll { it.id == id }
    }

    fun clearFilters() {
        filters.clear()
    }

    fun getFeedQueryEntries(): List<FeedQueryEntry> = filters.toList()

    /**
     * The filter ids, as the feed request's filters[] parameter.
     */
    fun getFilterQueryValue(): Array<String> = filters.map { it.id }.toTypedArray()
    //endregion

    //region Sort
    /**
     * The custom sort, or the space's default sort when none is set.
     */
    fun getSort(): FeedQueryEntry = customSort ?: FeedQueryEntry().also { it.id = defaultSortId }

    /**
     * A null or empty sort, or the default one, clears the custom sort.
     */
    fun setSort(entry: FeedQueryEntry?) {
        // Example: with default sort id recent, setSort of an entry with id recent clears the
        // custom sort. getSort then builds a fresh entry that holds only recent.
        customSort = if (entry == null || entry.isEmpty() || entry.id == defaultSortId) null else entry
    }

    fun isSort(id: String): Boolean = getSort().id == id

    fun clearCustomSort() {
        customSort = null
    }

    /**
     * The sort id, as the feed request's sort parameter.
     */
    fun getSortQueryValue(): String = getSort().id
    //endregion

    /**
     * Brings the filter in line with the space as it is now: filters and a sort the space no
     * longer offers are dropped, and its current default sort is taken.
     */
    fun synchronize(space: SpaceInfo) {
        // The default is updated first, so the last check compares against the new default: a
        // custom sort equal to the new default is cleared even when the space still offers it.
        defaultSortId = space.defaultFeedSortId

        val offeredFilterIds = space.feedFilters.map { it.id }.toSet()
        filters.removeAll { it.id !in offeredFilterIds }

        val sort = customSort
        if (sort != null && space.feedSorts.none { it.id == sort.id }) customSort = null
        if (customSort?.id == defaultSortId) customSort = null
    }
}

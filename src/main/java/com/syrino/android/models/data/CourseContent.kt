/*
 * Groups a flat, ordered list of table-of-contents entries into top-level rows, nesting lessons
 * under the section they follow, and answers display questions about it. The grouping is done once
 * in the constructor. Partial-view checks and isLastDisplayedItem index into the flat order, while
 * getPostChildren, shouldHaveBottomMargin and indexOfPost walk the nested rows. Expansion state is
 * stored on the items, so toggleExpansion changes what later indexOfPost calls count.
 */
package com.syrino.android.models.data

import com.syrino.android.models.constants.TableOfContentsViewingMode
import com.syrino.android.models.json.data.CourseContentTinyData
import okhttp3.internal.toImmutableList

/**
 * Row cap for partial views; a list with more flat items than this gets a see-more entry.
 */
private const val MAX_ITEM_COUNT_FOR_PARTIAL_VIEW = 20

/**
 * Holds course content and handles the position and expansion state of the table of contents items.
 *
 * Items are grouped into top-level items, where lessons following a section are nested under it.
 */
class CourseContent(flatList: List<CourseContentTinyData>)
{
    private val flatItems: List<CourseContentTinyData> = flatList
    private val itemCount = flatList.size
    val topLevelItems: List<CourseContentTinyData>

    init
    {
        val tempList: MutableList<CourseContentTinyData> = mutableListOf()

        // Placeholder parent; only used once a section has been seen.
        var currentParent = CourseContentTinyData()
        var isLookingForChildren = false
        for (item in flatList)
        {
            // Ensure children list is cleared.
            item.nestedLessons.clear()

            // A lesson is nested only while the last top-level item is a section whose id equals
            // its parentId, so children must directly follow their section. Example: S1, L1
            // (parent S1), L2 (other parent), L3 (parent S1) gives S1{L1}, L2, L3.
            if (isLookingForChildren && currentParent.id == item.parentId)
            {
                currentParent.nestedLessons.add(item)
            }
            else
            {
                tempList.add(item)
                if (item.isSection)
                {
                    currentParent = item
                    isLookingForChildren = true
                }
                else
                {
                    isLookingForChildren = false
                }
            }
        }
        topLevelItems = tempList.toImmutableList()
    }

    fun getFlatItemsList(): List<CourseContentTinyData>
    {
        return flatItems
    }

    private fun countVisibleItems(): Int
    {
        return flatItems.filter { item -> item.isVisible }.size
    }

    fun shouldDisplaySeeMoreInPartialView(): Boolean
    {
        return itemCount > MAX_ITEM_COUNT_FOR_PARTIAL_VIEW
    }

    fun shouldDisplaySeeMoreForItem(postId: Long): Boolean
    {
        // Because of the short-circuit, index 19 is never read when there are 20 or fewer items,
        // and only the 20th flat item carries the see-more.
        return shouldDisplaySeeMoreInPartialView() && flatItems[MAX_ITEM_COUNT_FOR_PARTIAL_VIEW - 1].id == postId
    }

    fun totalNumberOfItemsToDisplay(@TableOfContentsViewingMode mode: Int, showCurrentProgress: Boolean): Int
    {
        // The empty case is checked first, so an empty list shows one row in any mode. Example: 35
        // items in a partial mode give 20, and 8 items give 8.
        return when
        {
            isEmpty() && !showCurrentProgress ->
            {
                // Currently displays the "empty" view
                1
            }
            TableOfContentsViewingMode.isAnyPartial(mode) ->
            {
                Math.min(MAX_ITEM_COUNT_FOR_PARTIAL_VIEW, itemCount);
            }
            TableOfContentsViewingMode.isFull(mode) ->
            {
                countVisibleItems()
            }
            else -> itemCount
        }
    }

    fun getPostChildren(postId: Long): List<CourseContentTinyData>
    {
        // Only top-level items are searched, so a lesson id or an unknown id yields an empty list.
        return topLevelItems.firstOrNull { item -> item.id == postId }?.nestedLessons ?: emptyList()
    }

    fun toggleExpansion(post: CourseContentTinyData): AnimationResult
    {
        return when (post.hasChildren())
        {
            true ->
            {
                // Read before toggling. True means the child rows are being inserted. Example: a
                // post at displayed index 3 with 4 children gives the range 4..7.
                val expanding: Boolean = !post.isExpanded
                val startingIndex: Int = indexOfPost(post.id) + 1 // Include the parent (for children indexing)
                post.toggleExpansion()

                AnimationResult(expanding, IntRange(startingIndex, startingIndex + post.childrenCount - 1))
            }
            false ->
            {
                emptyAnimationResult()
            }
        }
    }

    fun isEmpty(): Boolean
    {
        return topLevelItems.isNullOrEmpty()
    }

    fun isPreviewEnabled(postId: Long): Boolean
    {
        return flatItems.firstOrNull { item -> item.id == postId }?.previewEnabled ?: false
    }

    fun isLastDisplayedItem(@TableOfContentsViewingMode mode: Int,
                            postId: Long,
                            showCurrentProgress: Boolean): Boolean
    {
        // The last shown row is taken in flat order; for 35 items in partial mode that is
        // flatItems[19].
        return flatItems[totalNumberOfItemsToDisplay(mode, showCurrentProgress) - 1].id == postId
    }

    // TODO: Optimize
    fun shouldHaveBottomMargin(postId: Long): Boolean
    {
        for (item: CourseContentTinyData in topLevelItems)
        {
            if (item.id == postId)
            {
                // A top-level post keeps the margin unless it is expanded with lessons; in that
                // case its last lesson takes the margin. Middle lessons and unknown ids reach
                // false.
                return when
                {
                    item.nestedLessons.isNullOrEmpty() -> true
                    item.isExpanded -> false
                    else -> true
                }
            }
            else if (item.nestedLessons.isNotEmpty() && item.nestedLessons
                                                             .last().id == postId)
            {
                return true;
            }
        }

        return false;
    }

    // TODO: Optimize
    private fun indexOfPost(postId: Long): Int
    {
        // Counts displayed rows. Lessons add to the index only under an expanded parent, so a
        // lesson of a collapsed section returns -1. Example: expanded S1 with L1 and L2, then S2,
        // gives S1=0, L1=1, L2=2, S2=3.
        var index: Int = 0
        for (topLevelItem in topLevelItems)
        {
            if (topLevelItem.id == postId)
            {
                return index
            }

            index++

            if (topLevelItem.isExpanded)
            {
                for (secondLevelItem in topLevelItem.nestedLessons)
                {
                    if (secondLevelItem.id == postId)
                    {
                        return index
                    }

                    index++
                }
            }
        }
        return -1;
    }

    private fun emptyAnimationResult(): AnimationResult
    {
        return AnimationResult(false, IntRange.EMPTY)
    }

    /**
     * isAddition separates inserted rows from removed rows; positionRange holds the displayed
     * positions affected.
     */
    data class AnimationResult(val isAddition: Boolean, val positionRange: IntRange)
}

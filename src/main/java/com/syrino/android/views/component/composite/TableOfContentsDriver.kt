/*
 * Feeds a TableOfContentsComposite from a CourseState through chained setters and populateData.
 * populateData sets the item count, the progress flag and see-more on the composite's model,
 * installs bindItem as the per-row callback and fills the progress card. The composite then asks
 * for each row by index, and bindItem finds that row's item through displayedItems. A click either
 * toggles a section's expansion in the course content and notifies the composite, or navigates
 * through CourseHelper. Apart from setBackgroundStyle, the setters only store flags, so they take
 * effect at the next populateData.
 */
package com.syrino.android.views.component.composite

import com.syrino.android.R
import com.syrino.android.models.constants.TableOfContentsViewingMode
import com.syrino.android.models.data.CourseState
import com.syrino.android.models.json.data.CourseContentTinyData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.views.component.generic.MenuItemComponent
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

/**
 * Fills a TableOfContentsComposite from a course's state: one menu row per displayed item
 * (sections with their lessons when expanded, or the first items in a partial view), an optional
 * card with the member's current lesson, and "see more" when a partial view leaves items out.
 * Tapping a section with lessons opens or closes it; tapping a lesson opens it (or explains why it
 * cannot).
 */
class TableOfContentsDriver(
    private val state: CourseState,
    private val composite: TableOfContentsComposite
)
{
    /**
     * Read on each populate, bind and click, so a change needs populateData again to reach the
     * rows.
     */
    @TableOfContentsViewingMode
    private var viewingMode = TableOfContentsViewingMode.FULL
    private var showCurrentProgress = true
    /**
     * When set, the last row gets no bottom margin even if its section asks for spacing.
     */
    private var lastItemRemoveBottomMargin = false

    /**
     * Read from the state on each use, so navigation always uses the state's current space.
     */
    private val spaceId: Long get() = state.spaceInfo.spaceId

    fun setShowCurrentProgress(show: Boolean): TableOfContentsDriver
    {
        showCurrentProgress = show
        return this
    }

    fun setViewingMode(@TableOfContentsViewingMode mode: Int): TableOfContentsDriver
    {
        viewingMode = mode
        return this
    }

    fun setBackgroundStyle(style: Int): TableOfContentsDriver
    {
        composite.setBackgroundStyle(style)
        return this
    }

    fun setLastItemRemoveBottomMargin(remove: Boolean): TableOfContentsDriver
    {
        lastItemRemoveBottomMargin = remove
        return this
    }

    /**
     * Hands the current items to the composite; with render, the composite is drawn again at
     * once.
     */
    @JvmOverloads
    fun populateData(render: Boolean = true)
    {
        val content = state.courseContent

        // The count comes from the content's own rule, the same call displayedItems makes, so rows
        // and items line up; see-more is shown only in partial modes.
        composite.model
            .setShowCurrentProgress(showCurrentProgress)
            .setItemCount(content.totalNumberOfItemsToDisplay(viewingMode, showCurrentProgress))
            .setShowSeeMore(TableOfContentsViewingMode.isAnyPartial(viewingMode) && content.shouldDisplaySeeMoreInPartialView())

        // Rows are filled on demand: the composite calls this with each row's index before drawing
        // it.
        composite.setOnItemPreRenderListener { component, index -> bindItem(component, index) }

        // With showCurrentProgress off, the card is left unfilled.
        if (showCurrentProgress) populateProgressCard()

        // Passing false leaves drawing to a later renderAndPopulate call.
        if (render) composite.renderAndPopulate()
    }

    private fun populateProgressCard()
    {
        // Captured once, so the click listener keeps this post until the next populate.
        val current = state.progressData.currentPostData
        // Negative percentages are shown as 0, so -1 becomes 0.
        composite.getProgressButtonModel()
            .setTitle(current.title)
            .setSubTitle(current.contextTitle)
            .setImageUrl(current.imageUrl)
            .setHasVideoIcon(current.isVideo)
            .setProgress(current.percentage.coerceAtLeast(0))
            .setRightIconArrow()
        composite.setProgressButtonClickListener {
            // A negative id makes the tap do nothing.
            if (current.id >= 0) CourseHelper.handleCourseworkNavigation(spaceId, current.id, current.title)
        }
    }

    /**
     * The items in display order: every top-level item followed by its lessons while expanded,
     * or, in a partial view, the first items of the flat list.
     */
    private fun displayedItems(): List<CourseContentTinyData>
    {
        val content = state.courseContent
        // The same count that populateData passed to the composite, so a partial list is as long
        // as the row count.
        val count = content.totalNumberOfItemsToDisplay(viewingMode, showCurrentProgress)

        if (TableOfContentsViewingMode.isAnyPartial(viewingMode))
        {
            // Example: a count of 5 and a flat list of 12 give the first 5; take never goes past
            // the list's end.
            return content.getFlatItemsList().take(count)
        }

        // A full view ignores count, and a collapsed section contributes only its own row.
        val items = ArrayList<CourseContentTinyData>()
        content.topLevelItems.forEach { item ->
            items.add(item)
            if (item.isExpanded) items.addAll(item.nestedLessons)
        }
        return items
    }

    private fun bindItem(component: MenuItemComponent, index: Int)
    {
        val content = state.courseContent
        val model = component.model

        // An empty course shows one row saying so.
        if (content.isEmpty())
        {
            // Shown for any index while the content is empty; the template is filled with
            // CourseHelper's plural lesson silo name for the space.
            model.setTitle(StringUtil.getStringTemplate(R.string.no_lessons_available_template,
                CourseHelper.getLessonSiloName(spaceId, StringUtil.SiloPart.PLURAL)))
            // The icons and the click are cleared, so the row shows only text and does nothing on
            // tap.
            model.setLeftIcon(0).setRightIcon(0)
            component.setStyle(MenuItemComponent.Style.BACKGROUND_WHITE_G4, false)
            component.setOnClickListener(null)
            return
        }

        // The list is rebuilt for every row bound; getOrNull turns an index past the end into
        // null.
        val item = displayedItems().getOrNull(index)
        if (item == null)
        {
            // An out-of-range index leaves the row as it was and only logs.
            Timber.w("No table of contents item at %d", index)
            return
        }

        model.setTitle(item.title)
        model.setLeftIcon(getLeftIcon(item))
        model.setRightIcon(getRightIcon(item))

        // A row is indented as nested when it has a parent and is not a section, so sections stay
        // bold even when nested.
        val nested = item.parentId >= 0 && !item.isSection
        component.setStyle(if (nested) MenuItemComponent.Style.BACKGROUND_WHITE_G4 else MenuItemComponent.Style.BACKGROUND_WHITE_G1_BOLD, false)

        // Last by the composite's item count, which was set from the same count displayedItems
        // uses.
        val isLast = index == composite.model.itemCount - 1
        val bottomMargin = when
        {
            // Example: with the removal flag set, the last row gets 0 even if its section asks for
            // spacing; other rows get SECTION_SPACING when shouldHaveBottomMargin is true.
            isLast && lastItemRemoveBottomMargin -> 0
            content.shouldHaveBottomMargin(item.id) -> SECTION_SPACING
            else -> 0
        }
        component.withBottomMargin(bottomMargin)

        // The lambda captures this item, so a tap acts on the item bound here.
        component.setOnClickListener { onItemClicked(item) }
    }

    private fun onItemClicked(item: CourseContentTinyData)
    {
        val content = state.courseContent

        // Only a full view opens and closes sections; elsewhere a section opens like a lesson.
        if (item.hasChildren() && TableOfContentsViewingMode.isAnyFull(viewingMode))
        {
            // Expansion state lives in the course content; the result is passed on so the
            // composite can update its rows.
            val result = content.toggleExpansion(item)
            composite.notifyChanges(result)
            return
        }

        // Lessons, and sections outside a full view, navigate to the item.
        CourseHelper.handleCourseworkNavigation(spaceId, item.id, item.title)
    }

    private fun getLeftIcon(item: CourseContentTinyData): Int = when
    {
        // Order matters: a lock outranks completion for lessons, and sections are never shown
        // locked. A completed section shows the check icon; an uncompleted one shows the list
        // icon.
        state.isLocked(item.id) && !item.isSection -> R.drawable.lock_fill_16
        state.isCompleted(item.id) -> R.drawable.check_circle_fill_16
        item.isSection -> R.drawable.list_boxed_fill_16
        item.isVideo -> R.drawable.video_boxed_16
        else -> R.drawable.text_boxed_16
    }

    private fun getRightIcon(item: CourseContentTinyData): Int = when
    {
        // The arrow appears only where a tap expands, meaning a section with children in a full
        // view; it points up while the section is open.
        item.hasChildren() && TableOfContentsViewingMode.isAnyFull(viewingMode) ->
            if (item.isExpanded) R.drawable.arrow_tip_up_16 else R.drawable.arrow_tip_down_16
        else -> 0
    }

    companion object
    {
        /**
         * Space, in pixels, under the last row of a section.
         */
        @JvmField
        val SECTION_SPACING = ViewHelper.getDimen(R.dimen.pixel_10dp)
    }
}

/*
 * Holds the display flags for a table-of-contents component: see-more visibility, item count,
 * current-progress display and swipe-to-refresh. Each one is set through a chainable setter that
 * returns this.
 */
package com.syrino.android.models.component.composite

import com.syrino.android.models.component.BaseComponentModel

class TableOfContentsModel : BaseComponentModel<TableOfContentsModel>() {

    var showSeeMore: Boolean = false
        private set

    /**
     * The setter is renamed on the JVM so it does not clash with setItemCount, which assigns the
     * same value but returns this.
     */
    var itemCount: Int = 0
        @JvmName("assignItemCount") set

    var showCurrentProgress: Boolean = true
        private set

    var useSwipeRefreshLayout: Boolean = true
        private set

    fun setShowCurrentProgress(show: Boolean): TableOfContentsModel {
        showCurrentProgress = show
        return this
    }

    fun setShowSeeMore(showSeeMore: Boolean): TableOfContentsModel {
        this.showSeeMore = showSeeMore
        return this
    }

    fun setItemCount(itemCount: Int): TableOfContentsModel {
        this.itemCount = itemCount
        return this
    }

    fun setSwipeToRefreshEnabled(enabled: Boolean): TableOfContentsModel {
        useSwipeRefreshLayout = enabled
        return this
    }

}

/*
 * Tracks a zero-based page number that callers move with next and previous, and sends it with the
 * page size as query parameters.
 */
package com.syrino.android.datacore.query

import kotlin.math.max

class PagePaginator(override val perPage: Int = DEFAULT_PAGE_COUNT) : Paginator {

    var page = 0

    override fun reset() {
        page = 0
    }

    override fun isFirstPage(): Boolean = page == 0

    override fun buildQueryMap(): Map<String, String> = mapOf(
            "page" to page.toString(),
            ARGUMENT_PER_PAGE to perPage.toString()
    )

    fun previous() {
        // Clamps at 0, so calling previous on page 0 stays on page 0.
        page = max(0, page - 1)
    }

    fun next() {
        page += 1
    }

    companion object {
        /**
         * Lets callers start past page 0, while perPage keeps its default of 20.
         */
        fun createDefault(startingPage: Int = 0) = PagePaginator().apply { page = startingPage }
    }
}

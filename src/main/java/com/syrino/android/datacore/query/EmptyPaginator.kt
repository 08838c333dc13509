/*
 * Paginator for unpaged queries: it adds no query parameters, is always on its first page, and has
 * nothing to reset.
 */
package com.syrino.android.datacore.query

class EmptyPaginator : Paginator {
    override val perPage: Int = 0
    override fun buildQueryMap(): Map<String, String> = emptyMap()
    override fun isFirstPage(): Boolean = true
    override fun reset() {}
}

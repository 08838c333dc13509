/*
 * Shared contract for building pagination query parameters, with the default page size and the
 * per-page argument name.
 */
package com.syrino.android.datacore.query

const val DEFAULT_PAGE_COUNT = 20

const val ARGUMENT_PER_PAGE = "per_page"

interface Paginator {

    val perPage: Int
    fun reset()
    fun isFirstPage(): Boolean
    fun buildQueryMap(): Map<String, String>

}

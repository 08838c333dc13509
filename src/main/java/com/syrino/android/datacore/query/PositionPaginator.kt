/*
 * Cursor-style paginator that holds the position given to next and sends it as max_position
 * alongside per_page.
 */
package com.syrino.android.datacore.query

class PositionPaginator(override val perPage: Int = DEFAULT_PAGE_COUNT) : Paginator {

    /**
     * -1 means no position has been set yet, which counts as the first page.
     */
    var position: Long = -1L
        private set


    override fun reset() {
        position = -1L
    }

    override fun isFirstPage(): Boolean = position <= -1L

    override fun buildQueryMap(): Map<String, String> =
            mutableMapOf(
                    ARGUMENT_PER_PAGE to perPage.toString()
            ).apply {
                // Before any position is set, only per_page is sent, for example {per_page=20}.
                // After next(500), the map also holds max_position=500.
                if (position > -1L) {
                    put("max_position", position.toString())
                }
            }

    fun next(newPosition: Long) {
        position = newPosition
    }

    companion object {
        /**
         * The private setter still allows this assignment because apply runs inside the class.
         * perPage keeps its default.
         */
        fun createDefault(startingPosition: Long = -1L) = PositionPaginator().apply { position = startingPosition }
    }

}

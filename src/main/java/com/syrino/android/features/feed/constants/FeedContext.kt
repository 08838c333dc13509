package com.syrino.android.features.feed.constants

import androidx.annotation.IntDef
import com.syrino.android.extensions.isEqualAny

/**
 * Defines the context of the feed in which the post (or other feed item
 * type) is being displayed.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
        FeedContext.MAIN,
        FeedContext.CONTEXTUAL,
        FeedContext.MEMBER,
        FeedContext.PINNED,
        FeedContext.SAVED,
        FeedContext.DETAIL)
/**
 * Values are not contiguous: 3 and 6 to 9 are unused, so code must compare against these names
 * rather than assume a dense range.
 */
annotation class FeedContext {
    companion object {
        const val MAIN = 0

        const val CONTEXTUAL = 1

        const val MEMBER = 2

        const val PINNED = 4

        const val SAVED = 5

        // This is for when you are viewing the Post/Post Details page
        const val DETAIL = 10

        /**
         * NONE is left out of the IntDef and of isValidContext, so passing it where a FeedContext
         * is expected fails both checks.
         */
        const val NONE = -1

        /**
         * Only the six annotated values pass; NONE and any other integer return false.
         */
        fun isValidContext(@FeedContext context: Int): Boolean =
                context.isEqualAny(MAIN, CONTEXTUAL, MEMBER, PINNED, SAVED, DETAIL)

        fun isDetailMode(@FeedContext feedContext: Int): Boolean =
                feedContext == DETAIL

    }
}

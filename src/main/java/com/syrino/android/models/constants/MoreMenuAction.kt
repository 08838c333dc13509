/*
 * Int codes for more-menu outcomes under a source-retained IntDef, so @MoreMenuAction values are
 * lint-checked against this set.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(
        MoreMenuAction.NOTHING,
        MoreMenuAction.POST_CHEER_TOGGLED,
        MoreMenuAction.POST_COMMENT,
        MoreMenuAction.POST_UNSAVED,
        MoreMenuAction.POST_MUTED,
        MoreMenuAction.POST_SHARED,
        MoreMenuAction.POST_EDIT,
        MoreMenuAction.POST_DELETED,
        MoreMenuAction.POST_BLACKLIST_TOGGLE,
        MoreMenuAction.TOPIC_BLACKLIST_TOGGLE,
        MoreMenuAction.MEMBER_BLOCKED,
        MoreMenuAction.PENDING)
@Retention(AnnotationRetention.SOURCE)
annotation class MoreMenuAction
{
    companion object
    {
        // NOTHING is 0, and the actual actions run in sequence from 1 to 10.
        const val NOTHING = 0
        const val POST_CHEER_TOGGLED = 1
        const val POST_COMMENT = 2
        const val POST_UNSAVED = 3
        const val POST_MUTED = 4
        const val POST_SHARED = 5
        const val POST_EDIT = 6
        const val POST_DELETED = 7
        const val POST_BLACKLIST_TOGGLE = 8
        const val TOPIC_BLACKLIST_TOGGLE = 9
        const val MEMBER_BLOCKED = 10
        // PENDING sits at 100, apart from the numbered actions, so new actions numbered from 11 on
        // do not collide with it unless they reach 100.
        const val PENDING = 100
    }
}

/*
 * Holds the next-lesson card's text: a post title with a formatted unlock date, or a closing
 * message. setPostTitle clears any message, and hasMessage reports which of the two is set.
 */
package com.syrino.android.models.component.content.detail

import com.syrino.android.extensions.toSmartDateMedium
import com.syrino.android.models.component.BaseComponentModel

/**
 * The card leading to the next lesson of a course (PostNavigationCardComponent): the lesson's title
 * with the date it unlocks, or a closing message once there is no next lesson.
 */
class PostNavigationCardModel : BaseComponentModel<PostNavigationCardModel>()
{
    var postTitle: String = ""
        private set
    var subtitle: String = ""
        private set
    var message: String = ""
        private set

    fun hasMessage(): Boolean = message.isNotEmpty()

    /**
     * Showing a lesson replaces any closing message shown before.
     */
    fun setPostTitle(title: String): PostNavigationCardModel
    {
        postTitle = title
        message = ""
        return this
    }

    /**
     * @param unlockDate the ISO 8601 date the lesson unlocks on; empty for a lesson that is open
     */
    fun setTimeUnlockedAsSubtitle(unlockDate: String): PostNavigationCardModel
    {
        // An empty date gives an empty subtitle instead of being passed to toSmartDateMedium.
        subtitle = if (unlockDate.isEmpty()) "" else unlockDate.toSmartDateMedium()
        return this
    }

    fun setMessage(message: String): PostNavigationCardModel
    {
        // Leaves the title and subtitle as they are; only a later setPostTitle clears the message
        // again.
        this.message = message
        return this
    }
}

package com.syrino.android.models.constants

import androidx.annotation.StringDef

/**
 * Reasons a post can be blacklisted for the viewing user
 */
@StringDef(
  BlacklistTypes.OFFENSIVE,
  BlacklistTypes.MUTE,
  BlacklistTypes.SPAM,
  BlacklistTypes.NOT_INTERESTING,
  BlacklistTypes.OTHER
)
/**
 * These strings are the values sent to or received from the server, so they must not be renamed.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class BlacklistTypes {
  companion object {
    /**
     * The post contained content that was offensive.
     */
    const val OFFENSIVE = "offensive"

    /**
     * The post came from a user that the viewer of this post chose to mute
     */
    const val MUTE = "unfollow"

    /**
     * The post from the given user is spam
     */
    const val SPAM = "spam"

    /**
     * The user does not want to see posts like this
     */
    const val NOT_INTERESTING = "not_interesting"

    /**
     * Catch all for things that do not fit well with the other options
     */
    const val OTHER = "other"
  }
}

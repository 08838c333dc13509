/*
 * String type keys for tracked IDs. They cover cheers and comments on posts, cheers and replies on
 * comments, follow and blacklist for members and topics, member and host roles in circles and
 * courses, and saved posts. With @StringDef, lint checks String parameters annotated
 * @TrackedIDType. Source retention means nothing is enforced at runtime, so any String still
 * compiles and runs where lint is not applied.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@StringDef(
  TrackedIDType.POST_CHEER,
  TrackedIDType.POST_COMMENT,
  TrackedIDType.COMMENT_CHEER,
  TrackedIDType.COMMENT_REPLY,
  TrackedIDType.MEMBER_FOLLOW,
  TrackedIDType.MEMBER_BLACKLIST,
  TrackedIDType.TOPIC_FOLLOW,
  TrackedIDType.TOPIC_BLACKLIST,
  TrackedIDType.CIRCLE_MEMBER,
  TrackedIDType.CIRCLE_HOST,
  TrackedIDType.COURSE_MEMBER,
  TrackedIDType.COURSE_HOST,
  TrackedIDType.POST_SAVED
)
annotation class TrackedIDType
{
  companion object
  {
    const val POST_CHEER: String = "post-cheer"
    const val POST_COMMENT: String = "post-comment"
    const val COMMENT_CHEER: String = "comment-cheer"
    const val COMMENT_REPLY: String = "comment-reply"
    const val MEMBER_FOLLOW: String = "member-follow"
    const val MEMBER_BLACKLIST: String = "member-blacklist"
    const val TOPIC_FOLLOW: String = "topic-follow"
    const val TOPIC_BLACKLIST: String = "topic-blacklist"
    const val CIRCLE_MEMBER: String = "circle-member"
    const val CIRCLE_HOST: String = "circle-host"
    const val COURSE_MEMBER: String = "course-member"
    const val COURSE_HOST: String = "course-host"
    const val POST_SAVED: String = "post_saved"
  }
}

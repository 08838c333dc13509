/*
 * Lists the tag kinds, covering both Space kinds and post kinds used for filtering, and checks
 * whether a given string is one of them.
 */
package com.syrino.android.models.constants

import com.syrino.android.extensions.isEqualAny

/**
 * Tag types that come down from the server
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TagType {
  companion object {
    const val INVALID = ""
    const val NETWORK = "Network"
    const val CIRCLE = "Circle"
    const val COURSE = "Course"
    const val TOPIC = "Topic"
    const val SEGMENT = "Segment"
    const val SECTION_PLACEHOLDER = "Section Placeholder"

    //filtering
    const val ARTICLE = "Article"
    const val QUESTION = "Question"
    const val POLL = "Poll"
    const val EVENT = "Event"

    /**
     * Every named constant passes except INVALID, including SECTION_PLACEHOLDER and filtering
     * kinds such as ARTICLE and POLL.
     */
    fun isValidTagType(@TagType tagType: String): Boolean {
      return tagType.isEqualAny(
          NETWORK,
          CIRCLE,
          COURSE,
          TOPIC,
          QUESTION,
          SEGMENT,
          POLL,
          ARTICLE,
          EVENT,
          SECTION_PLACEHOLDER)
    }
  }
}

/*
 * Defines integer codes for the kinds of search result, grouped into numeric bands by category,
 * and turns a code into a readable label for debugging.
 */
package com.syrino.android.models.constants

/**
 * Types of search results the endpoint might return
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SearchResultType {
  /**
   * Codes are banded: 0 and 1 for states, 20s for entities, 30s for posts, 40 for comments, 50s
   * for bundles, 60 for members, 70 for media and 80 for links. Values must stay distinct for
   * toDebugString to match them.
   */
  companion object {
    const val UNKNOWN = 0
    const val LOADING = 1

    //posts
    const val SIMPLE_POST = 30
    const val POLL = 31
    const val ARTICLE = 32
    const val EVENT = 33

    //comments
    const val COMMENT = 40

    //entities
    const val NETWORK = 20
    const val CIRCLE = 21
    const val COURSE = 22
    const val TOPIC = 23
    const val SEGMENT = 24

    //bundles
    const val BUNDLE = 50
    const val EXTERNAL_BUNDLE = 51

    //media
    const val GALLERY = 70

    //member
    const val MEMBER = 60

    //links
    const val APP_LINK = 80

    /**
     * UNKNOWN and any unlisted code both map to Unknown.
     */
    fun toDebugString(@SearchResultType type: Int): String {
      return when(type) {
        UNKNOWN -> "Unknown"
        LOADING -> "Loading Placeholder"
        SIMPLE_POST -> "Post"
        POLL -> "Poll"
        ARTICLE -> "Article"
        EVENT -> "Event"
        COMMENT -> "Comment"
        NETWORK -> "Network"
        CIRCLE -> "Circle"
        COURSE -> "Course"
        TOPIC -> "Topic"
        SEGMENT -> "Segment"
        BUNDLE -> "Bundle"
        EXTERNAL_BUNDLE -> "External Bundle"
        GALLERY -> "Gallery"
        MEMBER -> "Member"
        APP_LINK -> "App Link"
        else -> "Unknown"
      }
    }
  }
}

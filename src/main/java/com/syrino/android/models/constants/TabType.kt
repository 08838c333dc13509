/*
 * Defines string constants naming the available tab types, each value a lowercase key.
 */
package com.syrino.android.models.constants

/**
 * All possible tab types
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TabType {
  companion object {
    const val ALL = "all"
    const val TOP = "top"
    const val NEW = "new"
    const val YOURS = "yours"
    const val NEARBY = "nearby"
    const val PAST = "past"
    const val UPCOMING = "upcoming"
    const val NEWEST = "newest"
  }
}

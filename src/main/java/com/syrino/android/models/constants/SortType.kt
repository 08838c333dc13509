package com.syrino.android.models.constants

/**
 * Types of sort_type arguments that may be passed into observable queries
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SortType {
  companion object {
    /**
     * Empty string means no sort_type argument.
     */
    const val NONE = ""
    const val NEW = "new"
    const val TOP = "top"
  }
}

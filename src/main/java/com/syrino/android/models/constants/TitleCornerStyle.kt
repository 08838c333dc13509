package com.syrino.android.models.constants

/**
 * Various options for the corner style for the header content container
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TitleCornerStyle {
  companion object {
    /**
     * SQUARE_TOP is 0, so an unset int value means square corners.
     */
    const val SQUARE_TOP = 0
    const val ROUNDED_TOP = 1
  }
}

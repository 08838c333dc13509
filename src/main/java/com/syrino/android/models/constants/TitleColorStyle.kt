package com.syrino.android.models.constants

/**
 * Possible preset styles that control text and icon colors for the
 * HoverNavigationView
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TitleColorStyle {
  /**
   * Each group keeps its own range: DEFAULT styles 0 to 3, THEME 100s, CUSTOM 200s, MANUAL 999.
   * New styles should stay inside their group's range.
   */
  companion object {
    //follows the theme
    const val THEME = 100
    const val THEME_BUTTON = 101

    //follows theme except the primary color is the text color instead
    //of the surface color
    const val DEFAULT_LIGHT = 0
    const val DEFAULT_DARK = 1
    const val DEFAULT_TRANSPARENT = 2
    const val DEFAULT_DEBUG = 3

    //custom colors
    const val CUSTOM_LIGHT = 200
    const val CUSTOM_DARK = 201

    const val MANUAL = 999
  }
}

/*
 * Defines four source-only Int constants, numbered 0 to 3, which IntDef lint checks accept
 * wherever a value is annotated AboutLinkType.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(
  AboutLinkType.INFO,
  AboutLinkType.MEMBER_COUNT,
  AboutLinkType.WEBSITE_URL,
  AboutLinkType.LOCATION
)
@Retention(AnnotationRetention.SOURCE)
annotation class AboutLinkType {
  companion object {
    const val INFO = 0
    const val MEMBER_COUNT = 1
    const val WEBSITE_URL = 2
    const val LOCATION = 3
  }
}

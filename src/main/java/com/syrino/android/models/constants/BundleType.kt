/*
 * Names the bundle kinds as String constants, internal or external and each single or multiple, so
 * StringDef lint checks limit annotated Strings to these five values.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@StringDef(
  BundleType.EMPTY,
  BundleType.INTERNAL_SINGLE,
  BundleType.INTERNAL_MULTIPLE,
  BundleType.EXTERNAL_SINGLE,
  BundleType.EXTERNAL_MULTIPLE,
)
@Retention(AnnotationRetention.SOURCE)
annotation class BundleType {
  companion object {
    const val EMPTY = ""
    const val INTERNAL_SINGLE = "internal_single"
    const val INTERNAL_MULTIPLE = "internal_multiple"
    const val EXTERNAL_SINGLE = "external_single"
    const val EXTERNAL_MULTIPLE = "external_multiple"
  }
}

/*
 * Names the kinds of bundle plan as String constants checked by StringDef and tells recurring
 * interval plans apart from the others.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.extensions.isEqualAny

@StringDef(
  BundlePlanType.EMPTY,
  BundlePlanType.FREE,
  BundlePlanType.ONE_TIME,
  BundlePlanType.MONTH,
  BundlePlanType.YEAR,
  BundlePlanType.MONTH_YEAR)
@Retention(AnnotationRetention.SOURCE)
annotation class BundlePlanType {
  companion object {
    const val EMPTY = ""
    const val FREE = "free"
    const val ONE_TIME = "one_time"
    /**
     * MONTH, YEAR and MONTH_YEAR are the only plans isInterval accepts; FREE, ONE_TIME and EMPTY
     * all return false.
     */
    const val MONTH = "month"
    const val YEAR = "year"
    const val MONTH_YEAR = "month_year"

    /**
     * Whether the given plan constant is an interval
     */
    @JvmStatic
    fun isInterval(@BundlePlanType planType: String): Boolean = planType.isEqualAny(MONTH, YEAR, MONTH_YEAR)
  }
}

/*
 * Ranks billing info from NONE to FULL as 0 to 2 and labels a level for debug output.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(BillingInfoLevel.NONE, BillingInfoLevel.PARTIAL, BillingInfoLevel.FULL)
@Retention(AnnotationRetention.SOURCE)
annotation class BillingInfoLevel {
  companion object {
    const val NONE = 0
    const val PARTIAL = 1
    const val FULL = 2

    /**
     * Any value outside 0 to 2 returns "Invalid".
     */
    fun toDebugString(@BillingInfoLevel level: Int): String = when(level) {
      NONE -> "None"
      PARTIAL -> "Partial"
      FULL -> "Full"
      else -> "Invalid"
    }
  }
}

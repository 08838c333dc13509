/*
 * Defines the plan interval strings and turns an interval into display text, with one mapping for
 * general labels and a shorter one for price tiles; both read their text through the imported
 * getString helper with R.string ids.
 */
package com.syrino.android.models.constants

import com.syrino.android.R
import com.syrino.android.extensions.getString
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PlanInterval
{
    companion object
    {
        const val ONE_TIME = "one_time"
        const val MONTHLY = "month"
        const val YEARLY = "year"

        const val EMPTY = ""

        // Maps each of the three intervals to its own label, and any unmatched value, such as
        // "week", returns an empty string.
        fun getIntervalText(interval: String): String
        {
            return when(interval)
            {
                ONE_TIME -> getString(R.string.one_time)
                MONTHLY -> getString(R.string.monthly)
                YEARLY -> getString(R.string.annually)
                else -> ""
            }
        }

        // Covers only MONTHLY and YEARLY, so ONE_TIME gets no price-tile suffix and falls through
        // to an empty string like any unknown value.
        fun getIntervalTextForPriceTile(interval: String): String
        {
            return when(interval)
            {
                MONTHLY -> getString(R.string.time_month)
                YEARLY -> getString(R.string.time_year)
                else -> ""
            }
        }
    }
}

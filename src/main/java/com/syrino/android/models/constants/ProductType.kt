/*
 * Source-retained annotation holding product type strings whose values are capitalized, e.g.
 * "Network", so exact matches against them are case-sensitive.
 */
package com.syrino.android.models.constants

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class ProductType
{
    companion object
    {
        const val EMPTY = ""
        const val NETWORK = "Network"
        const val CIRCLE = "Circle"
        const val COURSE = "Course"
    }
}

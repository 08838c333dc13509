/*
 * Holds the title and count a badge shows. The fields are private and reached through explicit
 * getters and chaining setters, so Java and Kotlin callers use the same method names.
 */
package com.syrino.android.models.component.specialized

import com.syrino.android.models.component.BaseComponentModel

/**
 * A badge with a title and a count beside it (BadgeWithCountComponent).
 */
class BadgeWithCountModel : BaseComponentModel<BadgeWithCountModel>()
{
    private var title: String = ""
    private var count: Int = 0

    fun getTitle(): String = title

    fun setTitle(title: String): BadgeWithCountModel
    {
        this.title = title
        return this
    }

    fun getCount(): Int = count

    fun setCount(count: Int): BadgeWithCountModel
    {
        this.count = count
        return this
    }
}

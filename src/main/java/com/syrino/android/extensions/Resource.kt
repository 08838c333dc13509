/*
 * Int extensions that treat the receiver as a resource id and resolve it through the app's
 * helpers, plus a check that an id names an existing resource.
 */
package com.syrino.android.extensions

import android.content.res.Resources
import android.graphics.drawable.Drawable
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.utils.ViewHelper

/**
 * Zero is rejected by the validity check and is the default fallback.
 */
const val INVALID_RESOURCE_ID = 0

fun Int.getString(): String = StringUtil.getString(this)

fun Int.getStringArray(): Array<out String> = MBApplication.getResource().getStringArray(this)

fun Int.getStringTemplate(vararg arguments: Any): String = StringUtil
    .getStringTemplate(this, *arguments)

fun Int.getPluralTemplate(count: Int, vararg arguments: Any): String = StringUtil
    .getPluralTemplate(this, count, *arguments)

fun Int.getDimen(): Int = ViewHelper.getDimen(this)
/**
 * Calls the same helper as getDimen, so the receiver is a dimension resource id, not a raw dp
 * count.
 */
val Int.dp: Int get() = ViewHelper.getDimen(this)
val Int.color: Int get() = ViewHelper.getColor(this)
fun Int.getDrawable(): Drawable = ViewHelper.getDrawable(this)

/**
 * Null and zero fail at once. Any other id is valid only if its resource name can be looked up,
 * and a NotFoundException becomes false.
 */
fun Int?.isValidResourceId(): Boolean {
    if (this == null || this == INVALID_RESOURCE_ID) return false
    return try {
        MBApplication.getContext()
            .resources.getResourceName(this)
            .isNotBlankOrNull()
    }
    catch (e : Resources.NotFoundException) { false }
}

/**
 * For example, null or 0 with no argument returns 0. The !! below cannot fail, because the check
 * rejects null.
 */
fun Int?.sanitizeResourceIdWithFallback(fallbackValue: Int = INVALID_RESOURCE_ID): Int {
    return if (this.isValidResourceId()) this!!
    else fallbackValue
}

const val INVALID_VALUE = Int.MIN_VALUE

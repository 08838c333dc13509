/*
 * Adds small String helpers for blank checks, fallbacks, matching, joining, URL parsing and text
 * measuring, compiled for Java into StringKt. The blank checks all rest on isNullOrBlank, so null,
 * empty and whitespace-only strings are treated alike throughout.
 */
@file:JvmName("StringKt")

package com.syrino.android.extensions

import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import com.syrino.android.contexts.MBApplication
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Down-pointing triangle appended to a label whose action opens further choices. */
private const val DOWN_ARROW = "\u25BE"

fun String.Companion.empty() = ""

val String.Companion.empty: String get() = ""

/**
 * A null receiver never matches, and neither does an empty list of values.
 */
fun String?.isEqualAny(vararg values: String): Boolean = this != null && values.any { it == this }

fun String?.isNotBlankOrNull(): Boolean = !isNullOrBlank()

/**
 * Turns blank text into null: a string of only spaces becomes null, while a string with letters
 * comes back unchanged, spaces included.
 */
fun String?.orNullIfBlank(): String? = if (isNullOrBlank()) null else this

/**
 * This string, or fallback when it is null or blank.
 */
fun String?.getIfNotBlank(fallback: String): String = if (isNullOrBlank()) fallback else this

/**
 * The text, or the string resource when the text is null or blank.
 */
fun getIfNotBlank(text: String?, @StringRes fallbackResId: Int): String = text.getIfNotBlank(fallbackResId.getString())

/**
 * Runs action with the string as its receiver, only when it is neither null nor blank.
 */
inline fun String?.doIfNotBlank(action: String.() -> Unit) {
    if (!isNullOrBlank()) action(this)
}

/**
 * Runs action with the string, only when it is neither null nor blank.
 */
inline fun String?.doIfNotBlankOrNull(action: (String) -> Unit) {
    if (!isNullOrBlank()) action(this)
}

/**
 * equals here is Kotlin's nullable String.equals, so two nulls count as equal and this returns
 * false for them, while null against a non-null string returns true.
 */
fun String?.notEquals(other: String?, ignoreCase: Boolean = false): Boolean = !equals(other, ignoreCase)

/**
 * Matches case-sensitively, and returns false when no prefixes are given.
 */
fun String.startsWithAny(vararg prefixes: String): Boolean = prefixes.any { startsWith(it) }

/**
 * True for a non-empty run of digits only; the value may still be too large for a Long.
 */
val String.isNumeric: Boolean get() = isNotEmpty() && all { it in '0'..'9' }

/**
 * Joins the values that are neither null nor blank with ", ".
 */
fun joinNotBlankToCommaSeparatedString(vararg values: String?): String =
    values.filter { !it.isNullOrBlank() }.joinToString(", ")

/**
 * A space goes between the label and the arrow, so "Sort" with true becomes "Sort" followed by a
 * space and the arrow.
 */
fun String.withConditionalDownArrow(condition: Boolean): String = if (condition) "$this $DOWN_ARROW" else this

/**
 * A builder for this URL, or null when it is not an http or https URL.
 */
fun String.toHttpUrlBuilder(): HttpUrl.Builder? = toHttpUrlOrNull()?.newBuilder()

/**
 * The width in pixels of this text on one line, drawn with the given text appearance.
 */
fun String.measureTextForStyle(@StyleRes style: Int): Float {
    // A new TextView is built on every call only to get a Paint with the style's text size and
    // typeface applied; it is never attached or shown.
    val textView = TextView(MBApplication.getContext())
    TextViewCompat.setTextAppearance(textView, style)
    return textView.paint.measureText(this)
}

package com.syrino.android.extensions

/**
 * The space always goes before the text, even on an empty builder.
 */
fun StringBuilder.appendWithSpace(text: String): StringBuilder = this.append(" ").append(text)

fun StringBuilder.appendWithSpace(textResId: Int, vararg arguments: Any): StringBuilder =
    this.appendWithSpace(textResId.getStringTemplate(*arguments))

/**
 * Appends text with new line
 * @param text the text we want to append
 * @param afterText used to indicate whether or not the new line should appear
 * after the text we just added (i.e. if * is the position of the cursor, then we have
 * "text*" when it is positioned after the text, and "*text" when it is positioned before)
 */
fun StringBuilder.appendWithNewLine(text: String, afterText: Boolean = true): StringBuilder =
    if (afterText) this.append(text).append("\n")
    else this.append("\n").append(text)

fun StringBuilder.appendWithNewLine(textResId: Int, afterText: Boolean = true): StringBuilder =
    this.appendWithNewLine(textResId.getStringTemplate(), afterText)
fun StringBuilder.appendWithNewLine(textResId: Int): StringBuilder =
    this.appendWithNewLine(textResId, true)
fun StringBuilder.appendWithNewLine(text: String): StringBuilder =
    this.appendWithNewLine(text, true)

/**
 * Asking for more characters than the builder holds clears it; for example, with "abc",
 * deleteLast(5) gives "" and deleteLast(1) gives "ab".
 */
fun StringBuilder.deleteLast(charCount: Int = 1): StringBuilder {
    return if (charCount >= this.length) this.delete(0, this.length)
    else this.delete(this.length - charCount, this.length)
}

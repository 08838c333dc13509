/*
 * Holds the state of a text input: its text, title, hint and error texts, icons, badge, an
 * optional character limit, an input mask and an optional regex. The has* flags tell callers what
 * to show. applyInputMask shapes typed text, and isPatternMatch checks text against the compiled
 * regex. String setters that take resource ids go through getStringTemplate and return the model
 * for chaining.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.view.BadgeModel
import java.util.regex.Pattern

class EditModel : BaseComponentModel<EditModel>() {
    // Variables
    var badge: BadgeModel? = null
    private var pattern: Pattern? = null
    val hasBadge: Boolean get() = badge != null
    /**
     * The clear button has no flag of its own: it counts as shown exactly while the right icon is
     * close_16, which setClearButton sets.
     */
    val hasClearButton: Boolean get() = rightIconResId == R.drawable.close_16
    val hasInputLimit: Boolean get() = inputLimit > 0
    val hasInputMask: Boolean get() = inputMask.isNotBlank()
    val hasInputText: Boolean get() = inputText.isNotBlank()
    val hasPattern: Boolean get() = pattern != null
    val hasHintText: Boolean get() = hintText.isNotBlank()
    val hasErrorText: Boolean get() = errorText.isNotBlank()
    val hasTitleText: Boolean get() = titleText.isNotBlank()
    val hasLeftIcon get() = leftIconResId > 0
    val hasRightIcon get() = rightIconResId > 0

    val inputLength: Int
        get() = inputText.length
    /**
     * Reads false while no limit is set, even after being set to true, so the counter appears only
     * alongside a positive limit.
     */
    var showInputLimit = false
        get() = hasInputLimit && field
    var leftIconResId = 0
    var rightIconResId = 0
    var inputText = ""
    /**
     * Non-positive values are stored as Int.MIN_VALUE and read back as 0, so setting -5 or 0 gives
     * inputLimit 0 and hasInputLimit false, while 140 reads back as 140.
     */
    var inputLimit = Int.MIN_VALUE
        get() = field.coerceAtLeast(0)
        set(value) {
            field = value.takeIf { it > 0 } ?: Int.MIN_VALUE
        }
    var inputMask = ""
    var titleText = ""
    var hintText = ""
    var errorText = ""

    // Methods
    fun clearInputText() = apply {
        inputText = ""
    }

    fun setInputText(stringId: Int) = apply {
        inputText = getStringTemplate(stringId)
    }

    fun setInputMask(inputMask: Int) = apply {
        this.inputMask = getStringTemplate(inputMask)
    }

    /**
     * The text fitted to inputMask: in brackets 0 and 9 take a digit, A and a a letter, _ and - any
     * letter or digit; outside them the mask's own characters come in as the text reaches them,
     * e.g. "0830" becomes "08/30" for "[00]/[00]". Typed separators and characters that fit no slot
     * are dropped, and so is what goes past the mask's end.
     */
    fun applyInputMask(text: String): String {
        if (!hasInputMask) return text
        val input = text.filter { it.isLetterOrDigit() }.iterator()
        val masked = StringBuilder()
        // Mask characters outside brackets wait here and are written only when the next slot is
        // filled, so "08" under "[00]/[00]" gives "08" with no trailing slash.
        var literals = ""
        var inSlots = false
        for (slot in inputMask) {
            when {
                slot == '[' || slot == ']' -> inSlots = slot == '['
                !inSlots -> literals += slot
                else -> {
                    var next: Char? = null
                    // Characters that do not suit the slot are consumed and skipped, and the loop
                    // stops at the first one that does or when input runs out.
                    while (next == null && input.hasNext()) next = input.next().takeIf {
                        when (slot) { '0', '9' -> it.isDigit(); 'A', 'a' -> it.isLetter(); else -> true }
                    }
                    if (next == null) break
                    masked.append(literals).append(next)
                    literals = ""
                }
            }
        }
        return masked.toString()
    }

    fun isPatternMatch(): Boolean {
        return this.isPatternMatch(inputText)
    }

    fun isPatternMatch(input: String): Boolean {
        // matches() needs the whole input to fit the regex, and with no pattern set the answer is
        // false.
        return pattern?.matcher(input)?.matches() ?: false
    }

    fun clearPattern() = apply {
        pattern = null
    }

    fun setPattern(regex: String) = setPattern(regex, false, false)

    fun setPattern(regex: String, multiline: Boolean, caseInsensitive: Boolean) = apply {
        val flags = 0 or
                (if (multiline) Pattern.MULTILINE else 0) or
                (if (caseInsensitive) Pattern.CASE_INSENSITIVE else 0)
        pattern = Pattern.compile(regex, flags)
    }

    fun setTitleText(stringId: Int) = apply {
        titleText = getStringTemplate(stringId)
    }

    fun setHintText(stringId: Int) = apply {
        hintText = getStringTemplate(stringId)
    }

    fun clearErrorText() = apply {
        errorText = ""
    }

    fun setErrorText(stringId: Int) = apply {
        errorText = getStringTemplate(stringId)
    }

    fun setClearButton() {
        rightIconResId = R.drawable.close_16
    }

    // Nested Classes
    @Retention(AnnotationRetention.SOURCE)
    annotation class CannedMasks {
        companion object {
            // TODO : More canned masks
            const val CREDIT_CARD_NUMBER = "[0000] [0000] [0000] [0000]"
            /**
             * Each of the four slots takes a digit, and filling stops when input ends, so three
             * typed digits give a three-digit code.
             */
            const val CREDIT_CARD_CVC = "[0009]"
            const val DATE_MM_SLASH_YY = "[00]/[00]"
            const val US_ZIP_CODE = "[00000]"
            const val POSTAL_CODE = "[___-------]"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class CannedPatterns {
        companion object {
            /**
             * Accepts a month from 01 to 12, a slash and two digits, e.g. "08/30", the shape the
             * DATE_MM_SLASH_YY mask produces.
             */
            const val DATE_MM_SLASH_YY = "^(0[1-9]|1[0-2])\\/[0-9]{2}$"
        }
    }

    companion object
}

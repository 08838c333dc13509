/*
 * Holds the display settings for a text component, changed through setters that each return the
 * same instance so that calls can be chained. The text is either plain or HTML. setText clears the
 * HTML flag and setTextAsHtml sets it, so whichever was called last decides how the text is
 * treated. The maximum line count uses Integer.MIN_VALUE to mean unset, and only values above zero
 * count as a limit.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.StringRes
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel

class TextModel : BaseComponentModel<TextModel>() {

    /**
     * The JVM name keeps this generated setter from clashing with setLinkColor(Int?), which has
     * the same parameter type on the JVM.
     */
    @set:JvmName("assignLinkColor")
    var linkColor: Int? = null

    /** The text to display */
    var text: String = ""
        /**
         * Only setText and setTextAsHtml change the text, so isHtmlText always matches how the
         * current text was set.
         */
        private set

    /** Specifies if the text is HTML */
    var isHtmlText = false
        private set

    /** Specifies if links in the text should be clickable */
    var isHtmlLinkClickEnabled = true
        private set

    /** Specify if the links in the text should be themed */
    @set:JvmName("assignUseThemeForLinks")
    var useThemeForLinks = true

    /** Mark if the cell has a coachmark as well */
    private var hasCoachMark = false

    /** The amount of maximum lines */
    @set:JvmName("assignMaxLines")
    var maxLines = Integer.MIN_VALUE

    /** An optional spinner size */
    var spinnerSize = 16
        private set

    /** An optional spinner color */
    var spinnerColor = 1
        private set

    /***********************************************************************************************
     * Helpers
     **********************************************************************************************/
    fun hasText(): Boolean {
        // Text that is empty or only whitespace counts as having no text.
        return !text.isBlank()
    }

    fun setText(text: String): TextModel {
        this.text = text
        // Resetting the flag here means setTextAsHtml followed by setText leaves plain text.
        this.isHtmlText = false
        return this
    }

    fun setText(@StringRes stringId: Int): TextModel {
        // The resource is resolved to a string first and then takes the plain-text path, so the
        // result is never marked as HTML.
        return setText(stringId.getStringTemplate())
    }

    fun setTextAsHtml(htmlText: String): TextModel {
        this.text = htmlText
        this.isHtmlText = true
        return this
    }

    fun setSpinnerSize(size: Int): TextModel {
        this.spinnerSize = size
        return this
    }

    fun setSpinnerColor(color: Int): TextModel {
        this.spinnerColor = color
        return this
    }

    fun hasCoachMark(): Boolean {
        return this.hasCoachMark
    }

    fun setHasCoachMark(hasCoachMark: Boolean): TextModel {
        this.hasCoachMark = hasCoachMark
        return this
    }

    fun setHtmlLinkClickEnabled(isHtmlLinkClickEnabled: Boolean): TextModel {
        this.isHtmlLinkClickEnabled = isHtmlLinkClickEnabled
        return this
    }

    fun hasMaxLines(): Boolean {
        // For example, the default MIN_VALUE gives false, 0 gives false and 3 gives true.
        return this.maxLines > 0
    }

    fun withMaxLines(maxLines: Int): TextModel {
        this.maxLines = maxLines
        return this
    }

    fun setMaxLines(maxLines: Int): TextModel = withMaxLines(maxLines)

    fun setUseThemeForLinks(useThemeForLinks: Boolean): TextModel {
        this.useThemeForLinks = useThemeForLinks
        return this
    }

    fun setLinkColor(linkColor: Int?): TextModel {
        this.linkColor = linkColor
        return this
    }

    fun clearMaxLines(): TextModel {
        // Restores the unset value, so hasMaxLines returns false again.
        this.maxLines = Integer.MIN_VALUE
        return this
    }
}

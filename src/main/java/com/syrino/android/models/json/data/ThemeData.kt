package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.isValidColor
import com.syrino.android.extensions.parseColor
import com.syrino.android.models.utils.MNColor

/**
 * Colors arrive as strings and are parsed each time they are read. A missing or unparsable value
 * falls back to MNColor.placeholder.
 */
class ThemeData : JsonData() {
    @JvmField @SerializedName("is_button_light") var isButtonColorLight: Boolean = false
    @JvmField @SerializedName("is_header_light") var isHeaderColorLight: Boolean = false
    @JvmField @SerializedName("is_link_light") var isLinkColorLight: Boolean = false

    @SerializedName("header") private var _headerColor : String = ""
    @SerializedName("button") private var _buttonColor : String = ""
    @SerializedName("link") private var _linkColor : String = ""

    //region Header Properties
    val headerColor get() = _headerColor.parseColor(MNColor.placeholder)
    /**
     * The light flags come from the server rather than from the parsed color, so they decide text
     * contrast even when the color itself falls back to the placeholder.
     */
    val textOnHeaderColor get() = if (isHeaderColorLight) MNColor.text_on_light else MNColor.white
    val headerTextTransparentBackground get() = if (isHeaderColorLight) TRANSPARENT_LIGHT else TRANSPARENT_DARK
    //endregion

    //region Button Properties
    val buttonColor @JvmName("buttonColorValue") get() = _buttonColor.parseColor(MNColor.placeholder)
    fun getButtonColor(): Int = buttonColor
    val textOnButtonColor get() = if (isButtonColorLight) MNColor.text_on_light else MNColor.white
    /** Use this when placing button text directly on a white background. In most cases this should use the [buttonColor] but if the
     * button color is white, it will be invisible. This resolves to a darker alternative if that is the case. **/
    val buttonTextOnWhiteBackground @JvmName("buttonTextOnWhiteBackgroundValue") get() = if (isButtonColorLight) MNColor.black_alpha80 else buttonColor
    fun getButtonTextOnWhiteBackground(): Int = buttonTextOnWhiteBackground
    val buttonTextTransparentBackground get() = if (isButtonColorLight) TRANSPARENT_LIGHT else TRANSPARENT_DARK
    //endregion

    //region Link Properties
    val linkColor get() = _linkColor.parseColor(MNColor.placeholder)
    val textOnLinkColor get() = if (isLinkColorLight) MNColor.text_on_light else MNColor.white
    val linkTextTransparentBackground get() = if (isLinkColorLight) TRANSPARENT_LIGHT else TRANSPARENT_DARK
    //endregion

    override fun isEmpty(): Boolean {
        // The theme counts as empty if any one of the three colors fails isValidColor(), not only
        // when all three do.
        return !headerColor.isValidColor()
               || !buttonColor.isValidColor()
               || !linkColor.isValidColor()
    }

    companion object {
        /**
         * A light background gets a dark translucent overlay, and a dark background gets a light
         * one.
         */
        private val TRANSPARENT_LIGHT = MNColor.black_alpha15
        private val TRANSPARENT_DARK = MNColor.white_alpha15
    }
}

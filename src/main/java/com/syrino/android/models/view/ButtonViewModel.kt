/*
 * Describes how a button should look: its text, text style, colors, corner radius, stroke and
 * optional icon. Every property can only be set inside the class, so callers build instances
 * through the companion factories. Each factory starts from the defaults and fills in the fields
 * for one look: fill, outline, link, navigation item, action, dismiss or tip. The has* methods let
 * callers test which optional parts were set, where a null color or icon, or a zero stroke width,
 * means that part is absent.
 */
package com.syrino.android.models.view

import java.util.Locale
import androidx.annotation.ColorInt
import androidx.annotation.IntDef
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.utils.ViewHelper
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class ButtonViewModel {
    /**
     * Defaults to LARGE, and every factory assigns a size explicitly.
     */
    @ButtonSize var buttonSize: Int = ButtonSize.LARGE
        private set

    var text: String = ""
        private set

    var textAppearance: Int = R.style.TextStyle3_White_Medium
        private set

    var overrideTextColor: Int? = null
        private set
    /**
     * Null means no override was set; asNavItem, asNavItemSecondary and asTipButton leave it null.
     */
    fun hasOverrideTextColor() = overrideTextColor.isNotNull()

    var bgColor: Int? = null
        private set
    var borderRadius: Int = 0
        private set
    /**
     * Every factory sets bgColor, so this is false only for an instance made with the bare
     * constructor.
     */
    fun hasBgColor() = bgColor.isNotNull()

    var strokeColor: Int? = null
        private set
    var strokeWidth: Int = 0
        private set
    /**
     * Tests the width, not strokeColor; only asOutline sets a positive width, so strokeColor
     * matters only when this is true.
     */
    fun hasStroke() = strokeWidth > 0

    var iconRes: Int? = null
        private set
    var iconColor: Int? = null
        private set
    var iconAlignment: Int = 2
        private set
    /**
     * Only asNavItem with showCheckmark set to true assigns iconRes and iconColor.
     */
    fun hasIcon() = iconRes.isNotNull()

    companion object {
        @JvmStatic
        fun asFill(text: String, @ButtonSize size: Int, theme: ThemeData): ButtonViewModel {
            // Uses the theme's buttonColor as the background and its textOnButtonColor as the text
            // color.
            return asFill(text, size, theme.buttonColor, theme.textOnButtonColor)
        }

        @JvmStatic
        @JvmOverloads
        fun asFill(text: String, @ButtonSize size: Int, @ColorInt backgroundColor: Int, @ColorInt textColor: Int = MNColor.white): ButtonViewModel {
            return ButtonViewModel().apply {
                this.text = text
                this.buttonSize = size

                // SMALL gets TextStyle4 and a 3dp radius, while LARGE and WRAP both take the else
                // branch with TextStyle3 and a 4dp radius.
                if (size == ButtonSize.SMALL) {
                    textAppearance = R.style.TextStyle4_White_Medium
                    borderRadius = ViewHelper.getDimen(R.dimen.pixel_3dp)
                }
                else {
                    textAppearance = R.style.TextStyle3_White_Medium
                    borderRadius = ViewHelper.getDimen(R.dimen.pixel_4dp)
                }

                overrideTextColor = textColor
                bgColor = backgroundColor
                // Already 0 by default; keeping it at 0 means hasStroke() returns false, so a fill
                // button draws no border.
                strokeWidth = 0
            }
        }

        @JvmStatic
        fun asOutline(text: String, @ButtonSize size: Int, @ColorInt strokeAndTextColor: Int): ButtonViewModel {
            // Uses one color for both the border and the text.
            return asOutline(text, size, strokeAndTextColor, strokeAndTextColor)
        }

        @JvmStatic
        fun asOutline(text: String, @ButtonSize size: Int, theme: ThemeData): ButtonViewModel {
            // Takes the text color from buttonTextOnWhiteBackground, which matches the white
            // background the outline builder sets.
            return asOutline(text, size, theme.buttonColor, theme.buttonTextOnWhiteBackground)
        }

        @JvmStatic
        fun asOutline(text: String, @ButtonSize size: Int, @ColorInt strokeColor: Int, @ColorInt textColor: Int): ButtonViewModel {
            return ButtonViewModel().apply {
                this.text = text
                this.buttonSize = size

                if (size == ButtonSize.SMALL) {
                    textAppearance = R.style.TextStyle4_White_Medium
                    borderRadius = ViewHelper.getDimen(R.dimen.pixel_3dp)
                }
                else {
                    textAppearance = R.style.TextStyle3_White_Medium
                    borderRadius = ViewHelper.getDimen(R.dimen.pixel_4dp)
                }

                overrideTextColor = textColor
                // An outline button is white with a 1dp border in strokeColor.
                bgColor = ViewHelper.getColor(R.color.white)
                this.strokeColor = strokeColor
                strokeWidth = ViewHelper.getDimen(R.dimen.pixel_1dp)
            }
        }

        @JvmStatic
        fun asLink(text: String, @ColorInt textColor: Int): ButtonViewModel {
            return ButtonViewModel().apply {
                this.text = text
                // The size is fixed at LARGE, borderRadius stays 0 and there is no stroke, so only
                // the text color sets it apart from the white background.
                this.buttonSize = ButtonSize.LARGE

                textAppearance = R.style.TextStyle3_White_Medium

                overrideTextColor = textColor
                bgColor = ViewHelper.getColor(R.color.white)
            }
        }

        @JvmStatic
        fun asNavItem(text: String, showCheckmark: Boolean = true): ButtonViewModel {
            return ButtonViewModel().apply {
                this.text = text
                this.buttonSize = ButtonSize.LARGE

                textAppearance = R.style.TextStyle2_Black_Bold

                bgColor = ViewHelper.getColor(R.color.white)

                if (showCheckmark) {
                    iconRes = R.drawable.check_breakout_circle_24
                    iconColor = ViewHelper.getColor(R.color.color_5)
                }
            }
        }

        @JvmStatic
        fun asNavItemSecondary(text: String): ButtonViewModel {
            return ButtonViewModel().apply {
                // Uppercasing follows the device's default locale, so results can differ by
                // language, for example Turkish maps "i" to a dotted capital I.
                this.text = text.uppercase(Locale.getDefault())
                this.buttonSize = ButtonSize.LARGE

                textAppearance = R.style.TextStyle4_Grey4_Bold

                bgColor = ViewHelper.getColor(R.color.white)
            }
        }

        @JvmStatic
        fun asAction(text: String): ButtonViewModel {
            return ButtonViewModel().apply {
                this.text = text
                this.buttonSize = ButtonSize.LARGE

                textAppearance = R.style.TextStyle3_White_Medium

                // asAction and asDismissAction differ only in this text color: grey_5 here and
                // grey_1 in asDismissAction.
                overrideTextColor = ViewHelper.getColor(R.color.grey_5)
                bgColor = ViewHelper.getColor(R.color.white)
            }
        }

        @JvmStatic
        fun asDismissAction(text: String): ButtonViewModel {
            return ButtonViewModel().apply {
                this.text = text
                this.buttonSize = ButtonSize.LARGE

                textAppearance = R.style.TextStyle3_White_Medium
                overrideTextColor = ViewHelper.getColor(R.color.grey_1)
                bgColor = ViewHelper.getColor(R.color.white)
            }
        }

        @JvmStatic
        fun asTipButton(text: String): ButtonViewModel {
            return ButtonViewModel().apply {
                this.text = text
                // The only factory that fixes SMALL on its own; it uses a 3dp radius like small
                // fills, but a grey text style and no override color.
                this.buttonSize = ButtonSize.SMALL

                textAppearance = R.style.TextStyle4_Grey2_Regular
                borderRadius = ViewHelper.getDimen(R.dimen.pixel_3dp)

                bgColor = getColor(R.color.white)
            }
        }
    }

    /**
     * SOURCE retention means only lint checks these values, so any Int is accepted at runtime; no
     * factory produces WRAP.
     */
    @IntDef(ButtonSize.LARGE, ButtonSize.SMALL, ButtonSize.WRAP)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ButtonSize {
        companion object {
            const val LARGE = 1
            const val SMALL = 0
            const val WRAP = 2

        }
    }


}

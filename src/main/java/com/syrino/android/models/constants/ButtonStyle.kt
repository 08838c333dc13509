/*
 * Maps integer button-style codes to how a button looks: background, text and stroke colors, an
 * optional bottom margin, a text appearance resource and whether the text is all caps. Each lookup
 * is a `when` over the same style code, so a caller passes one code to every function to build one
 * button. Colors come from three sources: fixed MNColor values, the theme of Community.current()
 * or Community.intermediate(true), or the ThemeData the caller passes in. Codes with no branch
 * fall back to placeholderColor for colors, null for margin, TextStyle3_White_Medium for
 * appearance and false for caps.
 */
package com.syrino.android.models.constants

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.lightBackgroundTransparency
import com.syrino.android.extensions.toDisabledColor
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.utils.MNColor
import kotlin.annotation.AnnotationRetention

/**
 * SOURCE retention means the annotation is dropped at compile time. It can mark Int parameters as
 * style codes, but nothing checks those values at runtime.
 */
@Retention( value = AnnotationRetention.SOURCE)
annotation class ButtonStyle {
    companion object {
        /**
         * Codes are plain Ints matched by exact value in every function below. Each value must
         * stay unique, because two constants with one value would both match whichever `when`
         * branch comes first.
         */
        const val FILL_NETWORK = 100
        const val FILL_NETWORK_DISABLED = 101
        const val FILL_NETWORK_SMALL = 102
        const val FILL_INTERMEDIATE = 103
        const val FILL_INTERMEDIATE_SMALL = 104
        const val FILL_SPACE = 105
        /**
         * 1051 sits outside the 1xx block, and the FILL_C* codes and the 25x TEXT_* codes also
         * break any numeric grouping. Never test these codes by range.
         */
        const val FILL_SPACE_NO_MARGINS = 1051
        const val FILL_SPACE_WHITE_ALPHA_60 = 106
        const val FILL_BLACK_ALPHA_30 = 113
        const val FILL_GREY_4 = 130
        const val FILL_GREY_5 = 131
        const val FILL_G8_G5 = 135
        const val FILL_GREY_8 = 134
        const val TRANSPARENT_GREY_5 = 140
        const val FILL_WHITE_ALPHA_10 = 127
        const val FILL_WHITE_C12 = 120
        const val FILL_WHITE_C17 = 121

        const val FILL_WHITE_SPACE = 122
        const val FILL_WHITE_SPACE_SMALL = 123
        const val FILL_WHITE_NETWORK = 124

        const val FILL_WHITE_G1_SMALL = 125
        const val FILL_WHITE_G4 = 126

        /**
         * These five codes fill with a fixed MNColor, use white text and have no stroke. Only
         * FILL_C25 gets a bottom margin.
         */
        const val FILL_C12 = 11012
        const val FILL_C17 = 11017
        const val FILL_C17_SMALL = 110171
        const val FILL_C18 = 11018
        const val FILL_C25 = 11025

        const val OUTLINE_NETWORK = 200
        const val OUTLINE_NETWORK_SMALL = 203
        const val OUTLINE_INTERMEDIATE = 201
        const val OUTLINE_SPACE = 202
        const val OUTLINE_WHITE = 220

        const val OUTLINE_C17 = 210
        const val OUTLINE_C17_SMALL = 2101
        const val OUTLINE_G4 = 211
        const val OUTLINE_G5 = 212
        const val OUTLINE_G6 = 213
        const val OUTLINE_G6_FILL = 214

        const val LINK_DEFAULT = 300
        const val LINK_NETWORK = 301
        const val LINK_INTERMEDIATE = 302

        const val NAVIGATION = 400

        const val ACTION_SINGLE_GREY_1 = 510
        const val ACTION_SINGLE_GREY_3 = 511
        const val ACTION_SINGLE_GREY_5 = 512
        const val ACTION_LIVE = 520

        const val DISABLED = 600

        const val LEGACY_FIXED_TITLE_LEFT_BUTTON = 701
        const val LEGACY_FIXED_TITLE_RIGHT_BUTTON_LIGHT = 702
        const val LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK = 703

        const val PRODUCT_LIST_POPUP_RIGHT_BUTTON_SPACE = 800
        const val PROFILE_PROMPT_SECONDARY = 830

        const val PROFILE_FOLLOW_BUTTON = 810
        const val SEE_MORE = 820
        const val FEED_ACTION_BAR_BUTTON = 840
        const val LIVE_BUTTON = 860
        const val PARTICIPANT_BUTTON = 850

        const val TEXT_WHITE_ALPHA_60 = 250
        const val TEXT_GREY_4 = 251
        const val TEXT_COLOR_7 = 252
        const val TEXT_SPACE = 253

        /**
         * Read once when the companion initializes. All three color functions return it for
         * unlisted codes, so a style missing a branch shows this color instead of throwing.
         */
        private val placeholderColor = MNColor.placeholder
        private val transparentColor = MNColor.transparent

        /**
         * Network and intermediate styles read Community.current() or Community.intermediate(true)
         * on every call, so the result follows whichever community is current at call time. SPACE
         * styles use the passed themeData instead. Outline, link and text styles get
         * transparentColor so only their stroke and text show.
         */
        fun getBgColor(style: Int, themeData: ThemeData): Int {
            return when (style) {
                FILL_NETWORK, FILL_NETWORK_SMALL -> Community.current().theme.buttonColor
                // Uses the same buttonColor as FILL_NETWORK, passed through toDisabledColor.
                // getTextColor keeps the normal textOnButtonColor, so only the background changes
                // between the enabled and disabled looks.
                FILL_NETWORK_DISABLED -> Community.current().theme.buttonColor.toDisabledColor()
                FILL_INTERMEDIATE, FILL_INTERMEDIATE_SMALL -> Community.intermediate(true).theme.buttonColor
                FILL_SPACE, FILL_SPACE_NO_MARGINS -> themeData.buttonColor
                // All white-fill variants share the white background and differ only in text
                // color. For example, FILL_WHITE_C12 gives color_12 text, and FILL_WHITE_NETWORK
                // gives the current community's buttonTextOnWhiteBackground.
                FILL_WHITE_C12, FILL_WHITE_C17, FILL_WHITE_SPACE, FILL_WHITE_SPACE_SMALL, FILL_WHITE_NETWORK, FILL_WHITE_G1_SMALL, FILL_WHITE_G4 -> MNColor.white
                FILL_SPACE_WHITE_ALPHA_60 -> themeData.buttonColor
                FILL_BLACK_ALPHA_30 -> MNColor.black_alpha30
                FILL_GREY_4 -> MNColor.grey_4
                FILL_GREY_5 -> MNColor.grey_5
                // FILL_G8_G5 and FILL_GREY_8 share the grey_8 background. They differ in text
                // color: grey_5 for FILL_G8_G5 and grey_3 for FILL_GREY_8.
                FILL_GREY_8, FILL_G8_G5-> MNColor.grey_8
                FILL_WHITE_ALPHA_10 -> MNColor.white_alpha10
                OUTLINE_NETWORK,
                OUTLINE_NETWORK_SMALL,
                OUTLINE_INTERMEDIATE,
                OUTLINE_SPACE,
                OUTLINE_WHITE,
                OUTLINE_C17_SMALL,
                LINK_DEFAULT,
                LINK_NETWORK,
                TEXT_GREY_4,
                TEXT_WHITE_ALPHA_60,
                TEXT_COLOR_7,
                TEXT_SPACE,
                LINK_INTERMEDIATE-> transparentColor
                FILL_C12 -> MNColor.color_12
                FILL_C17,
                FILL_C17_SMALL -> MNColor.color_17
                FILL_C18 -> MNColor.color_18
                FILL_C25 -> MNColor.color_25

                NAVIGATION,
                ACTION_SINGLE_GREY_1,
                ACTION_SINGLE_GREY_3,
                ACTION_SINGLE_GREY_5,
                ACTION_LIVE,
                DISABLED,
                LEGACY_FIXED_TITLE_LEFT_BUTTON,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_LIGHT,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK,
                PRODUCT_LIST_POPUP_RIGHT_BUTTON_SPACE,
                PROFILE_PROMPT_SECONDARY,
                PARTICIPANT_BUTTON,
                OUTLINE_G4,
                OUTLINE_G5,
                TRANSPARENT_GREY_5,
                OUTLINE_G6 -> transparentColor

                // OUTLINE_G6_FILL differs from OUTLINE_G6 by this grey_8 fill. Both get a grey_6
                // stroke, and the text is grey_5 instead of grey_6.
                OUTLINE_G6_FILL -> MNColor.grey_8


                OUTLINE_C17 -> transparentColor

                PROFILE_FOLLOW_BUTTON -> MNColor.white_alpha15
                SEE_MORE -> MNColor.white
                FEED_ACTION_BAR_BUTTON -> themeData.textOnHeaderColor.lightBackgroundTransparency()
                LIVE_BUTTON -> themeData.buttonColor
                else -> placeholderColor
            }
        }

        /**
         * Returns the color for the button label. It pairs with getBgColor for the same code, and
         * the appearance from getTextAppearance can carry a different color in its name. For
         * example, OUTLINE_C17_SMALL gets TextStyle5_White_Regular there but color_17 here.
         */
        fun getTextColor(style: Int, themeData: ThemeData): Int {
            return when (style) {
                FILL_NETWORK,
                FILL_NETWORK_DISABLED,
                FILL_NETWORK_SMALL -> Community.current().theme.textOnButtonColor

                FILL_INTERMEDIATE,
                FILL_INTERMEDIATE_SMALL -> Community.intermediate(true).theme.textOnButtonColor

                FILL_SPACE -> themeData.textOnButtonColor

                FILL_WHITE_C12 -> MNColor.color_12
                FILL_WHITE_C17 -> MNColor.color_17
                LINK_DEFAULT -> MNColor.color_25
                FILL_WHITE_SPACE,
                FILL_WHITE_SPACE_SMALL -> themeData.buttonTextOnWhiteBackground
                // Same white background as FILL_WHITE_SPACE, but the text color comes from the
                // current community's theme rather than the passed themeData.
                FILL_WHITE_NETWORK -> Community.current().theme.buttonTextOnWhiteBackground
                FILL_WHITE_G1_SMALL -> MNColor.grey_1
                FILL_WHITE_G4 -> MNColor.grey_4
                FILL_BLACK_ALPHA_30,
                FILL_WHITE_ALPHA_10 -> MNColor.white
                FILL_SPACE_WHITE_ALPHA_60 -> MNColor.white_alpha60
                FILL_GREY_4,
                FILL_GREY_5 -> MNColor.white
                FILL_GREY_8 -> MNColor.grey_3
                FILL_G8_G5 -> MNColor.grey_5
                TRANSPARENT_GREY_5 -> MNColor.grey_5

                // Outline text uses buttonTextOnWhiteBackground, not textOnButtonColor, because
                // the background is transparent rather than filled with buttonColor.
                OUTLINE_NETWORK,
                OUTLINE_NETWORK_SMALL ->  Community.current().theme.buttonTextOnWhiteBackground

                OUTLINE_INTERMEDIATE -> Community.intermediate(true).theme.buttonTextOnWhiteBackground

                OUTLINE_SPACE -> themeData.buttonTextOnWhiteBackground

                OUTLINE_C17,
                OUTLINE_C17_SMALL -> MNColor.color_17

                OUTLINE_WHITE -> MNColor.white
                OUTLINE_G4 -> MNColor.grey_4
                OUTLINE_G5 -> MNColor.grey_5
                OUTLINE_G6 -> MNColor.grey_6
                OUTLINE_G6_FILL -> MNColor.grey_5
                NAVIGATION -> MNColor.grey_1
                ACTION_SINGLE_GREY_1 -> MNColor.grey_1
                ACTION_SINGLE_GREY_3 -> MNColor.grey_3
                ACTION_SINGLE_GREY_5, LEGACY_FIXED_TITLE_LEFT_BUTTON -> MNColor.grey_5
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK -> MNColor.grey_1
                ACTION_LIVE -> MNColor.grey_3
                DISABLED -> MNColor.grey_5
                PRODUCT_LIST_POPUP_RIGHT_BUTTON_SPACE -> MNColor.grey_3
                PROFILE_PROMPT_SECONDARY,
                PARTICIPANT_BUTTON -> MNColor.white
                TEXT_WHITE_ALPHA_60 -> MNColor.white_alpha60
                TEXT_GREY_4 -> MNColor.grey_4
                TEXT_COLOR_7 -> MNColor.color_7
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_LIGHT,
                FILL_C12,
                FILL_C17,
                FILL_C17_SMALL,
                FILL_C18,
                FILL_C25 -> MNColor.white
                FILL_SPACE_NO_MARGINS -> themeData.textOnButtonColor
                // Text in themeData.buttonColor over a transparent background with a transparent
                // stroke, so the label alone carries the space's button color.
                TEXT_SPACE-> themeData.buttonColor

                PROFILE_FOLLOW_BUTTON -> MNColor.grey_7
                SEE_MORE -> MNColor.grey_4
                FEED_ACTION_BAR_BUTTON -> themeData.textOnHeaderColor
                // Link text comes from the theme's linkColor. LINK_DEFAULT instead uses the fixed
                // color_25, so only these two follow a community.
                LINK_NETWORK -> Community.current().theme.linkColor
                LINK_INTERMEDIATE -> Community.intermediate(true).theme.linkColor
                LIVE_BUTTON -> themeData.textOnButtonColor

                else -> placeholderColor
            }
        }

        /**
         * Only the OUTLINE_* codes return a visible stroke; every other listed code returns
         * transparentColor. For example, OUTLINE_G6_FILL gives a grey_8 background, grey_5 text
         * and a grey_6 stroke.
         */
        fun getStrokeColor(style: Int, themeData: ThemeData): Int {

            return when (style) {

                FILL_NETWORK,
                FILL_NETWORK_DISABLED,
                FILL_NETWORK_SMALL,
                FILL_INTERMEDIATE,
                FILL_INTERMEDIATE_SMALL,
                FILL_SPACE,
                FILL_SPACE_NO_MARGINS,
                FILL_SPACE_WHITE_ALPHA_60,
                FILL_BLACK_ALPHA_30,
                FILL_GREY_4,
                FILL_GREY_5,
                FILL_GREY_8,
                FILL_G8_G5,
                FILL_WHITE_ALPHA_10,
                TRANSPARENT_GREY_5,
                FILL_WHITE_C12,
                FILL_WHITE_C17,
                FILL_WHITE_SPACE,
                FILL_WHITE_SPACE_SMALL,
                FILL_WHITE_NETWORK,
                FILL_WHITE_G1_SMALL,
                FILL_C12,
                FILL_C17,
                FILL_C17_SMALL,
                FILL_C18,
                FILL_C25,
                FILL_WHITE_G4 -> transparentColor

                OUTLINE_G6_FILL,
                OUTLINE_G6 -> MNColor.grey_6
                OUTLINE_G5 -> MNColor.grey_5
                OUTLINE_G4 -> MNColor.grey_4
                OUTLINE_C17,
                OUTLINE_C17_SMALL -> MNColor.color_17
                OUTLINE_WHITE -> MNColor.white

                // The outline stroke matches the button fill color of the same source.
                // OUTLINE_SPACE uses themeData.buttonColor, and OUTLINE_NETWORK uses
                // Community.current().theme.buttonColor, like FILL_SPACE and FILL_NETWORK in
                // getBgColor.
                OUTLINE_SPACE -> themeData.buttonColor
                OUTLINE_INTERMEDIATE -> Community.intermediate(true).theme.buttonColor

                OUTLINE_NETWORK,
                OUTLINE_NETWORK_SMALL -> Community.current().theme.buttonColor

                LINK_DEFAULT,
                LINK_NETWORK,
                LINK_INTERMEDIATE-> transparentColor

                NAVIGATION,
                DISABLED,
                TEXT_GREY_4,
                TEXT_WHITE_ALPHA_60,
                TEXT_COLOR_7,
                TEXT_SPACE,
                ACTION_SINGLE_GREY_1,
                ACTION_SINGLE_GREY_3,
                ACTION_SINGLE_GREY_5,
                ACTION_LIVE -> transparentColor

                LEGACY_FIXED_TITLE_LEFT_BUTTON,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_LIGHT,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK -> transparentColor

                // These codes have no outline, but they are listed so they return transparentColor
                // rather than placeholderColor from the else branch.
                PRODUCT_LIST_POPUP_RIGHT_BUTTON_SPACE,
                PROFILE_FOLLOW_BUTTON,
                SEE_MORE,
                FEED_ACTION_BAR_BUTTON,
                LIVE_BUTTON,
                PARTICIPANT_BUTTON,
                PROFILE_PROMPT_SECONDARY -> transparentColor

                else -> placeholderColor
            }
        }


        /**
         * Returns the value getDp gives for pixel_10dp for the listed codes and for pixel_4dp for
         * NAVIGATION. Every other code returns null, including FILL_SPACE_NO_MARGINS and most
         * small variants.
         */
        fun getBottomMargin(style: Int): Int? {
            return when (style) {
                FILL_NETWORK,
                FILL_NETWORK_DISABLED,
                OUTLINE_NETWORK,
                OUTLINE_SPACE,
                OUTLINE_G6,
                OUTLINE_G6_FILL,
                OUTLINE_WHITE,
                FILL_C25,
                FILL_INTERMEDIATE,
                FILL_INTERMEDIATE_SMALL,
                FILL_SPACE -> getDp(R.dimen.pixel_10dp)

                NAVIGATION -> getDp(R.dimen.pixel_4dp)

                else -> null
            }
        }

        /**
         * Returns a style resource id. Many explicit branches return TextStyle3_White_Medium, the
         * same as else, so deleting one of them leaves its result unchanged. A new code with no
         * branch also gets that medium style.
         */
        fun getTextAppearance(style: Int): Int {
            return when (style) {
                // The small and no-margins variants share the smaller TextStyle5 appearance.
                // FILL_WHITE_G1_SMALL is the exception and uses TextStyle4_Grey1_Regular.
                FILL_WHITE_SPACE_SMALL,
                FILL_NETWORK_SMALL,
                OUTLINE_NETWORK_SMALL,
                FILL_SPACE_NO_MARGINS,
                FILL_SPACE_WHITE_ALPHA_60,
                FILL_C17_SMALL -> R.style.TextStyle5_White_Regular

                OUTLINE_C17_SMALL -> R.style.TextStyle5_White_Regular

                FILL_WHITE_G1_SMALL -> R.style.TextStyle4_Grey1_Regular

                NAVIGATION -> R.style.TextStyle2_Grey2_Regular_Center

                // The ACTION_SINGLE_* codes use bold centered styles that match the grey picked in
                // getTextColor. ACTION_LIVE uses a regular style with grey_3 text.
                ACTION_SINGLE_GREY_1 -> R.style.TextStyle4_Grey1_Bold_Center
                ACTION_SINGLE_GREY_3 -> R.style.TextStyle4_Grey3_Bold_Center
                ACTION_SINGLE_GREY_5 -> R.style.TextStyle4_Grey5_Bold_Center
                ACTION_LIVE -> R.style.TextStyle2_Grey3_Regular_Center

                DISABLED -> R.style.TextStyle3_Grey5_Medium
                LEGACY_FIXED_TITLE_LEFT_BUTTON -> R.style.TextStyle3_Grey5_Medium

                FILL_INTERMEDIATE,
                OUTLINE_NETWORK,
                TRANSPARENT_GREY_5,
                OUTLINE_INTERMEDIATE,
                FILL_NETWORK,
                OUTLINE_SPACE,
                FILL_SPACE,
                FILL_C18,
                OUTLINE_C17,
                FILL_C17,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_LIGHT,
                FILL_C12,
                FILL_C25 -> R.style.TextStyle3_White_Medium

                LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK -> R.style.TextStyle3_Grey1_Medium

                PRODUCT_LIST_POPUP_RIGHT_BUTTON_SPACE -> R.style.TextStyle4_White_Medium

                FILL_GREY_4,
                FILL_NETWORK_DISABLED,
                OUTLINE_G6_FILL,
                FILL_G8_G5,
                OUTLINE_G6 -> R.style.TextStyle3_White_Medium

                OUTLINE_G5 -> R.style.TextStyle3_White_Medium

                PROFILE_FOLLOW_BUTTON,
                FILL_GREY_5 -> R.style.TextStyle3_White_Medium

                SEE_MORE -> R.style.TextStyle4_Grey4_Bold

                PROFILE_PROMPT_SECONDARY,
                FEED_ACTION_BAR_BUTTON -> R.style.TextStyle3_White_Regular_Center
                PARTICIPANT_BUTTON -> R.style.TextStyle3_White_Medium

                else -> R.style.TextStyle3_White_Medium
            }
        }

        /**
         * True only for the three ACTION_SINGLE_* codes, the three LEGACY_FIXED_TITLE_* codes and
         * SEE_MORE. Every other code, including unknown ones, returns false.
         */
        fun isTextAllCaps(style: Int): Boolean {
            return when (style) {
                ACTION_SINGLE_GREY_1,
                ACTION_SINGLE_GREY_3,
                ACTION_SINGLE_GREY_5,
                LEGACY_FIXED_TITLE_LEFT_BUTTON,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_LIGHT,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK,
                SEE_MORE-> true

                else -> false
            }
        }
    }
}

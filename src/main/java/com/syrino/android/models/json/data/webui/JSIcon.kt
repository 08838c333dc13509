/*
 * Groups the icon names accepted from web content as string constants on a source-only annotation
 * and maps each name to a drawable resource id.
 */
package com.syrino.android.models.json.data.webui

import androidx.annotation.DrawableRes
import com.syrino.android.R

@Retention(AnnotationRetention.SOURCE)
annotation class JSIcon {
    companion object {
        const val NONE = ""
        const val ADD = "add"
        const val CHECKMARK = "checkmark"
        const val CLOSE = "close"
        const val INFO = "info"
        const val MORE = "more"
        const val SETTINGS = "settings"

        /**
         * Matching is exact and case-sensitive: "add" gives add_boxed_24, while "Add", NONE or any
         * other string falls through to nothing_24.
         */
        @DrawableRes
        fun getResourceId(icon: String): Int {
            return when (icon) {
                ADD -> R.drawable.add_boxed_24
                INFO -> R.drawable.info_circle_24
                MORE -> R.drawable.more_24
                CLOSE -> R.drawable.close_24
                CHECKMARK -> R.drawable.check_32
                SETTINGS -> R.drawable.settings_24
                else -> R.drawable.nothing_24
            }
        }
    }
}

/*
 * Loads a fixed set of typefaces from the app's assets into one shared map keyed by short names.
 * Call loadFonts before getFontByName, which returns null for any key not yet registered.
 */
package com.syrino.android.presenters.asset

import android.graphics.Typeface
import com.syrino.android.contexts.MBApplication
import java.util.HashMap

object FontLoader {
    private val fontsByName: MutableMap<String, Typeface> = HashMap()

    @JvmStatic
    fun getFontByName(name: String): Typeface? = fontsByName[name]

    @JvmStatic
    fun loadFonts() {
        registerFont("light", "fonts/Lato-Light.ttf")
        registerFont("heavy", "fonts/Lato-Heavy.ttf")
        registerFont("medium", "fonts/Lato-Medium.ttf")
        registerFont("regular", "fonts/Lato-Regular.ttf")
        registerFont("bold", "fonts/Lato-Bold.ttf")
        registerFont("semibold", "fonts/Lato-Semibold.ttf")
    }

    private fun registerFont(key: String, resName: String) {
        val typeFace = Typeface.createFromAsset(MBApplication.getContext().assets, resName)
        // Registering an existing key replaces its typeface, so calling loadFonts again rebuilds
        // the same entries.
        fontsByName[key] = typeFace
    }
}

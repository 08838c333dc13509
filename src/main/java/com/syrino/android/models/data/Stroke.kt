/*
 * Holds an immutable stroke width and color; empty() gives zero width with a transparent color,
 * which the isEmpty extension treats as empty.
 */
package com.syrino.android.models.data

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.toHexString
import com.syrino.android.models.utils.MNColor

class Stroke private constructor(val strokeWidth: Int, val strokeColor: Int)
{
    companion object
    {
        fun empty(): Stroke = create(0, MNColor.transparent)

        fun createDefaultWidth(color: Int): Stroke = createDp(R.dimen.pixel_1dp, color)

        // Passes widthDp through getDp first, whereas create stores the width unchanged;
        // createDefaultWidth passes R.dimen.pixel_1dp here.
        fun createDp(widthDp: Int, color: Int): Stroke = create(getDp(widthDp), color)

        fun create(width: Int, color: Int): Stroke
        {
            return Stroke(width, color)
        }
    }

    override fun toString(): String
    {
        return "Stroke { Width: $strokeWidth, Color: ${strokeColor.toHexString()} }"
    }
}

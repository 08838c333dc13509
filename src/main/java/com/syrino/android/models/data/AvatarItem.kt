/*
 * Holds one avatar whose image comes from exactly one of three sources. Each public constructor
 * fills its own source and leaves the others at "", null or 0, and the has flags tell a renderer
 * which one to use.
 */
package com.syrino.android.models.data

import android.graphics.Bitmap
import androidx.annotation.DrawableRes

/**
 * One avatar of a stacked avatar row: an image url, a bitmap or a drawable resource, with the
 * border drawn around it (StackedAvatarView.BorderStyle).
 */
class AvatarItem private constructor(
    val avatarUrl: String,
    val avatarBitmap: Bitmap?,
    @DrawableRes val avatarDrawableRes: Int,
    val borderStyle: Int)
{
    @JvmOverloads constructor(avatarUrl: String, borderStyle: Int = 0) : this(avatarUrl, null, 0, borderStyle)

    @JvmOverloads constructor(avatarBitmap: Bitmap, borderStyle: Int = 0) : this("", avatarBitmap, 0, borderStyle)

    @JvmOverloads constructor(@DrawableRes avatarDrawableRes: Int, borderStyle: Int = 0) : this("", null, avatarDrawableRes, borderStyle)

    val hasBitmap: Boolean
        get() = avatarBitmap != null

    /**
     * 0 means no drawable, since Android never assigns resource id 0.
     */
    val hasDrawableRes: Boolean
        get() = avatarDrawableRes != 0
}

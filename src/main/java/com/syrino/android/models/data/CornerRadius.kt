/*
 * Stores immutable per-corner radii as floats, created only through the companion factories. The
 * Dp factories pass each value through getDp and then call the pixel factories. Every pixel
 * factory ends in allDistinct, whose arguments run clockwise from the top-left corner. An instance
 * converts to a Material ShapeAppearanceModel with rounded corners, or to a MaterialShapeDrawable.
 * The extensions treat null, or all corners near zero, as empty.
 */
package com.syrino.android.models.data

import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.isApproxZero

class CornerRadius
private constructor (
        val topLeft: Float = 0f,
        val topRight: Float = 0f,
        val bottomRight: Float = 0f,
        val bottomLeft: Float = 0f) {

    companion object {
        fun empty(): CornerRadius = CornerRadius()

        // dynamic dp
        fun singleDp(radiusDp: Int): CornerRadius = single(getDp(radiusDp))
        fun topOnlyDp(radiusDp: Int): CornerRadius = topOnly(getDp(radiusDp))
        fun bottomOnlyDp(radiusDp: Int): CornerRadius = bottomOnly(getDp(radiusDp))
        fun leftOnlyDp(radiusDp: Int): CornerRadius = leftOnly(getDp(radiusDp))
        fun rightOnlyDp(radiusDp: Int): CornerRadius = rightOnly(getDp(radiusDp))
        fun allDistinctDp(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): CornerRadius
                = allDistinct(getDp(topLeft), getDp(topRight), getDp(bottomRight), getDp(bottomLeft))

        // dynamic px
        fun single(radius: Int): CornerRadius = allDistinct(radius, radius, radius, radius)
        /**
         * For example, topOnly(8) gives top-left 8, top-right 8, bottom-right 0, bottom-left 0.
         */
        fun topOnly(radius: Int): CornerRadius = allDistinct(radius, radius, 0, 0)
        fun bottomOnly(radius: Int): CornerRadius = allDistinct(0, 0, radius, radius)
        /**
         * The left side is top-left and bottom-left, so leftOnly(8) sets the first and last
         * arguments.
         */
        fun leftOnly(radius: Int): CornerRadius = allDistinct(radius, 0, 0, radius)
        fun rightOnly(radius: Int): CornerRadius = allDistinct(0, radius, radius, 0)
        fun allDistinct(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): CornerRadius
                = CornerRadius(topLeft.toFloat(), topRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat())
    }

    override fun toString(): String {
        return "Corner Radius { TopLeft: $topLeft, TopRight: $topRight, BottomRight $bottomRight, BottomLeft $bottomLeft }"
    }

    // Starts from a default model and sets each corner to the ROUNDED family with its stored
    // radius.
    fun buildShapeAppearanceModel(): ShapeAppearanceModel
    {
        return ShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, topLeft)
                .setTopRightCorner(CornerFamily.ROUNDED, topRight)
                .setBottomRightCorner(CornerFamily.ROUNDED, bottomRight)
                .setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeft)
                .build()
    }

    // Builds a new model and a new drawable on each call.
    fun buildShapeDrawable(): MaterialShapeDrawable
    {
        return MaterialShapeDrawable(this.buildShapeAppearanceModel())
    }
}
/**
 * Uses isApproxZero rather than exact equality, so tiny float radii count as no rounding.
 */
fun CornerRadius?.isEmpty(): Boolean
{
    return this == null || (this.topLeft.isApproxZero()
            && this.topRight.isApproxZero()
            && this.bottomRight.isApproxZero()
            && this.bottomLeft.isApproxZero())
}
fun CornerRadius?.isNotEmpty(): Boolean
{
    return !this.isEmpty()
}

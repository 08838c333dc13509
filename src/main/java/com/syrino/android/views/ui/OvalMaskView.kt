/*
 * Paints a half-transparent layer over the whole view with a round hole in it. The path is built
 * once per size change and reused on every draw. Since only onSizeChanged rebuilds the shape,
 * padding changed later takes effect at the next size change.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.syrino.android.models.utils.MNColor

/**
 * Dims everything but an oval in its middle, like a cut-out over a camera preview; the oval
 * fills the view's width or height, whichever is smaller, less the padding.
 */
class OvalMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
{
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        // Edit mode uses a literal ARGB color in place of MNColor.
        color = if (isInEditMode) 0x80000000.toInt() else MNColor.black_alpha50
    }
    private val maskPath = Path()
    private val ovalRect = RectF()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)
    {
        super.onSizeChanged(w, h, oldw, oldh)

        val availableWidth = (w - paddingLeft - paddingRight).toFloat()
        val availableHeight = (h - paddingTop - paddingBottom).toFloat()
        // Example: 400 by 300 with 20 padding all round leaves 360 by 260. The diameter is then
        // 260 around (200, 150), and the circle's rect runs from 70, 20 to 330, 280.
        val diameter = minOf(availableWidth, availableHeight)
        val centerX = paddingLeft + availableWidth / 2f
        val centerY = paddingTop + availableHeight / 2f

        ovalRect.set(centerX - diameter / 2f, centerY - diameter / 2f, centerX + diameter / 2f, centerY + diameter / 2f)

        // Even-odd filling leaves the oval, the inner shape, undrawn.
        maskPath.reset()
        maskPath.fillType = Path.FillType.EVEN_ODD
        maskPath.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)
        maskPath.addOval(ovalRect, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas)
    {
        super.onDraw(canvas)
        canvas.drawPath(maskPath, maskPaint)
    }
}

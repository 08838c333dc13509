/*
 * Paints a translucent overlay across the whole layout except for one rounded-rectangle hole set
 * from a TipTarget's bounds. setCutout and setCornerRadius both rebuild the hole path from the
 * stored rect and radius and then invalidate. Until either is called the path is empty, so the
 * overlay covers everything.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.overlays.tips.TipTarget

class CutoutLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Default overlay colour; setBackgroundColor replaces it.
     */
    private val paint: Paint = Paint().apply {
        this.color = MNColor.black_alpha50
    }
    private val rectF = RectF(0f,0f,0f,0f)
    private var path = Path()
    private var cornerRadius = DEFAULT_CORNER_RADIUS.toFloat()

    init {
        // A layout without a background skips onDraw unless told otherwise, and onDraw paints the overlay.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        // DIFFERENCE keeps everything outside the hole, so drawPaint fills all of the view except
        // the rounded rectangle.
        canvas?.clipPath(path, Region.Op.DIFFERENCE)
        canvas?.drawPaint(paint)
        super.onDraw(canvas)
    }

    /**
     * Changes the overlay paint instead of a real background, so the hole stays see-through.
     */
    override fun setBackgroundColor(color: Int) {
        this.paint.color = color
        invalidate()
    }

    fun setCutout(target: TipTarget) {
        // Example: x 10, y 20, width 100, height 50 gives the rect left 10, top 20, right 110,
        // bottom 70.
        this.rectF.left = target.x.toFloat()
        this.rectF.top = target.y.toFloat()
        this.rectF.right = this.rectF.left + target.width
        this.rectF.bottom = this.rectF.top + target.height

        updatePath()
    }

    fun setCornerRadius(radius: Int) {
        this.cornerRadius = radius.toFloat()

        updatePath()
    }

    private fun updatePath() {
        // Reset first so the path holds only the current hole and not earlier ones.
        this.path.reset()
        this.path.addRoundRect(this.rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        invalidate()
    }

    companion object {
        val DEFAULT_CORNER_RADIUS = R.dimen.pixel_8dp.getDp()
    }

}

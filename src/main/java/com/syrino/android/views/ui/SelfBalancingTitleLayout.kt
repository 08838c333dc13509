/*
 * Measures and places three horizontal LinearLayout groups so the middle one stays centered even
 * when the sides differ in width. onMeasure caps each side at half the inner width, reserves the
 * wider side's width on both sides and gives the middle the rest. onLayout pins the sides to the
 * padded edges and centers the middle on the full width. Only these three children are measured
 * and placed.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import kotlin.math.max

/**
 * Title bar layout with a left, a middle and a right group. The middle group stays centered on
 * the whole bar: both sides are given the width of the wider one, and the middle gets what is
 * left between them.
 */
class SelfBalancingTitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr)
{
    val leftGroup: LinearLayout = createGroup(Gravity.LEFT or Gravity.CENTER_VERTICAL)
    val middleGroup: LinearLayout = createGroup(Gravity.CENTER)
    val rightGroup: LinearLayout = createGroup(Gravity.RIGHT or Gravity.CENTER_VERTICAL)

    init
    {
        addView(leftGroup)
        addView(middleGroup)
        addView(rightGroup)
    }

    private fun createGroup(groupGravity: Int) = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = groupGravity
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val innerWidth = max(0, width - paddingLeft - paddingRight)
        val childHeightSpec = when (MeasureSpec.getMode(heightMeasureSpec))
        {
            // An unspecified height passes through unbounded. Otherwise children may be at most
            // the padded height, floored at zero.
            MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            else -> MeasureSpec.makeMeasureSpec(max(0, MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom), MeasureSpec.AT_MOST)
        }

        // The sides take up to half of the bar each.
        val sideSpec = MeasureSpec.makeMeasureSpec(innerWidth / 2, MeasureSpec.AT_MOST)
        leftGroup.measure(sideSpec, childHeightSpec)
        rightGroup.measure(sideSpec, childHeightSpec)

        val sideWidth = max(leftGroup.measuredWidth, rightGroup.measuredWidth)
        // Example: an inner width of 360 with sides of 40 and 100 gives sideWidth 100. The middle
        // may then be at most 160 wide, and it clears both sides when centered.
        val middleWidth = max(0, innerWidth - 2 * sideWidth)
        middleGroup.measure(MeasureSpec.makeMeasureSpec(middleWidth, MeasureSpec.AT_MOST), childHeightSpec)

        val contentHeight = maxOf(leftGroup.measuredHeight, middleGroup.measuredHeight, rightGroup.measuredHeight)
        // resolveSize keeps an exact height and caps an at-most one. The wanted size is the
        // content plus padding, never below the minimum height.
        val height = resolveSize(max(contentHeight + paddingTop + paddingBottom, suggestedMinimumHeight), heightMeasureSpec)
        // With an unspecified width the bar wraps its content: both sides at sideWidth plus the
        // middle. In other modes it takes the offered width.
        val measuredWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            paddingLeft + paddingRight + 2 * sideWidth + middleGroup.measuredWidth
        else width

        setMeasuredDimension(measuredWidth, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)
    {
        val width = r - l
        val innerTop = paddingTop
        val innerHeight = (b - t) - paddingTop - paddingBottom

        fun top(child: LinearLayout) = innerTop + (innerHeight - child.measuredHeight) / 2

        leftGroup.layout(paddingLeft, top(leftGroup), paddingLeft + leftGroup.measuredWidth, top(leftGroup) + leftGroup.measuredHeight)

        val rightEnd = width - paddingRight
        rightGroup.layout(rightEnd - rightGroup.measuredWidth, top(rightGroup), rightEnd, top(rightGroup) + rightGroup.measuredHeight)

        // Centered on the whole width, padding included. Example: a width of 400 and a middle of
        // 120 start the middle at 140.
        val middleStart = (width - middleGroup.measuredWidth) / 2
        middleGroup.layout(middleStart, top(middleGroup), middleStart + middleGroup.measuredWidth, top(middleGroup) + middleGroup.measuredHeight)
    }
}

/*
 * Builds a hot-or-cold poll in code inside the component_view root, which must be a LinearLayout:
 * a ChartView on top and a row of round dots below. onPopulateView maps each choice's value onto
 * ten scale units with scaleIndex. It uses that unit both as the chart's x position and to pick
 * the dot's color from getColorFromGradient. Dots are rebuilt on every populate. Taps on them
 * reach the vote listener through onChoiceClicked only while the poll is unanswered, enabled and
 * not busy.
 */
package com.syrino.android.views.component.content.feed

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Point
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import com.syrino.android.R
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.feed.PollHotColdModel
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.ui.ChartView

/**
 * Hot-or-cold poll: a row of dots colored from cold (blue) to hot (red), one per choice. Before
 * the user answers a tap on a dot votes; once answered, a chart shows how the votes spread over
 * the scale with the user's answer marked.
 */
class PollHotColdComponent(model: PollHotColdModel)
    : BasePollComponent<PollHotColdComponent, PollHotColdModel>(model)
{
    private var voteListener: MNBiConsumer<PollHotColdComponent, ChoiceData>? = null
    private lateinit var chart: ChartView
    private lateinit var dotRow: LinearLayout

    fun setOnVoteListener(listener: MNBiConsumer<PollHotColdComponent, ChoiceData>?): PollHotColdComponent
    {
        voteListener = listener
        return this
    }

    override fun getLayoutResource(): Int = R.layout.component_view

    override fun onInitializeLayout(view: View)
    {
        // The cast fails unless component_view's root is a LinearLayout. The chart is added first
        // so it sits above the dots.
        val container = view as LinearLayout
        container.orientation = LinearLayout.VERTICAL

        chart = ChartView(view.context)
        container.addView(chart, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, R.dimen.pixel_80dp.dp))

        dotRow = LinearLayout(view.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        container.addView(dotRow, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun onRenderLayout() {}

    override fun onPopulateView()
    {
        val answered = model.shouldShowDetail()
        val choices = model.getChoicesList()
        // A non-positive maxValue falls back to 9, so values 0 to 9 land on units 0 to 9
        // unchanged. With maxValue 100, scaleIndex uses integer math: 55 gives 55*9/100 = 4 and
        // 100 gives 9, so nearby values can share a unit and a chart x position.
        val range = if (model.maxValue > 0) model.maxValue else UNIT_COUNT - 1

        chart.visible(answered)
        if (answered)
        {
            // One point per choice: its place on the scale and its vote count.
            val points = choices.map { Point(scaleIndex(it.value, range), it.tally) }
            // The user's answer is scaled the same way as the points, and UNIT_COUNT is passed as
            // the number of units.
            chart.initialize(points, scaleIndex(model.getUserChoiceValue(), range), UNIT_COUNT)
            chart.invalidate()
        }

        // Old dots are removed first, so repeated populates do not stack up rows of dots.
        dotRow.removeAllViews()
        val dotSize = R.dimen.pixel_24dp.dp
        choices.forEach { choice ->
            val dot = View(rootView.context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(getColorFromGradient(scaleIndex(choice.value, range)))
                }
                // After an answer, every dot except the one with the user's value fades to 0.4;
                // before an answer, all dots are opaque.
                alpha = if (answered && choice.value != model.getUserChoiceValue()) 0.4f else 1f
                if (answered) setOnClickListener(null)
                else setOnClickListener { onChoiceClicked(choice) }
            }
            dotRow.addView(dot, LinearLayout.LayoutParams(dotSize, dotSize).apply {
                setMargins(R.dimen.pixel_4dp.dp, R.dimen.pixel_8dp.dp, R.dimen.pixel_4dp.dp, R.dimen.pixel_8dp.dp)
            })
        }
    }

    private fun onChoiceClicked(choice: ChoiceData)
    {
        // Taps are dropped while the model is disabled or busy; voteListener is nullable, hence
        // safeInvoke.
        if (!model.isEnabled() || model.isBusy()) return
        MNCallback.safeInvoke(voteListener, this, choice)
    }

    companion object
    {
        // Number of units on the scale, so indexes run from 0 to 9.
        private const val UNIT_COUNT = 10

        // The three gradient stops. getHotColdGradient spreads them evenly across a width (null
        // positions) and clamps beyond the ends, and getColorFromGradient blends between the same
        // three.
        private val COLD = Color.rgb(0x2F, 0x80, 0xED)
        private val MILD = Color.rgb(0xF2, 0xC9, 0x4C)
        private val HOT = Color.rgb(0xEB, 0x57, 0x57)

        /**
         * Maps a value of a 0..range scale onto the chart's ten units.
         */
        private fun scaleIndex(value: Int, range: Int): Int =
            if (range <= 0) 0 else (value * (UNIT_COUNT - 1) / range).coerceIn(0, UNIT_COUNT - 1)

        /**
         * The cold-to-hot gradient across a width, left to right.
         */
        @JvmStatic
        fun getHotColdGradient(width: Int): Shader =
            LinearGradient(0f, 0f, width.toFloat(), 0f, intArrayOf(COLD, MILD, HOT), null, Shader.TileMode.CLAMP)

        /**
         * The gradient's color at one of the ten units (0 coldest, 9 hottest).
         */
        @JvmStatic
        fun getColorFromGradient(index: Int): Int
        {
            // The unit becomes a 0..1 position, with out-of-range units clamped first: unit 3
            // gives 3/9 ≈ 0.33.
            val position = index.coerceIn(0, UNIT_COUNT - 1) / (UNIT_COUNT - 1).toFloat()
            // The first half blends cold to mild and the second mild to hot, each stretched to
            // 0..1. Unit 3 lands two thirds of the way to mild, unit 6 (0.67) a third of the way
            // from mild to hot, and unit 9 is pure hot.
            return if (position <= 0.5f) ColorUtils.blendARGB(COLD, MILD, position * 2f)
            else ColorUtils.blendARGB(MILD, HOT, (position - 0.5f) * 2f)
        }
    }
}

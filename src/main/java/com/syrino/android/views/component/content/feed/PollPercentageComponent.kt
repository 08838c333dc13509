/*
 * Shows a percentage poll in a component_view root that must be a LinearLayout. It holds a row of
 * choice buttons built in code and an inflated result layout, both added once at init.
 * onPopulateView shows exactly one of them, depending on whether the model reports the poll
 * answered. The button row is rebuilt every time it shows, while the result views are only
 * refilled. A button tap reaches the vote listener through onChoiceClicked, guarded by the model's
 * enabled and busy state.
 */
package com.syrino.android.views.component.content.feed

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.databinding.PollPercentResultLayoutBinding
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.feed.PollPercentageModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.ui.CustomTextView

/**
 * Percentage poll: before the user answers, one button per choice value ("0%" ... "100%"); once
 * answered, the community average with a bar, next to the user's own answer.
 */
class PollPercentageComponent(model: PollPercentageModel)
    : BasePollComponent<PollPercentageComponent, PollPercentageModel>(model)
{
    private var voteListener: MNBiConsumer<PollPercentageComponent, ChoiceData>? = null
    private lateinit var choiceRow: LinearLayout
    private lateinit var result: PollPercentResultLayoutBinding

    fun setOnVoteListener(listener: MNBiConsumer<PollPercentageComponent, ChoiceData>?): PollPercentageComponent
    {
        voteListener = listener
        return this
    }

    override fun getLayoutResource(): Int = R.layout.component_view

    override fun onInitializeLayout(view: View)
    {
        val container = view as LinearLayout
        container.orientation = LinearLayout.VERTICAL

        choiceRow = LinearLayout(view.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        container.addView(choiceRow)

        // Inflated straight into the container after the choice row, so the result sits below the
        // buttons.
        result = PollPercentResultLayoutBinding.inflate(inflater, container, true)
        result.progressBar.isIndeterminate = false
        // Both bars use a 0..100 scale, so percentages can be set on them directly.
        result.progressBar.max = 100
        result.progressBarBackground.isIndeterminate = false
        result.progressBarBackground.max = 100
        // The background bar stays full and is made translucent on populate, so it acts as the
        // track behind the average.
        result.progressBarBackground.progress = 100
    }

    override fun onRenderLayout() {}

    override fun onPopulateView()
    {
        val answered = model.shouldShowDetail()
        val foreground = model.foregroundColor

        choiceRow.visible(!answered)
        result.root.visible(answered)

        // Before an answer only the buttons are rebuilt; the early return leaves the hidden result
        // views as they were.
        if (!answered)
        {
            choiceRow.removeAllViews()
            model.getChoicesList().forEach { choice ->
                val button = CustomTextView(rootView.context).apply {
                    text = StringUtil.getStringTemplate(R.string.symbol_percent_template, choice.value)
                    setTextColor(foreground)
                    gravity = Gravity.CENTER
                    setPadding(R.dimen.pixel_4dp.dp, R.dimen.pixel_10dp.dp, R.dimen.pixel_4dp.dp, R.dimen.pixel_10dp.dp)
                    setOnClickListener { onChoiceClicked(choice) }
                }
                // Zero width with weight 1 splits the row evenly, so with five choices each button
                // takes a fifth.
                choiceRow.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
            return
        }

        val average = model.communityAveragePercentage
        // The number and its % sign sit in separate views, so only the digits come from the
        // average.
        result.percentTextview.text = average.toString()
        result.percentTextview.setTextColor(foreground)
        result.percentSymbol.text = "%"
        result.percentSymbol.setTextColor(foreground)
        // The user's own answer goes through the percent template, unlike the average.
        result.contentTextview.text = StringUtil.getStringTemplate(R.string.symbol_percent_template, model.getUserChoiceValue())
        result.contentTextview.setTextColor(foreground)

        result.progressBar.progressTintList = ColorStateList.valueOf(foreground)
        result.progressBarBackground.progressTintList = ColorStateList.valueOf(foreground)
        result.progressBarBackground.alpha = 0.3f
        // With max 100, an average of 42 fills 42 percent of the bar over the full translucent
        // track.
        result.progressBar.progress = average

        // The indicator shows the current user's avatar, and it is hidden when there is no current
        // user.
        if (User.hasCurrent())
        {
            result.indicatorImageview.visible()
            result.indicatorImageview.load(User.current().avatarUrl)
        }
        else
        {
            result.indicatorImageview.gone()
        }
    }

    private fun onChoiceClicked(choice: ChoiceData)
    {
        // Taps are ignored while the model is disabled or busy; the listener may be null.
        if (!model.isEnabled() || model.isBusy()) return
        MNCallback.safeInvoke(voteListener, this, choice)
    }
}

/*
 * Builds a multiple-choice poll as rows inflated into the component_view root, which must be a
 * LinearLayout and is set to vertical at init. onPopulateView clears the container and inflates
 * one row per choice every time, so each populate reflects only the current model. Whether the
 * model reports the detail decides both what a row shows and whether it accepts a tap. Taps go
 * through onChoiceClicked to the vote listener, and the shares come from the model's
 * getVotePercentage.
 */
package com.syrino.android.views.component.content.feed

import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.databinding.ComponentPollChoiceIndividualBinding
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.feed.PollMultipleChoiceModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback

/**
 * One row per choice of a multiple-choice poll. Before the user has voted a tap on a row votes
 * for it; once the user has voted each row shows its share of the votes as a bar and a
 * percentage, and the chosen row carries the user's avatar.
 */
class PollMultipleChoiceComponent(model: PollMultipleChoiceModel)
    : BasePollComponent<PollMultipleChoiceComponent, PollMultipleChoiceModel>(model)
{
    private var voteListener: MNBiConsumer<PollMultipleChoiceComponent, ChoiceData>? = null

    fun setOnVoteListener(listener: MNBiConsumer<PollMultipleChoiceComponent, ChoiceData>?): PollMultipleChoiceComponent
    {
        voteListener = listener
        return this
    }

    override fun getLayoutResource(): Int = R.layout.component_view

    override fun onInitializeLayout(view: View)
    {
        (view as LinearLayout).orientation = LinearLayout.VERTICAL
    }

    override fun onRenderLayout() {}

    override fun onPopulateView()
    {
        val container = rootView as LinearLayout
        // Rows are rebuilt from scratch on each populate, so the old ones must be removed first.
        container.removeAllViews()

        val showDetail = model.shouldShowDetail()
        // One model color tints the titles, separator, counts and bar alike.
        val foreground = model.foregroundColor

        model.getChoicesList().forEach { choice ->
            val row = ComponentPollChoiceIndividualBinding.inflate(inflater, container, false)

            row.pollTitle.text = choice.text
            row.pollTitle.setTextColor(foreground)

            row.pollDetailLayout.visible(showDetail)
            row.pollDetailSeparator.setBackgroundColor(foreground)
            row.pollPercentCount.visible(showDetail)
            row.pollVoteCount.visible(showDetail)
            row.pollVoteProgressBar.hidden(!showDetail)

            if (showDetail)
            {
                val percentage = model.getVotePercentage(choice)
                row.pollPercentCount.text = StringUtil.getStringTemplate(R.string.symbol_percent_template, percentage)
                row.pollPercentCount.setTextColor(foreground)
                // The tally is passed both as the count and as the template argument.
                row.pollVoteCount.text = StringUtil.getPluralTemplate(R.plurals.x_votes_with_bullet_template, choice.tally, choice.tally)
                row.pollVoteCount.setTextColor(foreground)

                // The bar's width is the choice's share of the row's width.
                row.pollVoteProgressBar.setBackgroundColor(foreground)
                row.pollVoteProgressBar.alpha = 0.3f
                // Deferred with post because a freshly inflated row has width 0 until it is laid
                // out. The width then uses integer math: a 600px row at 25 percent gets 600*25/100
                // = 150px.
                row.root.post {
                    row.pollVoteProgressBar.layoutParams = row.pollVoteProgressBar.layoutParams.apply {
                        width = row.root.width * percentage / 100
                        // The height is forced to pixel_4dp, whatever the inflated layout params
                        // held.
                        height = R.dimen.pixel_4dp.dp
                    }
                }
            }

            // The avatar shows only on the choice the model names and only when there is a current
            // user, whose avatar is loaded.
            if (model.shouldShowAvatar(choice.id) && User.hasCurrent())
            {
                row.pollImageView.visible()
                row.pollImageView.load(User.current().avatarUrl)
            }
            else
            {
                row.pollImageView.gone()
            }

            // Votes are taken only until the user has answered.
            if (showDetail) row.root.setOnClickListener(null)
            else row.root.setOnClickListener { onChoiceClicked(choice) }

            // Rows are added in the model's choice order.
            container.addView(row.root)
        }
    }

    private fun onChoiceClicked(choice: ChoiceData)
    {
        // A disabled or busy model swallows the tap; the nullable listener is called through
        // safeInvoke.
        if (!model.isEnabled() || model.isBusy()) return
        MNCallback.safeInvoke(voteListener, this, choice)
    }
}

/*
 * Base poll card that keeps a ChoicesEntity built from the post's choices and re-initialised when
 * feed data changes. It takes its theme from the topic tag when there is one and formats a
 * vote-count plus location-and-date summary into a TextComponent. answerPoll logs an analytics
 * event and sends the answer. On success it records the answer on the current user, updates the
 * matching choice and notifies change, then calls onSuccess. The companion factory picks a
 * subclass by the pollType string and falls back to an anonymous placeholder-coloured card for
 * unknown types.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.R
import com.syrino.android.extensions.getPluralTemplate
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.ChoicesEntity
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.json.data.UserPollData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.generic.TextComponent

import timber.log.Timber

abstract class PollCard
protected constructor(
        feedData: FeedData
) : PostCard(feedData) {
    // Each subclass supplies both colours; the card from empty() uses fixed placeholder and white
    // values.
    abstract val backgroundColor: Int
    abstract val foregroundColor: Int
    // Built once at construction; later data reaches it through onFeedDataUpdated, not through a
    // new instance.
    val choices = ChoicesEntity().apply { this.initialize(post.choices) }

    override val contextTheme: ThemeData
        get() = if (hasTopic)
            topicTag.theme
        else
            super.contextTheme

    // Fixed at 2, so setupPollInfoText picks style 122 unless a subclass overrides this.
    override val contrastStyle: Int
        get() = 2

    override fun onFeedDataUpdated() {
        choices.initialize(post.choices)
    }

    val pollType get() = post.pollType

    fun getResponseCount(): Int = choices.totalTally

    // The detail-mode flag is passed on as the short-format flag for the location and date text.
    fun setupPollInfoText(component: TextComponent, isDetailMode: Boolean) {
        (component
                .setStyle(when (contrastStyle) {
                    1 -> 121
                    2 -> 122
                    else -> 120
                })
                .setHorizontalAlignment(1)
                .withDefaultHorizontalMargins()
                .withTopMarginRes(R.dimen.pixel_2dp)
                .model
                .setThemeContext(contextTheme) as TextModel)
                .setText(buildPollSummaryText(isDetailMode))
    }

    fun getPollSelectorBackgroundColor(): Int {
        return when {
            // Light button colours get the black_alpha20 overlay and all others get black_alpha50.
            contextTheme.isButtonColorLight -> MNColor.black_alpha20
            else -> MNColor.black_alpha50
        }
    }

    fun updateChoice(choice: ChoiceData) {
        choices.updateChoice(choice)
    }

    fun answerPoll(handler: SubscriptionHandler, choice: ChoiceData, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        Analytics.sendGAEvent("user_content_interaction",
                "create_answer",
                postId.toString())

        NetworkPresenter.answerPoll(handler, postId, choice,
                { answer ->
                    val answerData = UserPollData.fromAnswerData(postId, answer)
                    // The answer is stored on the user and the choice tally updated before
                    // notifyChange, so redrawn views show the new count.
                    User.current().addPollAnswer(answerData.postId, answerData)
                    updateChoice(answer.choice)
                    notifyChange()
                    onSuccess.run()
                }, onError)
    }

    private fun buildPollSummaryText(shortFormat: Boolean): String {
        // The total tally is passed twice, once to pick the plural form and once as the number in
        // the text; a tally of 3 selects the plural form filled with 3.
        return "${R.plurals.x_votes_with_bullet_template.getPluralTemplate(getResponseCount(), getResponseCount())} ${buildLocationAndDateText(shortFormat)}"
    }

    //
    // Statics
    //
    companion object {
        fun create(feedData: FeedData): PollCard {
            when (feedData.post.pollType) {
                "continuous" -> return PollHotColdCard(feedData)
                "swipe" -> return PollMultipleChoiceCard(feedData)
                "percentage" -> return PollPercentageCard(feedData)
                else -> Timber.d("Invalid Poll passed in create(): ID: '${feedData.id}', poll type: '${feedData.post.pollType}'")
            }
            // Unknown types are only logged at debug level, and the caller gets the placeholder
            // card instead of an exception.
            return empty(feedData)
        }

        @JvmStatic
        @JvmOverloads
        fun empty(feedData: FeedData = FeedData()): PollCard {
            return object : PollCard(feedData) {
                override val backgroundColor: Int
                    get() = MNColor.placeholder

                override val foregroundColor: Int
                    get() = MNColor.white
            }
        }
    }
}

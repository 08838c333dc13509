/*
 * Holds the display state of a poll card. populateFromCardModel copies the card's colors, choices
 * and total tally, and looks up the current user's answer by the card's post id. The percentage,
 * detail, avatar and user-value queries all read that copied state, so populate has to run before
 * cardModel is read.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PollCard
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.models.json.data.UserPollData
import java.util.Collections

open class PollModel<M : PollModel<M>> : BaseComponentModel<M>() {
    /**
     * lateinit: reading this before populateFromCardModel throws.
     */
    lateinit var cardModel : PollCard
        private set

    /**
     * Defaults come from the current community theme when the model is built, and populate
     * replaces them with the card's own colors.
     */
    var backgroundColor = Community.current().theme.buttonColor
        private set

    var foregroundColor = Community.current().theme.textOnButtonColor
        private set

    protected var choices: List<ChoiceData> = mutableListOf()

    private var selectedChoice: UserPollData = UserPollData()

    protected var totalVoteCount = 0

    @Suppress("UNCHECKED_CAST")
    open fun populateFromCardModel(cardModel: PollCard): M {
        this.cardModel = cardModel

        selectedChoice = User.current().getPollAnswer(this.cardModel.postId)
        backgroundColor = this.cardModel.backgroundColor
        foregroundColor = this.cardModel.foregroundColor

        choices = this.cardModel.choices.rawDataList.toMutableList()
        totalVoteCount = this.cardModel.choices.totalTally

        // The unchecked cast lets callers chain calls, and it holds only when M is the subclass
        // itself.
        return this as M
    }

    fun getVotePercentage(choiceData: ChoiceData): Int {
        return if (totalVoteCount > 0) {
            // Integer division truncates, so a tally of 1 out of 3 votes gives 33 and the choices'
            // percentages may sum to less than 100.
            choiceData.tally * 100 / totalVoteCount
        } else {
            0
        }
    }

    fun shouldShowAvatar(choiceId: String): Boolean {
        return shouldShowDetail() && choiceId == selectedChoice.choiceId
    }

    fun shouldShowDetail(): Boolean {
        return !selectedChoice.isEmpty()
    }

    fun getChoicesList(): List<ChoiceData> {
        return Collections.unmodifiableList(choices)
    }

    fun getUserChoiceValue(): Int {
        return selectedChoice.value
    }
}

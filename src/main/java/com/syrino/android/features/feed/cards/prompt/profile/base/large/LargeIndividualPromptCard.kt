/*
 * Describes what each state of a large profile prompt shows, for the views to read. Subclasses
 * must give an icon and a primary action for the incomplete state. Every other text, color and
 * action has a default that can be overridden, taken from the prompt or set to none. The complete
 * view reads the complete-state values, and its next button removes the card from its set.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.large

import com.syrino.android.R
import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.shared.Avatar
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Base for large profile prompt cards. The large incomplete view shows an icon, a title, a
 * subtitle and two actions; the transition view saves; the complete view shows what was saved,
 * optionally with suggested members, and moves on to the next prompt.
 */
abstract class LargeIndividualPromptCard(
    prompt: PromptData,
    promptSet: ProfilePromptSetCard
) : IndividualProfilePromptCard(prompt, promptSet)
{
    //region Incomplete State
    abstract val incompleteIconResId: Int

    /**
     * The defaults come straight from the prompt's title and text, with fixed grey text colors.
     */
    open val incompleteTitle: String get() = prompt.title

    open val incompleteTitleTextColor: Int get() = MNColor.grey_1

    open val incompleteSubtitle: String get() = prompt.text

    open val incompleteSubtitleTextColor: Int get() = MNColor.grey_4

    /**
     * Required: the incomplete state always offers a primary action.
     */
    abstract val incompletePrimaryAction: ActionWithTitle

    open val incompleteSecondaryAction: ActionWithTitle? get() = null
    //endregion

    //region Transition State
    /**
     * Work to do while the transition view shows; it runs the action it is given once done. When
     * null, the transition ends by itself after a short delay.
     */
    open val transitionAction: MNConsumer<MNAction>? get() = null
    //endregion

    //region Complete State
    open val completeTitle: String
        get() = StringUtil.getStringTemplate(R.string.info_saved_template, prompt.getItemTypeText())

    /**
     * Falls back to the empty-state subtitle when the completion subtitle is blank. With
     * completionSubtitle blank and completionEmptySubtitle set to Nothing yet, the view shows
     * Nothing yet.
     */
    open val completeSubtitle: String
        get() = prompt.completionSubtitle.ifBlank { prompt.completionEmptySubtitle }

    /**
     * Members to meet that share what was just saved; none by default.
     */
    open val completeSuggestedMembersModel: IndexablePageableModel<Avatar>? get() = null

    /**
     * Null hides the complete view's primary button; the secondary action below works the same
     * way.
     */
    open val completePrimaryAction: ActionWithTitle? get() = null

    open val completeSecondaryAction: ActionWithTitle? get() = null
    //endregion
}

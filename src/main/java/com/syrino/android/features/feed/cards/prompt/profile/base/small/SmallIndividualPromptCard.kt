/*
 * Base for small profile prompt cards: it gives the title colour and text shown while a prompt is
 * incomplete, a click handler every subclass must supply, and an optional hook that decides when a
 * completion transition ends.
 */
package com.syrino.android.features.feed.cards.prompt.profile.base.small

import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

abstract class SmallIndividualPromptCard(
    prompt: PromptData,
    promptSet: ProfilePromptSetCard
) : IndividualProfilePromptCard(prompt, promptSet)
{
    open val incompleteTitleColor = prompt.getTitleColor()
    open val incompleteTitleText = prompt.title
    abstract val incompleteTitleClickListener: MNAction
    /**
     * When this is null, SmallCompletePromptView ends the transition by itself after a one-second
     * post.
     */
    open val transitionAction: MNConsumer<MNAction>? = null
}

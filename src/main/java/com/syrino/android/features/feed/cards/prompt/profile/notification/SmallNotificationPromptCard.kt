/*
 * Builds the small feed card that asks the user to enable push notifications. Tapping the
 * incomplete title moves the card into the transition state. The transitionAction consumer then
 * starts FCM setup through the main activity. It runs the given callback on success, and on
 * failure it shows the error and clears the transition state. Rendering picks between two small
 * views based on currentState.
 */
package com.syrino.android.features.feed.cards.prompt.profile.notification

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.inflater
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.SmallIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.small.complete.SmallCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.small.incomplete.SmallIncompletePromptView
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.utils.DialogUtil

class SmallNotificationPromptCard(prompt: PromptData, promptSet: ProfilePromptSetCard) : SmallIndividualPromptCard(prompt, promptSet) {

    override fun getComponentForState(state: Int, parent: ViewGroup): BaseComponent<*,*> {
        // States 3 (complete) and 2 (transition) both show the completed view
        return if (currentState == 3 || currentState == 2) {
            ViewComponent(SmallCompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@SmallNotificationPromptCard)
            }
        } else {
            // Any other value of currentState gets the incomplete view, which shows the title text
            // below.
            ViewComponent(SmallIncompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@SmallNotificationPromptCard)
            }
        }
    }

    private val titleText = getString(R.string.notification_prompt)

    /**
     * Both getters read their fields at call time, so titleClickAction and
     * transitionActionConsumer, declared further down, are set by the time a call made after
     * construction reaches them.
     */
    override val incompleteTitleText get() = titleText
    override val incompleteTitleClickListener get() = titleClickAction

    override val transitionAction get() = transitionActionConsumer

    private val titleClickAction = MNAction{ startTransition(this) }

    /**
     * Inside this lambda, this is the card and it is the callback to run once notifications are
     * enabled.
     */
    private val transitionActionConsumer = MNConsumer<MNAction>{ onEnableClicked(this, it) }

    private fun startTransition(card: SmallNotificationPromptCard) {
        card.goToTransitionState()
    }

    /**
     * Only the success lambda runs callback, and only the failure lambda clears the transition
     * state.
     */
    private fun onEnableClicked(card: SmallNotificationPromptCard, callback: MNAction) {
        MBApplication.getMainActivity().initializeFCM({
            callback.run()
        }, { onNotificationError(card, it) })
    }

    private fun onNotificationError(card: SmallNotificationPromptCard, it: CommandError) {
        DialogUtil.showError(it)
        card.clearTransitionState()
    }
}

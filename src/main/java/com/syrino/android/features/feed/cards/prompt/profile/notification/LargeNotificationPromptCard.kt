/*
 * Builds the large feed card that asks the user to turn on push notifications, choosing among
 * incomplete, transition and completed large views by currentState. The incomplete view shows the
 * icon, title, subtitle and two actions held in private fields. Its primary action moves the card
 * into the transition state, and the secondary action opens the current user's profile. In
 * transition, the consumer exposed as transitionAction starts FCM setup through the main activity.
 * It runs the supplied callback on success, and on failure it shows the error and clears the
 * transition state.
 */
package com.syrino.android.features.feed.cards.prompt.profile.notification

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.inflater
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.complete.LargeCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.incomplete.LargeIncompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.transition.LargeTransitionPromptView
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.utils.DialogUtil

class LargeNotificationPromptCard(prompt: PromptData, promptSet: ProfilePromptSetCard) : LargeIndividualPromptCard(prompt, promptSet) {

    override fun getComponentForState(state: Int, parent: ViewGroup): BaseComponent<*,*> {
        // State 2 is the transition, state 3 the completed prompt
        return when (currentState) {
            2 -> ViewComponent(LargeTransitionPromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@LargeNotificationPromptCard)
            }
            // Any state other than 2 or 3 falls through to the incomplete view below.
            3 -> ViewComponent(LargeCompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@LargeNotificationPromptCard)
            }
            else -> ViewComponent(LargeIncompletePromptView(parent.context)).apply {
                createView(parent.inflater)
                wrappedView.populateFromPrompt(this@LargeNotificationPromptCard)
            }
        }
    }

    /**
     * These fields are built once at construction, so the overriding getters below return the same
     * instances on each read, and the text is resolved when the card is created.
     */
    private val iconResId = R.drawable.notification_push_24
    private val title = getString(R.string.notification_prompt)
    private val subtitle = getStringTemplate(R.string.notification_prompt_subtitle_template)
    private val primaryAction = ActionWithTitle(R.string.okay) { startTransition(this) }
    private val secondaryAction = ActionWithTitle(R.string.go_to_settings) { openCurrentUserProfile() }
    /**
     * Inside this lambda, this is the card and it is the callback to run once notifications are
     * enabled.
     */
    private val transitionActionConsumer = MNConsumer<MNAction>{ onEnableClicked(this, it) }

    override val incompleteIconResId get() = iconResId
    override val incompleteTitle get() = title
    override val incompleteSubtitle get() = subtitle
    override val incompletePrimaryAction get() = primaryAction
    override val incompleteSecondaryAction get() = secondaryAction

    override val transitionAction get() = transitionActionConsumer

    private fun startTransition(card: LargeNotificationPromptCard) {
        card.goToTransitionState()
    }

    private fun openCurrentUserProfile() {
        ProfileFragment
            .createForCurrentUser()
            .show()
    }

    /**
     * Only the success lambda runs callback, and only the failure lambda clears the transition
     * state, so the card is not reset here when setup succeeds.
     */
    private fun onEnableClicked(card: LargeNotificationPromptCard, callback: MNAction) {
        MBApplication.getMainActivity().initializeFCM({
            callback.run()
        }, { onNotificationError(card, it) })
    }

    private fun onNotificationError(card: LargeNotificationPromptCard, it: CommandError) {
        DialogUtil.showError(it)
        card.clearTransitionState()
    }
}

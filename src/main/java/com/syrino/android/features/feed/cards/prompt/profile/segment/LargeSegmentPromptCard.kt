/*
 * Shows the large feed prompt card that asks the current user to set their segment and, once it is
 * set, suggests members who share it. The card supplies titles, icons and actions to the
 * LargeIndividualPromptCard base, and builds a different view component for each state. On the way
 * to the complete state, transitionAction fetches one page of members into
 * completeSuggestedMembersModel. The complete view then reads that model, and completeSubtitle
 * checks whether it is empty. Choosing "change segment" clears the model, so the next transition
 * fetches again.
 */
package com.syrino.android.features.feed.cards.prompt.profile.segment

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.datacore.models.generic.ListIndexablePageableModel
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.inflater
import com.syrino.android.features.feed.cards.prompt.profile.ProfilePromptSetCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.LargeIndividualPromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.large.complete.LargeCompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.incomplete.LargeIncompletePromptView
import com.syrino.android.features.feed.cards.prompt.profile.base.large.transition.LargeTransitionPromptView
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.User
import com.syrino.android.models.data.shared.Avatar
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.SearchSegmentFragment
import com.syrino.android.views.fragments.profile.ProfileEditFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Page size for the single request to getSpaceMembersByProfession; the request always asks for
 * page 1, so at most this many members are suggested.
 */
private const val SUGGESTED_MEMBERS_API_PAGE_SIZE = 20

class LargeSegmentPromptCard(prompt: PromptData, promptSet: ProfilePromptSetCard) :
    LargeIndividualPromptCard(prompt, promptSet) {
    override val incompleteIconResId: Int = R.drawable.segment_24

    /**
     * Holds the suggested members and fetches them only once: hasNext starts true, turns false
     * after the first successful fetch, and goes back to true only through clear().
     */
    override val completeSuggestedMembersModel: IndexablePageableModel<Avatar> =
        object : ListIndexablePageableModel<Avatar>() {
            override val loadStrategy: Int = 2

            // Stays true after a failed fetch, because only appendMembers sets it to false, so a
            // later fetchNext can try again.
            override var hasNext: Boolean = true

            override var hasPrevious: Boolean = false
                private set

            override fun clear() {
                super.clear()
                hasNext = true
            }

            // Backward paging is not offered. The method reports zero new items instead of leaving
            // the caller waiting for a callback.
            override fun fetchPrevious(handler: SubscriptionHandler,
                                       onSuccess: MNConsumer<Int>,
                                       onError: MNConsumer<CommandError>) {
                Timber.e("Not Supported: Fetch Previous Invoked")
                onSuccess.accept(0)
            }

            override fun fetchNext(handler: SubscriptionHandler,
                                   onSuccess: MNConsumer<Int>,
                                   onError: MNConsumer<CommandError>) {
                // The segment id is read from User.current() each time fetchNext runs, so after a
                // segment change and clear() the fetch uses the new segment.
                NetworkPresenter.getSpaceMembersByProfession(handler,
                                                             User.current().segmentId,
                                                             1,
                                                             SUGGESTED_MEMBERS_API_PAGE_SIZE,
                                                             { appendMembers(onSuccess, it) },
                                                             { reportError(onError, it) })
            }

            private fun appendMembers(onSuccess: MNConsumer<Int>, listData: ListData<*>) {
                // Expects every item in the response to be a PersonThinData, which is cast and
                // wrapped as an Avatar before being appended to items.
                items.addAll(listData.items.map { Avatar.createForPerson(it as PersonThinData) })

                // We only want to do one fetch
                hasNext = false

                // Passes on the number of items in the response. For example, a reply with 7
                // members reports 7 and hasNext is already false.
                onSuccess.accept(listData.size())
            }

            // Shows the error dialog here and still forwards the error, so fetchSuggestedMembers
            // can take the card out of its transition state.
            private fun reportError(onError: MNConsumer<CommandError>, it: CommandError) {
                DialogUtil.showError(it)
                // Pass through the error
                onError.accept(it)
            }
        }

    override val incompletePrimaryAction: ActionWithTitle =
        ActionWithTitle(titleResId = R.string.add_my_segment_template,
                        action = { launchSearchSegment(this) })

    override val incompleteSecondaryAction: ActionWithTitle =
        ActionWithTitle(titleResId = R.string.go_to_profile,
                        action = { showProfile() })

    override val completeTitle: String
        get() = getStringTemplate(R.string.user_segment_bold_template)

    /**
     * Chosen on each read: the "no members" text when the model reports an empty source, otherwise
     * the "meet members" text.
     */
    override val completeSubtitle: String
        get() = getStringTemplate(if (completeSuggestedMembersModel.isSourceEmpty()) {
            R.string.no_members_with_segment_template
        } else {
            R.string.meet_members_same_segment_template
        })

    /**
     * Clears the loaded members before opening the profile editor, so the next move to the
     * complete state fetches members for the new segment.
     */
    override val completeSecondaryAction: ActionWithTitle =
        ActionWithTitle(titleResId = R.string.change_segment_template,
                        action = { resetSuggestedMembers(this) })

    /**
     * Chooses the view by currentState: 2 gives the transition view, 3 the complete view, and any
     * other value the incomplete view. Each branch creates the view with the parent's inflater
     * before filling it from this card.
     */
    override fun getComponentForState(state: Int, parent: ViewGroup): BaseComponent<*, *> {
        val component: BaseComponent<*, *> = when (currentState) {
            2 -> {
                val view = LargeTransitionPromptView(context = parent.context)
                val transitionComponent = ViewComponent(view)
                transitionComponent.createView(parent.inflater)
                transitionComponent.wrappedView.populateFromPrompt(this)
                transitionComponent
            }

            3 -> {
                val view = LargeCompletePromptView(context = parent.context)
                val completeComponent = ViewComponent(view)
                completeComponent.createView(parent.inflater)
                completeComponent.wrappedView.populateFromPrompt(this)
                completeComponent
            }

            else -> {
                val view = LargeIncompletePromptView(context = parent.context)
                val incompleteComponent = ViewComponent(view)
                incompleteComponent.createView(parent.inflater)
                incompleteComponent.wrappedView.populateFromPrompt(this)
                incompleteComponent
            }
        }

        return component
    }

    /**
     * Runs when the card moves toward the complete state. The callback fires only once the members
     * fetch succeeds; on failure the card leaves the transition state instead.
     */
    override val transitionAction: MNConsumer<MNAction>
        get() = MNConsumer { fetchSuggestedMembers(this, it) }

    private fun launchSearchSegment(card: LargeSegmentPromptCard) {
        card.launchPromptFragment(SearchSegmentFragment())
    }

    /**
     * The current fragment must be an MBFragment, since it is passed as the subscription handler
     * for the request; the count given to onSuccess is ignored.
     */
    private fun fetchSuggestedMembers(card: LargeSegmentPromptCard, callback: MNAction) {
        card.completeSuggestedMembersModel.fetchNext(FragmentNavigator
                                                         .getCurrentFragment() as MBFragment,
                                                     MNConsumer { callback.run() },
                                                     MNConsumer { card.clearTransitionState() })
    }

    /**
     * Clears the model first so hasNext is true again, then opens ProfileEditFragment.create(2).
     */
    private fun resetSuggestedMembers(card: LargeSegmentPromptCard) {
        card.completeSuggestedMembersModel.clear()
        ProfileEditFragment.create(2).show()
    }

    private fun showProfile() {
        ProfileFragment.createForCurrentUser().show()
    }
}

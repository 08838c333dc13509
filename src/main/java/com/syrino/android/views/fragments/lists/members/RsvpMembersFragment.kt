/*
 * Shows an event's RSVP members as four tabs: yes, maybe, no and none. Setup works on a clone of
 * the event card from the arguments and fetches the owning space's info behind a loading dialog.
 * It then registers one RsvpMembersList per response before signalling completion, and populate
 * fills the title bar and opens the requested tab. All tabs are kept on the same event instance:
 * when one list changes instance the others follow, and a matching result from the more menu moves
 * all four.
 */
package com.syrino.android.views.fragments.lists.members

import com.syrino.android.R
import com.syrino.android.extensions.withArgs
import com.syrino.android.models.constants.RsvpResponse
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.JsonConverter
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.lists.BaseListParentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber
import java.io.Serializable

class RsvpMembersFragment : BaseListParentFragment() {

    /**
     * These defaults hold only until onSetupParent replaces the card and space id from the
     * arguments.
     */
    private var eventCard: EventCard = EventCard(FeedData())
    private var spaceId: Long = Community.current().id
    /**
     * Holds the request key handed back by the more menu, so onFragmentResult can pick out the
     * matching answer.
     */
    private var calendarRequestId: String = ""

    override fun onSetupParent(onComplete: MNAction) {
        val card = getArgumentSafe(ARG_EVENT_CARD, EventCard(FeedData())) as EventCard
        eventCard = card.cloneCard() as EventCard
        spaceId = eventCard.owningSpaceTag.id

        // The dialog is closed on both outcomes, in onSpaceInfoFetched and in showFetchError.
        LoadingDialog.showDark()
        SpaceInfo.fetchFromSpaceId(this,
            spaceId,
            { spaceInfo -> onSpaceInfoFetched(onComplete, spaceInfo) },
            { commandError -> showFetchError(commandError) })
    }

    private fun onSpaceInfoFetched(onComplete: MNAction, spaceInfo: SpaceInfo) {
        LoadingDialog.close()
        // One list per response, in the same order that refreshOtherTabs and onFragmentResult use;
        // onComplete runs only after all four are registered.
        addRsvpList(spaceInfo, RsvpResponse.YES)
        addRsvpList(spaceInfo, "maybe")
        addRsvpList(spaceInfo, "no")
        addRsvpList(spaceInfo, "none")
        MNCallback.safeInvoke(onComplete)
    }

    private fun showFetchError(commandError: CommandError) {
        LoadingDialog.close()
        // On a failed fetch onComplete is never invoked and no lists exist, so dismissing the
        // error leaves the screen.
        DialogUtil.showError(commandError, { handleBack() })
    }

    private fun handleBack() {
        FragmentNavigator.handleBackPressed()
    }

    override fun onPopulateParent() {
        setTitle(eventCard.event.title)
        setTitleLeftBackOrDismiss()
        setTitleRightIcon(R.drawable.more_24) {
            showMoreMenu()
        }

        // Opens the yes tab when no tab key was passed.
        val tabKey = getArgumentSafe(ARG_TAB_KEY, RsvpResponse.YES) as String
        switchToChild(tabKey)
    }

    private fun showMoreMenu() {
        val currentTab: RsvpMembersList? = getCurrentChildFragment() as? RsvpMembersList
        // Falls back to yes when the current child is not an RsvpMembersList.
        val rsvpType = currentTab?.rsvpType ?: RsvpResponse.YES
        DialogUtil.showRsvpMembersListMoreMenu(eventCard, rsvpType) { requestKey ->
            storeCalendarRequestId(requestKey)
        }
    }

    private fun storeCalendarRequestId(requestKey: String) {
        calendarRequestId = requestKey
    }

    override fun onFragmentResult(requestKey: String, result: Serializable?) {
        super.onFragmentResult(requestKey, result)
        // Only the result matching the key stored from the more menu is handled here; any other
        // result goes to super alone.
        if (calendarRequestId == requestKey) {
            Timber.d("Got a result back from the Web UI Filtered Calendar...")

            val rtaCalendarData = JsonConverter.deserializeRtaCalendarData(result as String)
            if (!rtaCalendarData.isEmpty()) {
                // Unlike refreshOtherTabs, a calendar result updates every tab, because none of
                // them triggered the change.
                updateTabInstance(rtaCalendarData.instanceIndex, RsvpResponse.YES)
                updateTabInstance(rtaCalendarData.instanceIndex, "maybe")
                updateTabInstance(rtaCalendarData.instanceIndex, "no")
                updateTabInstance(rtaCalendarData.instanceIndex, "none")
            } else {
                Timber.w("Calendar Payload could not be parsed or was empty")
            }
        }
    }

    private fun addRsvpList(space: SpaceInfo, rsvpType: String) {
        val tabTitle = RsvpResponse.getShortDisplayString(rsvpType)
        val list = RsvpMembersList.create(space, eventCard, rsvpType).apply {
            // When this list switches instance, its sibling tabs are moved to the same instance.
            setOnInstanceIndexChangedListener { instanceIndex ->
                refreshOtherTabs(rsvpType, instanceIndex)
            }
        }
        registerList(rsvpType, tabTitle, list)
    }

    // Moves every tab except the one that changed to the same event instance
    private fun refreshOtherTabs(currentRsvp: String, instanceIndex: String) {
        listOf(RsvpResponse.YES,
            "maybe",
            "no",
            "none")
            .forEach { rsvp ->
                if (rsvp == currentRsvp) {
                    // Skips the tab that reported the change, since it is already on that
                    // instance.
                    return@forEach
                }

                updateTabInstance(instanceIndex, rsvp)
            }
    }

    /**
     * A key with no registered child, or a child of another type, is ignored by the safe cast.
     */
    private fun updateTabInstance(instanceIndex: String, rsvpType: String) {
        (getChildFragment(rsvpType) as? RsvpMembersList)?.updateInstance(instanceIndex)
    }

    companion object {
        private const val ARG_EVENT_CARD = "event_card"
        private const val ARG_TAB_KEY = "tab"

        @JvmStatic
        @JvmOverloads
        fun create(
            eventCard: EventCard,
            tabKey: String = RsvpResponse.YES,
        ): RsvpMembersFragment {
            // Stores the card and tab key under the keys that onSetupParent and onPopulateParent
            // read back; @JvmOverloads also gives Java callers a one-argument form that opens the
            // yes tab.
            return RsvpMembersFragment().withArgs { it.putAll(mapOf(
                ARG_EVENT_CARD to eventCard,
                ARG_TAB_KEY to tabKey,
            )) }
        }
    }
}

/*
 * Hosts the events screen for one space as a tabbed parent whose four tabs are each an EventsList
 * child for that same space. The factory stores the space and the starting tab in the arguments.
 * onSetupParent reads the space back and registers the tabs, then onPopulateParent builds the
 * title bar and selects the requested tab. The space must be read before any tab is registered,
 * because each child is created with the field's value at that moment.
 */
package com.syrino.android.views.fragments.lists.content

import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.navigation.DrawerContext
import com.syrino.android.appcore.navigation.SpaceContext
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.constants.EventListType
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNDebouncer
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.lists.BaseListParentFragment
import com.syrino.android.views.navigation.FeedNavigation
import com.syrino.android.views.navigation.ShowDrawerButton

@FeedNavigation
@ShowDrawerButton
class EventsFragment : BaseListParentFragment(), DrawerContext, SpaceContext
{
    // Placeholder until onSetupParent replaces it with the space from the arguments.
    private var space: SpaceInfo = SpaceInfo.createFromCurrentNetwork()

    override fun onSetupParent(onComplete: MNAction)
    {
        // The "event_card" key holds the SpaceInfo written by create; if it is missing, the screen
        // falls back to the current network.
        space = getArgumentSafe("event_card", SpaceInfo.createFromCurrentNetwork())

        // Each tab key is also the list type handed to its EventsList and a name that
        // switchToChild accepts.
        registerTab("upcoming")
        registerTab("nearby")
        registerTab("past")
        registerTab("yours")

        MNCallback.safeInvoke(onComplete)
    }

    override fun onPopulateParent()
    {
        val titleString = when
        {
            // The current network gets the plain title; any other space has its title inserted
            // into the template.
            space.isCurrentNetwork -> com.syrino.android.extensions.getString(R.string.events)
            else -> getStringTemplate(R.string.events_in_template, space.spaceTitle)
        }
        setTitle(titleString)

        // The add button appears only when the current user may create events in this space, while
        // the calendar button is added for everyone.
        if (User.current().canCreate(space, "Content:Events"))
        {
            setTitleRightIcon(R.drawable.add_boxed_fill_24, MNDebouncer().debouncedAction {
                WebUiNavigator.inSpace(space).createEvent().show()
            })
        }
        setTitleSecondaryRightIcon(R.drawable.calendar_16, MNDebouncer().debouncedAction {
            WebUiNavigator.inSpace(space).filteredCalendar().show()
        })
        registerTitleFeedActivityListeners(space.spaceId)

        // Selects the tab passed to create, or "upcoming" when none was stored.
        val page: String = getArgumentSafe("tab", "upcoming")
        switchToChild(page)
    }

    override val primarySpaceContext: OwnableSpace<*> get()
    {
        return OwnableSpace.get(space.spaceId)
    }

    private fun registerTab(type: String)
    {
        val title = EventListType.getDisplayString(type)
        val child = EventsList.create(type, space)
        registerList(type, title, child)
    }

    override val navigationId: String get() = "events"

    companion object
    {
        /**
         * [tab] - String indicating which tab should be selected on default creation
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            space: SpaceInfo = SpaceInfo.createFromCurrentNetwork(),
            tab: String = "upcoming",
        ): EventsFragment
        {
            return EventsFragment().apply {
                // Reuses any existing arguments bundle so its other entries stay intact.
                val bundle = arguments ?: Bundle()
                bundle.putSerializable("event_card", space)
                bundle.putSerializable("tab", tab)
                arguments = bundle
            }
        }
    }
}

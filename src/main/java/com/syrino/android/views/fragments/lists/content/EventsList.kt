/*
 * Loads one space's event instances page by page for a single tab of the events screen. The list
 * type from the arguments picks the request: "yours" asks for the current user's instances, and
 * any other type asks for the space's instances of that type. Each request passes the index of the
 * last loaded item as the cursor and asks for 10 items. Paging stops once a page comes back empty,
 * and resetPagination turns it back on. Rows are EventListCardComponents filled from an EventCard
 * built per instance, and their menus either drop the row or reload the list.
 */
package com.syrino.android.views.fragments.lists.content

import android.os.Bundle
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.component.specialized.EventListCardModel
import com.syrino.android.models.constants.EventListType
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.EventInstanceData
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNDebouncer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.specialized.EventListCardComponent
import com.syrino.android.views.fragments.lists.BaseListChildFragment
import com.syrino.android.views.utils.DialogUtil

class EventsList : BaseListChildFragment<EventInstanceData>()
{
    private var refreshPending = false
    private var hasMore = true
    /**
     * Arguments are read lazily on first use, after create has stored them. A missing space means
     * the current network, and a missing type means "yours".
     */
    private val spaceLazy = lazy { getArgumentSafe("space", SpaceInfo.createFromCurrentNetwork()) }
    private val space by spaceLazy
    private val listTypeLazy = lazy { getArgumentSafe("type", "yours") }
    private val listType by listTypeLazy

    override fun getEmptyText(): String = EventListType.getEmptyResultDisplayString(listType)

    override fun onSetupComponents()
    {
        super.onSetupComponents()
        // Reloads the list whenever the full event dialog broadcasts that it was dismissed.
        BroadcastUtil.registerLocalReceiver(this, "event:ui:full_dialog_dismiss") {
            refreshList(true)
        }
    }

    override fun needsRefresh(): Boolean = refreshPending

    override fun canFetchMore(): Boolean = hasMore

    override fun fetch(onSuccess: MNConsumer<List<EventInstanceData>>, onError: MNConsumer<CommandError>)
    {
        if (listType == "yours")
        {
            // The first page passes a null cursor, because lastItem is null while the list is
            // empty.
            NetworkPresenter.getMemberEventInstances(
                this,
                space.spaceId,
                User.current().id,
                lastItem?.index,
                10,
                { result ->
                    hasMore = result.isNotEmpty()
                    MNCallback.safeInvoke(onSuccess, result.items)
                },
                onError)
        }
        else
        {
            NetworkPresenter.getSpaceEventInstances(
                this,
                space.spaceId,
                listType,
                lastItem?.index,
                10,
                { result ->
                    if (listType == "upcoming" && getBodyItemsCount() == 0)
                    {
                        // Only the first upcoming page, loaded while the list has no rows yet,
                        // marks the space's events as seen and checks for live events, so later
                        // pages don't repeat it.
                        val ownableSpace = OwnableSpace.get(space.spaceId)
                        ownableSpace.markEventsSeen()
                        ownableSpace.checkForLiveEvents()
                    }

                    // A short page keeps paging on: 3 results still leave hasMore true, and only
                    // the next page coming back empty stops further fetches.
                    hasMore = result.isNotEmpty()
                    MNCallback.safeInvoke(onSuccess, result.items)
                },
                onError)
        }
    }

    override fun resetPagination()
    {
        hasMore = true
    }

    override fun createListItem(): BaseComponent<*, *>
    {
        // Builds a blank card over empty FeedData; populateListItem fills in the real event when a
        // row is bound.
        return EventListCardComponent(EventListCardModel(EventCard(FeedData())))
    }

    override fun populateListItem(component: BaseComponent<*, *>, data: EventInstanceData)
    {
        // A fresh EventCard is built from each instance, so the click and menu handlers below act
        // on this exact instance.
        val postCard = PostCard.create(EventData.createFromInstance(data)) as EventCard

        component as EventListCardComponent
        val model = component.model
        model.spaceContext = space
        model.setOnClickHandler(MNDebouncer().debouncedConsumer {
            Analytics.sendGAEvent("user_gesture_interaction",
                "button_pressed",
                "post_detail")
            ContentController.selectCard(postCard).go()
        })
        model.onMoreMenuClickListener = MNDebouncer().debouncedConsumer {
            DialogUtil.showRootMoreMenu(postCard, -1) { result ->
                // Menu actions that take the event out of this list
                if (result.menuAction.isEqualAny(8, 7, 9))
                {
                    // A recurring event reloads the whole list, while a one-off event removes only
                    // its own row.
                    if (postCard.isRecurring)
                    {
                        refreshList(true)
                    }
                    else
                    {
                        removeItem(data)
                    }
                }
            }
        }
        model.eventModel = postCard
        // Flagged only after every model field above has been set.
        model.markDirty()
    }

    companion object
    {
        /**
         * [type] - String indicating which type of list to create
         */
        @JvmStatic
        @JvmOverloads
        fun create(type: String, space: SpaceInfo = SpaceInfo.createFromCurrentNetwork()): EventsList
        {
            return EventsList().apply {
                val bundle = arguments ?: Bundle()
                bundle.putSerializable("type", type)
                bundle.putSerializable("space", space)
                arguments = bundle
            }
        }
    }
}

/*
 * Lists, one page at a time, the members whose RSVP to an event matches one response, and can be
 * pointed at another instance of a recurring event. Its settings come from the fragment arguments
 * that create builds. fetch asks the network presenter for page number page and tracks whether
 * more pages follow; resetPagination, called when the base list clears, starts again at page 1.
 * updateInstance stores the new instance, clears the list and then tells a registered listener.
 */
package com.syrino.android.views.fragments.lists.members

import android.os.Bundle
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.constants.RsvpResponse
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.fragments.lists.BaseListChildFragment
import com.syrino.android.views.fragments.profile.ProfileFragment

/**
 * The members of an event who answered its RSVP with one response ("yes", "maybe", "no" or
 * "none"), for one instance of a recurring event.
 */
class RsvpMembersList : BaseListChildFragment<MemberData>()
{
    /**
     * Lazy, so each is read once; a missing argument falls back to the current network, or to an
     * event card built from empty feed data.
     */
    private val space by lazy { getArgumentSafe(ARG_SPACE, SpaceInfo.createFromCurrentNetwork()) }
    private val eventCard by lazy { getArgumentSafe(ARG_EVENT_CARD, EventCard(FeedData())) }

    /**
     * Not cached: read from the arguments on every call, defaulting to YES.
     */
    val rsvpType: String get() = getArgumentSafe(ARG_RSVP_TYPE, RsvpResponse.YES)

    /**
     * Null until updateInstance is called; until then fetch uses the event card's own instance
     * index.
     */
    private var instanceIndex: String? = null
    private var page = 1
    private var hasMore = true
    /**
     * Told when this list moves to another instance of the event.
     */
    private var onInstanceIndexChanged: MNConsumer<String>? = null

    override fun canFetchMore(): Boolean = hasMore

    override fun resetPagination()
    {
        page = 1
        hasMore = true
    }

    override fun fetch(onSuccess: MNConsumer<List<MemberData>>, onError: MNConsumer<CommandError>)
    {
        // A blank card index becomes null, and the request then goes out with no instance.
        val index = instanceIndex ?: eventCard.instanceIndex.ifBlank { null }

        // page advances only on success, so a failed page is asked for again with the same number.
        // A page shorter than PAGE_SIZE ends paging: 25 members means more may follow, 24 means
        // none.
        NetworkPresenter.getEventMembersByRSVP(this,
                                               eventCard.event.id,
                                               rsvpType,
                                               page,
                                               PAGE_SIZE,
                                               index,
                                               { members ->
                                                   page++
                                                   hasMore = members.size >= PAGE_SIZE
                                                   MNCallback.safeInvoke(onSuccess, members)
                                               },
                                               onError)
    }

    override fun createListItem(): BaseComponent<*, *> = AttributionComponent(AttributionModel())

    /**
     * The casts rely on createListItem building an AttributionComponent that holds an
     * AttributionModel.
     */
    override fun populateListItem(component: BaseComponent<*, *>, data: MemberData)
    {
        (component as AttributionComponent).withDefaultHorizontalMargins()
        (component.model as AttributionModel)
            .updateFromMember(data, space)
            .setOnAvatarAndTitleClickListener { ProfileFragment.createForUser(data.id).show() }
            .markDirty()
    }

    fun setOnInstanceIndexChangedListener(listener: MNConsumer<String>)
    {
        onInstanceIndexChanged = listener
    }

    /**
     * Shows the members of another instance of the event.
     */
    fun updateInstance(index: String)
    {
        // The same index causes no reload and no listener call.
        if (index == instanceIndex) return
        instanceIndex = index
        // Clearing resets page and hasMore through resetPagination. If the list isn't set up yet,
        // this call does nothing and the first fetch uses the new index.
        refreshList(true)
        // The listener is told only after the list has been cleared.
        onInstanceIndexChanged?.let { MNCallback.safeInvoke(it, index) }
    }

    companion object
    {
        private const val ARG_SPACE = "space"
        private const val ARG_EVENT_CARD = "event_card"
        private const val ARG_RSVP_TYPE = "rsvp_type"
        private const val PAGE_SIZE = 25

        @JvmStatic
        fun create(space: SpaceInfo, eventCard: EventCard, rsvpType: String): RsvpMembersList =
            RsvpMembersList().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_SPACE, space)
                    putSerializable(ARG_EVENT_CARD, eventCard)
                    putString(ARG_RSVP_TYPE, rsvpType)
                }
            }
    }
}

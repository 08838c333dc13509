/*
 * Local, fetch-free list of the members picked for a new chat. It plugs into the pageable-list
 * contract so a list view can show it. add and remove keep one entry per member id. Between
 * registerPresenceMonitoring and unregisterPresenceMonitoring it listens to Presence, and it calls
 * dataChangedHandler only when the changed user is in the list. Paging always reports no more
 * items and succeeds with zero.
 */
package com.syrino.android.models.data.people

import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.session.Presence
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.models.json.data.PresenceData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.safeInvoke
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler

/**
 * The members picked for a new chat, shown in the presence bar. Nothing is fetched: the list only
 * holds what the user picked, each member once. A group chat holds at most
 * AppConfig.maxGroupConversationMembers people, the current user included.
 */
class ChatStartMemberPresence(members: List<AvatarMember>) : IndexablePageableModel<AvatarMember>
{
    /**
     * A copy of the given list, so add and remove never touch the caller's list.
     */
    val memberList: MutableList<AvatarMember> = ArrayList(members)

    val isEmpty: Boolean
        get() = memberList.isEmpty()

    /**
     * One seat of the group is kept for the current user.
     */
    val isFull: Boolean
        get() = memberList.size >= AppConfig.maxGroupConversationMembers - 1

    /**
     * Called when one of the members comes online or goes offline.
     */
    var dataChangedHandler: MNAction? = null

    /**
     * The same instance must be passed to register and unregister, so it is held in a field.
     */
    private val callback = MNConsumer<PresenceData> { onPresenceChanged(it) }

    /**
     * Pair each call with unregisterPresenceMonitoring, or Presence keeps holding this callback
     * and with it this object.
     */
    fun registerPresenceMonitoring()
    {
        Presence.registerCallback(callback)
    }

    fun unregisterPresenceMonitoring()
    {
        Presence.unregisterCallback(callback)
    }

    private fun onPresenceChanged(data: PresenceData)
    {
        // Presence changes of users who were not picked are ignored.
        if (memberList.any { it.id == data.id }) dataChangedHandler.safeInvoke()
    }

    /**
     * A member already picked is not added again.
     */
    fun add(member: AvatarMember)
    {
        // Duplicates are found by id, not by equals.
        if (memberList.none { it.id == member.id }) memberList.add(member)
    }

    /**
     * Removes the member with the same id.
     */
    fun remove(member: AvatarMember)
    {
        // Removes every entry with that id, even if the instances differ.
        memberList.removeAll { it.id == member.id }
    }

    // region IndexablePageableModel
    override val hasPrevious: Boolean
        get() = false

    /**
     * Always false, since the list holds only local picks and has no further pages.
     */
    override val hasNext: Boolean
        get() = false

    override val count: Int
        get() = memberList.size

    override val loadStrategy: Int
        get() = 0

    override fun getItem(index: Int): AvatarMember = memberList[index]

    /**
     * Matches by equals, unlike add and remove which match by id. Returns -1 when the item is
     * absent.
     */
    override fun getItemPosition(item: AvatarMember): Int = memberList.indexOf(item)

    /**
     * Iterates over a snapshot, so add or remove during iteration does not affect the loop.
     */
    override fun iterator(): Iterator<AvatarMember> = memberList.toList().iterator()

    override fun clear()
    {
        memberList.clear()
    }

    override fun fetchPrevious(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>)
    {
        // Reports success with zero new items. onError is never called.
        MNCallback.safeInvoke(onSuccess, 0)
    }

    override fun fetchNext(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>)
    {
        MNCallback.safeInvoke(onSuccess, 0)
    }
    // endregion
}

package com.syrino.android.models.data.chat

import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.datacore.contracts.PageableModel
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.json.data.chat.ChatUnreadCountData
import com.syrino.android.models.json.data.chat.ConversationData
import com.syrino.android.presenters.NotificationManager
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber

/**
 * The current user's conversations in the current network, newest first, loaded a page at a time
 * (optionally filtered by searchTerm). Each conversation is kept once, by id, and the same
 * instance is handed out everywhere, so a conversation opened from a link or a notification is the
 * one the list shows.
 */
object Conversations : IndexablePageableModel<Conversation>
{
    private const val PAGE_SIZE = 20

    private val conversationList = mutableListOf<Conversation>()
    private var nextPage = PageableModel.FIRST_PAGE
    private var isFetching = false

    /**
     * Unread totals from the last realtime update; null until one arrives.
     */
    private var realtimeUnreadCount: Int? = null
    private var realtimeNetworkHasUnread: Boolean? = null

    /**
     * Filters the list; set it, then clear() and fetch again.
     */
    @JvmStatic
    var searchTerm: String = ""

    /**
     * Called after any change that did not come from a page fetch (realtime, removal, update).
     */
    @JvmStatic
    var conversationUpdatedListener: (() -> Unit)? = null

    // region Pageable
    override val hasPrevious: Boolean
        get() = false

    override var hasNext: Boolean = true
        private set

    override val count: Int
        get() = conversationList.size

    override val loadStrategy: Int
        get() = 2

    override fun getItem(index: Int): Conversation = conversationList[index]

    override fun getItemPosition(item: Conversation): Int = conversationList.indexOf(item)

    override fun iterator(): Iterator<Conversation> = conversationList.toList().iterator()

    /**
     * Forgets every loaded conversation and starts paging again from the first page.
     */
    override fun clear()
    {
        conversationList.forEach { it.unregisterReceiver() }
        conversationList.clear()
        nextPage = PageableModel.FIRST_PAGE
        hasNext = true
        isFetching = false
        realtimeUnreadCount = null
        realtimeNetworkHasUnread = null
    }

    override fun fetchPrevious(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>)
    {
        MNCallback.safeInvoke(onSuccess, 0)
    }

    /**
     * Loads the next page; onSuccess gets the number of conversations added. A fetch while one is
     * running, or with nothing left to load, adds nothing.
     */
    override fun fetchNext(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>)
    {
        if (!hasNext || isFetching)
        {
            MNCallback.safeInvoke(onSuccess, 0)
            return
        }

        isFetching = true
        val page = nextPage
        NetworkPresenter.getConversations(
            handler,
            page,
            PAGE_SIZE,
            searchTerm.ifBlank { null },
            { onPageFetched(page, onSuccess, it) },
            { onPageFailed(onError, it) })
    }

    private fun onPageFetched(page: Int, onSuccess: MNConsumer<Int>, result: ListData<ConversationData>)
    {
        isFetching = false
        // A page that arrives after clear() belongs to an old query.
        if (page != nextPage) return

        var added = 0
        for (data in result.items)
        {
            if (registerConversation(Conversation.create(data), false)) added++
        }

        nextPage++
        hasNext = result.items.size >= PAGE_SIZE
        Timber.d("Fetched ${result.items.size} Conversations (page $page)")
        MNCallback.safeInvoke(onSuccess, added)
    }

    private fun onPageFailed(onError: MNConsumer<CommandError>, error: CommandError)
    {
        isFetching = false
        Timber.w("Could not fetch conversations: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }
    // endregion

    // region Lookup
    @JvmStatic
    fun findConversationById(conversationId: Long): Conversation? =
        conversationList.firstOrNull { !it.isNew && it.id == conversationId }

    /**
     * The one-to-one conversation with this member, if loaded.
     */
    @JvmStatic
    fun findCachedPairConversation(member: PersonThinData?): Conversation?
    {
        if (member == null) return null
        return conversationList.firstOrNull { it.isSingleUser && it.pairedMember?.id == member.id }
    }

    /**
     * The group conversation with exactly these members (the current user aside), if loaded.
     */
    @JvmStatic
    fun findCachedGroupConversation(members: List<PersonThinData>): Conversation?
    {
        val memberIds = members.map { it.id }.toSet()
        return conversationList.firstOrNull { conversation ->
            conversation.isGroupChat && conversation.pairedMembers.map { it.id }.toSet() == memberIds
        }
    }

    /**
     * Delivers the loaded conversation, or fetches it from the server and keeps it.
     */
    @JvmStatic
    fun getOrFetch(handler: SubscriptionHandler?, conversationId: Long,
                   onSuccess: MNConsumer<Conversation>, onError: MNConsumer<CommandError>)
    {
        findConversationById(conversationId)?.let {
            MNCallback.safeInvoke(onSuccess, it)
            return
        }

        NetworkPresenter.getConversation(handler, conversationId, { data ->
            val conversation = Conversation.create(data)
            registerConversation(conversation, true)
            MNCallback.safeInvoke(onSuccess, findConversationById(data.id) ?: conversation)
        }, onError)
    }
    // endregion

    // region Changes
    /**
     * Adds a conversation that has a server id and is not loaded yet; atFront puts it first, as
     * the most recent. Returns false when it was not added.
     */
    @JvmStatic
    fun registerConversation(conversation: Conversation, atFront: Boolean): Boolean
    {
        if (conversation.isNew || findConversationById(conversation.id) != null) return false

        if (atFront) conversationList.add(0, conversation) else conversationList.add(conversation)
        // its channel's messages and typing reach it from now on (clear and removal unregister it)
        conversation.registerReceiver()
        if (atFront) notifyUpdated()
        return true
    }

    @JvmStatic
    fun removeConversationById(conversationId: Long)
    {
        val conversation = findConversationById(conversationId) ?: return
        conversation.unregisterReceiver()
        conversationList.remove(conversation)
        notifyUpdated()
    }

    /**
     * Drops the one-to-one conversation with a member, e.g. once the member is blocked.
     */
    @JvmStatic
    fun removeConversationWithMember(memberId: Long)
    {
        val removed = conversationList.filter { it.isSingleUser && it.pairedMember?.id == memberId }
        if (removed.isEmpty()) return

        removed.forEach { it.unregisterReceiver() }
        conversationList.removeAll(removed)
        notifyUpdated()
    }

    @JvmStatic
    fun forceUpdate()
    {
        notifyUpdated()
    }

    /**
     * Takes the unread totals of the current network and the unread count of the conversation
     * the realtime event names, on the UI thread (realtime events arrive off it).
     */
    @JvmStatic
    fun updateFromRealtime(payload: ChatUnreadCountData) = AppUtil.runOnUiThread {
        if (payload.isEmpty() || !Community.isCurrent(payload.networkId)) return@runOnUiThread

        realtimeUnreadCount = payload.unreadTotalMessageCount
        realtimeNetworkHasUnread = payload.networkHasUnreadConversations
        findConversationById(payload.conversationId)?.updateFromRealtime(payload)

        notifyUpdated()
        NotificationManager.broadcastNotificationUpdate()
    }

    private fun notifyUpdated()
    {
        conversationUpdatedListener?.invoke()
    }
    // endregion

    // region Unread
    /**
     * Unread messages in the user's own (pair and group) chats: the realtime total when one has
     * arrived, otherwise the sum over the loaded conversations.
     */
    @JvmStatic
    fun getUnreadMessageCount(): Int =
        realtimeUnreadCount ?: conversationList.filter { !it.isAllMemberChat }.sumOf { it.unreadCount }

    @JvmStatic
    fun hasUnreadMessages(): Boolean = getUnreadMessageCount() > 0

    /**
     * Unread messages in the all-member chats, which show a dot rather than a count.
     */
    @JvmStatic
    fun hasUnreadNetworkMessages(): Boolean =
        realtimeNetworkHasUnread ?: conversationList.any { it.isAllMemberChat && it.isUnread }
    // endregion
}

/*
 * Backs the start-chat picker with rows fetched a page of 20 at a time from a space, or built once
 * from a given list and rebuilt on clear. Rows are de-duplicated by member id and can leave out
 * the current user, locally and, for space fetches, on the server too. A generation counter bumped
 * by clear discards replies to requests sent before it. The selection methods mark rows selected
 * or disabled in place.
 */
package com.syrino.android.models.data.chat.start

import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.datacore.contracts.PageableModel
import com.syrino.android.models.component.chat.start.ChatStartMemberModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber

/**
 * The member rows of the start-chat picker: either the members of a space, fetched a page at a
 * time and filtered by a search term, or a fixed list given up front.
 */
class ChatStartMemberList private constructor(private val spaceId: Long?) : IndexablePageableModel<ChatStartMemberModel>
{
    companion object
    {
        private const val PAGE_SIZE = 20

        /**
         * The members of a space, fetched from the server.
         */
        @JvmStatic
        fun create(spaceId: Long): ChatStartMemberList = ChatStartMemberList(spaceId)

        /**
         * A fixed list of members; nothing is fetched.
         */
        @JvmStatic
        fun createFromList(members: List<PersonThinData>): ChatStartMemberList = ChatStartMemberList(null).apply {
            // Kept so clear() can rebuild the rows without a fetch.
            fixedMembers = members
            addMembers(members)
            hasNext = false
        }
    }

    private val items = mutableListOf<ChatStartMemberModel>()
    private var fixedMembers: List<PersonThinData> = emptyList()
    private var nextPage = PageableModel.FIRST_PAGE
    private var searchTerm = ""
    private var excludeCurrentUser = false
    /**
     * Bumped on every clear(). A fetch remembers the value it started with, to spot replies that
     * arrive after a clear.
     */
    private var generation = 0

    // region IndexablePageableModel
    override val hasPrevious: Boolean
        get() = false

    override var hasNext: Boolean = true
        private set

    override val count: Int
        get() = items.size

    override val loadStrategy: Int
        get() = 2

    override fun getItem(index: Int): ChatStartMemberModel = items[index]

    override fun getItemPosition(item: ChatStartMemberModel): Int = items.indexOf(item)

    /**
     * Iterates over a snapshot copy, so rows added or removed meanwhile do not change the
     * iteration.
     */
    override fun iterator(): Iterator<ChatStartMemberModel> = items.toList().iterator()

    /**
     * Drops the rows; a space list fetches again from its first page, a fixed list is rebuilt.
     */
    override fun clear()
    {
        items.clear()
        nextPage = PageableModel.FIRST_PAGE
        generation++
        if (spaceId == null)
        {
            addMembers(fixedMembers)
            hasNext = false
        }
        else
        {
            hasNext = true
        }
    }

    override fun fetchPrevious(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>)
    {
        // There are never earlier pages, so this always reports zero added rows.
        MNCallback.safeInvoke(onSuccess, 0)
    }

    override fun fetchNext(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>)
    {
        if (spaceId == null || !hasNext)
        {
            MNCallback.safeInvoke(onSuccess, 0)
            return
        }

        val page = nextPage
        // The page and generation are captured now, because both may change before the reply
        // arrives.
        val requestGeneration = generation
        val excludedIds: List<Long>? = if (excludeCurrentUser && User.hasCurrent()) listOf(User.current().id) else null
        // A reply from before the latest clear() is dropped and reported as zero added, not as an
        // error.
        NetworkPresenter.getSpaceAllMembers(
            handler,
            spaceId,
            page,
            PAGE_SIZE,
            null,
            null,
            searchTerm,
            excludedIds,
            { if (requestGeneration == generation) onPageFetched(page, onSuccess, it) else MNCallback.safeInvoke(onSuccess, 0) },
            { error ->
                Timber.w("Could not fetch chat members: ${error.message}")
                // The page and hasNext stay unchanged, so fetching again asks for the same page.
                MNCallback.safeInvoke(onError, error)
            })
    }

    private fun onPageFetched(page: Int, onSuccess: MNConsumer<Int>, result: ListData<MemberData>)
    {
        // A page that is no longer the next one was already handled.
        if (page != nextPage) return

        // The count of rows actually added can fall below the page size when duplicates or the
        // current user are skipped.
        val added = addMembers(result.items)
        // hasNext uses the raw page size. A page of 20 items keeps it true and a page of 13 ends
        // paging, so an exact final page of 20 costs one more fetch that returns none.
        nextPage++
        hasNext = result.items.size >= PAGE_SIZE
        MNCallback.safeInvoke(onSuccess, added)
    }
    // endregion

    /**
     * A new search term applies from the next clear() and fetch.
     */
    fun setSearchTerm(term: String)
    {
        // Trimmed, so surrounding spaces are not sent to the server.
        searchTerm = term.trim()
    }

    /**
     * Keeps the current user out of the rows, so they cannot pick themselves.
     */
    fun excludeCurrentUser(exclude: Boolean)
    {
        excludeCurrentUser = exclude
        if (exclude && User.hasCurrent())
        {
            // Removes an already listed current user at once; later additions skip them through
            // addMembers.
            items.removeAll { it.memberData.id == User.current().id }
        }
    }

    // region Selection
    fun selectMemberAt(index: Int)
    {
        items.getOrNull(index)?.setSelected(true)
    }

    fun selectMember(member: PersonThinData)
    {
        // Matches by id, not by object, so a member taken from another list still selects its row
        // here.
        items.filter { it.memberData.id == member.id }.forEach { it.setSelected(true) }
    }

    fun deselectMember(member: PersonThinData)
    {
        items.filter { it.memberData.id == member.id }.forEach { it.setSelected(false) }
    }

    /**
     * Once the group is full, the rows not picked can no longer be tapped.
     */
    fun disableAllUnselected()
    {
        items.filter { !it.isSelected }.forEach { it.markDisabled() }
    }

    fun enableAll()
    {
        items.forEach { it.markEnabled() }
    }
    // endregion

    private fun addMembers(members: List<PersonThinData>): Int
    {
        var added = 0
        for (member in members)
        {
            // Skips the current user when excluded, and any id already listed, so overlapping
            // pages add no duplicate rows.
            if (excludeCurrentUser && User.hasCurrent() && member.id == User.current().id) continue
            if (items.any { it.memberData.id == member.id }) continue

            items.add(ChatStartMemberModel().setMemberData(member))
            added++
        }
        return added
    }
}

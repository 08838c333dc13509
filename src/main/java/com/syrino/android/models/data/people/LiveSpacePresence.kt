/*
 * Pages through a live space's members 20 at a time into flat participant rows: a speaker header
 * and the host, then a separator, a listeners header and listener avatars. A set of seen ids keeps
 * listeners from repeating across pages and live adds, and remove() drops a section's header and
 * separator along with its last avatar. clear() resets paging to page 1, where the host layout is
 * built.
 */
package com.syrino.android.models.data.people

import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.extensions.getString
import com.syrino.android.features.live.data.ParticipantItem
import com.syrino.android.features.live.data.ParticipantSectionItem
import com.syrino.android.features.live.data.ParticipantSeparatorItem
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.safeInvoke
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber

class LiveSpacePresence private constructor(
    private val liveSpace: LiveSpace
) : SpacePresence<ParticipantItem>() {

    companion object {
        @JvmStatic
        fun createForSpace(space: LiveSpace) = LiveSpacePresence(space)
    }

    private var currentPage : Int = 1
    private val listenerIdSet: MutableSet<Long> = mutableSetOf()

    /**
     * True only when the last row is an avatar whose isHost is false; an empty list or a header
     * row gives false, which triggers adding the listeners header.
     */
    private val isLastListener: Boolean
        get() = (memberList.lastOrNull() as? AvatarMember)?.isHost == false

    override fun clear() {
        super.clear()

        listenerIdSet.clear()

        currentPage = 1
    }

    override fun fetchNext(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>) {
        if (!this.hasNext) {
            Timber.d("All Live Space Members have been loaded. Nothing more to paginate...")

            onSuccess.safeInvoke(0)
            return
        }

        // Page size of 20 members
        this.liveSpace.getMembers(
            handler,
            this.currentPage,
            20,
            { data ->
                Timber.d("Fetched ${data.items.size} Live Space Members...")

                this.hasNext = data.items.isNotEmpty()

                // On page 1 a leading host goes under the speaker header and is taken out of the
                // page, so the count passed to onSuccess excludes it; the hasNext check guards
                // first() on an empty page.
                if (hasNext && (currentPage == 1) && (data.items.first().membership.role == "host")) {
                    memberList.add(0, ParticipantSectionItem().apply { role = getString(R.string.speaker) })
                    memberList.add(AvatarMember.createForPerson(data.items.first()))
                    data.items.removeFirst()
                }

                // Example: on page 1, after the host row a separator and listeners header follow;
                // on page 2 the last row is a listener avatar, so none is added.
                if (!isLastListener && data.items.isNotEmpty()) {
                    memberList.add(ParticipantSeparatorItem())
                    memberList.add(ParticipantSectionItem().apply { role = getString(R.string.listeners) })
                }

                if (data.items.isNotEmpty()) {
                    data.items.forEach {
                        // Already-seen ids add no row.
                        if (this.listenerIdSet.add(it.id)) {
                            memberList.add(AvatarMember.createForPerson(it))
                        }
                    }
                }

                currentPage++
                onSuccess.safeInvoke(data.items.size)
            },
            {
                Timber.e("Could not perform Live Space presence fetch: ${it.message}")
                onError.safeInvoke(it)
            },
        )
    }

    fun remove(userId: Long): Int {
        val memberIndex = memberList.indexOfFirst { (it as? AvatarMember)?.id == userId }

        if (memberIndex > -1) {
            val member = memberList[memberIndex] as AvatarMember
            val previousItem = memberList.getOrNull(memberIndex - 1)
            val nextItem = memberList.getOrNull(index = memberIndex + 1)

            memberList.removeAt(memberIndex)
            listenerIdSet.remove(userId)

            // No avatar on either side means the member was alone in its section. Example: from
            // [speaker, host, separator, listeners, L], removing L drops the listeners header,
            // then the trailing separator; removing the host drops the speaker header, then the
            // leading separator.
            if (nextItem !is AvatarMember && previousItem !is AvatarMember) {
                memberList.remove(previousItem)

                if (!member.isHost) {
                    memberList.removeLastOrNull()
                } else if (memberList.firstOrNull() is ParticipantSeparatorItem) {
                    memberList.removeFirstOrNull()
                }
            }
        }

        return memberIndex
    }

    fun add(user: ParticipantItem) {
        // Live adds are ignored until at least one page has been fetched.
        if (currentPage > 1) {
            if (!isLastListener) {
                memberList.add(ParticipantSeparatorItem())
                memberList.add(ParticipantSectionItem().apply { role = getString(R.string.listeners) })
            }

            if (user is AvatarMember && this.listenerIdSet.add(user.id)) {
                memberList.add(user)
            }
        }
    }
}

/*
 * Holds the members of a space, the network or a conversation as avatars, loaded in a single
 * request through NetworkPresenter using a space id and a tag id. The first successful fetch sets
 * hasNext to false, so later fetchNext calls report 0 until clear() runs. While monitoring is
 * registered, each presence update that reports a member online moves that member to the front and
 * then calls dataChangedHandler.
 */
package com.syrino.android.models.data.people

import com.syrino.android.managers.session.Presence
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.models.json.data.PresenceData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.safeInvoke
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber

class MemberPresence private constructor(
    private val spaceId: Long,
    private val tagId: Long
) : SpacePresence<AvatarMember>() {

    companion object {
        @JvmStatic
        fun empty() = MemberPresence(-1, -1)

        @JvmStatic
        fun createForNetwork() = MemberPresence(Community.current().id, -1)

        /**
         * secondarySpaceId is passed through as the tag id, defaulting to -1 like the other
         * factories.
         */
        @JvmStatic
        fun createForSpace(spaceId: Long, secondarySpaceId: Long = -1)
                = MemberPresence(spaceId, secondarySpaceId)

        @JvmStatic
        fun createForConversation(conversation: Conversation): MemberPresence {
            if (conversation.isSingleUser)
                Timber.w("Member presence model was created for a pair chat!")

            // The conversation id is used as the space id.
            return MemberPresence(conversation.id, -1)
        }
    }

    /**
     * Called after every online presence update, even when that member is not in the list.
     */
    var dataChangedHandler : MNAction? = null

    override fun fetchNext(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>) {
        if (!this.hasNext) {
            Timber.d("Member Presence has been loaded. Nothing more to paginate.")

            onSuccess.safeInvoke(0)
            return
        }

        NetworkPresenter.getSpacePresenceMembers(
            handler,
            spaceId,
            tagId,
            onSuccess = { data ->
                Timber.d("Fetched ${data.items.size} Members...")

                this.hasNext = false
                this.memberList.addAll(data.items.map { AvatarMember.createForPerson(it) })

                onSuccess.safeInvoke(data.items.size)
            },
            onError = {
                Timber.e("Could not perform member presence fetch: ${it.message}")
                onError.safeInvoke(it)
            },
        )
    }

    /**
     * Kept in a field so unregisterPresenceMonitoring passes the same instance that
     * registerPresenceMonitoring registered.
     */
    private val callback = MNConsumer<PresenceData> {
        moveOnlineMemberToTop(it)
    }

    fun registerPresenceMonitoring() {
        Presence.registerCallback(callback)
    }

    fun unregisterPresenceMonitoring() {
        Presence.unregisterCallback(callback)
    }

    private fun moveOnlineMemberToTop(data: PresenceData) {
        if (!data.isOnline) {
            return
        }
        // Example: with [A, B, C], C coming online gives [C, A, B]; offline updates leave the
        // order untouched.
        val foundMember = memberList.firstOrNull { member -> member.id == data.id }
        if (foundMember != null) {
            memberList.remove(foundMember)
            memberList.add(0, foundMember)
        }

        dataChangedHandler.safeInvoke()
    }

}

/*
 * Passes presence-channel members to Presence. Each member's info JSON is deserialized, given the
 * online flag and sent to Presence.updateFromRealtime, and initialize marks every member in the
 * set as online.
 */
package com.syrino.android.presenters.network.pusher.events

import com.syrino.android.managers.session.Presence
import com.syrino.android.presenters.utils.JsonConverter
import com.pusher.client.channel.User

class PresenceEvent(val channelName: String = "") {
    fun initialize(users: Set<User>) {
        users.forEach { parseAndProcess(true, it) }
    }

    fun parseAndProcess(isOnline: Boolean, user: User) {
        JsonConverter.deserializePresenceData(user.info).let {
            it.isOnline = isOnline
            Presence.updateFromRealtime(it)
        }
    }
}

/*
 * Holds the member and first-message time for an attribution row, plus the profile click handler
 * set through a chainable setter.
 */
package com.syrino.android.models.component.chat.detail

import com.syrino.android.models.json.data.MemberData
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * The sender's avatar, name and time above a run of their messages (ChatAttributionComponent). A
 * tap on them reports the member's id.
 */
class ChatAttributionModel : ChatComponentModel()
{
    var member: MemberData = MemberData()

    /**
     * ISO 8601 time of the first message of the run.
     */
    var timestamp: String = ""

    var hasTimestamp: Boolean = true

    var onUserProfileClickHandler: MNConsumer<Long>? = null
        private set

    fun setOnUserProfileClickHandler(handler: MNConsumer<Long>?): ChatAttributionModel
    {
        onUserProfileClickHandler = handler
        return this
    }

    override fun copy(source: ChatComponentModel)
    {
        super.copy(source)
        (source as? ChatAttributionModel)?.let {
            member = it.member
            timestamp = it.timestamp
        }
    }
}

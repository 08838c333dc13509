/*
 * Holds the timestamp a date separator shows. copy takes the timestamp only, so hasTimestamp stays
 * as this component set it.
 */
package com.syrino.android.models.component.chat.detail

/**
 * The date line between two runs of messages far apart in time (ChatSeparatorComponent).
 */
class ChatSeparatorModel : ChatComponentModel()
{
    /**
     * ISO 8601 time of the first message after the separator.
     */
    var timestamp: String = ""

    var hasTimestamp: Boolean = true

    override fun copy(source: ChatComponentModel)
    {
        super.copy(source)
        (source as? ChatSeparatorModel)?.let { timestamp = it.timestamp }
    }
}

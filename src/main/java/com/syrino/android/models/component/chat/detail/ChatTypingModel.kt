/*
 * Tracks who is typing from TypingEventData, keyed by user id, and builds the indicator text from
 * that set.
 */
package com.syrino.android.models.component.chat.detail

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.json.data.PersonTinyData
import com.syrino.android.models.json.data.chat.TypingEventData

/**
 * The "who is typing" line of a conversation (ChatTypingComponent), kept from the typing events
 * other members send.
 */
class ChatTypingModel : BaseComponentModel<ChatTypingModel>()
{
    /**
     * The members typing now, by id, in the order they started.
     */
    private val typingUsers = LinkedHashMap<Long, PersonTinyData>()

    val anyUsersTyping: Boolean
        get() = typingUsers.isNotEmpty()

    /**
     * A typing event adds its member; a stopped-typing event removes them.
     */
    fun processTypingEvent(event: TypingEventData)
    {
        // Empty events change nothing.
        if (event.isEmpty()) return

        // Putting a user who is already present updates their data but keeps their place, since a
        // LinkedHashMap keeps first insertion order.
        if (event.typing) typingUsers[event.user.id] = event.user
        else typingUsers.remove(event.user.id)
    }

    fun removeTypingUser(user: PersonTinyData)
    {
        typingUsers.remove(user.id)
    }

    /**
     * "Ann is typing…", "Ann and Bo are typing…", or "3 people are typing…"; empty when nobody
     * types.
     */
    fun buildIndicatorText(): String
    {
        // Each name is the first name, or the full name when the first name is blank. For example,
        // four typists give "4 people are typing…".
        val names = typingUsers.values.map { it.firstName.ifBlank { it.name } }
        return when (names.size)
        {
            0    -> ""
            1    -> "${names[0]} is typing…"
            2    -> "${names[0]} and ${names[1]} are typing…"
            else -> "${names.size} people are typing…"
        }
    }
}

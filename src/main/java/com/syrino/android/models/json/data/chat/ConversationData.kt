/*
 * Holds one conversation read from JSON, including its last message and unread count. The age
 * values parse lastMessageAt on each read, the same way ChatMessageData does. updateFromRealtime
 * applies one incoming message to the local copy, and copyFrom overwrites this object with another
 * conversation's values so that existing references see the new data.
 */
package com.syrino.android.models.json.data.chat

import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.parseAsISO8601
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.presenters.time.TimeWizard

class ConversationData: JsonData() {
    @JvmField @SerializedName("muted") var isMuted = false
    @JvmField @SerializedName("unread_message_count") var unreadMessageCount: Int = 0
    @JvmField @SerializedName("id") var id: Long = -1
    @JvmField @SerializedName("title") var title: String = ""
    @JvmField @SerializedName("channel_name") var channelName: String = ""
    @JvmField @SerializedName("type") var type: String = "Pair"
    @JvmField @SerializedName("avatar_urls") var avatarUrls: List<String> = mutableListOf()
    @JvmField @SerializedName("member_count") var memberCount = -1
    @JvmField @SerializedName("other_user_ids") var otherUserIds: List<Long> = mutableListOf()
    @JvmField @SerializedName("created_at") var createdAt: String = ""
    @JvmField @SerializedName("updated_at") var updatedAt: String = ""
    @JvmField @SerializedName("last_message_at") var lastMessageAt: String = ""
    @JvmField @SerializedName("last_message") var lastMessage: ChatMessageData = ChatMessageData()
    @JvmField @SerializedName("users") var users: List<PersonThinData> = mutableListOf()

    override fun isEmpty(): Boolean = id <= -1

    val lastMessageEpoch: Long // in seconds
        get() = lastMessageAt.parseAsISO8601().toEpochSecond()

    /**
     * Measured against the current local time, so the value grows between reads.
     */
    val lastMessageAgeInSeconds: Long // in seconds, relative to now
        get() = TimeWizard.getLocalDateTime().toEpochSecond() - lastMessageEpoch

    /**
     * Updates local data from the backend to reflect the latest message sent to the server, and the number of unread
     * messages
     *
     */
    fun updateFromRealtime(message: ChatMessageData) {
        // Copying createdAt here keeps lastMessageEpoch and lastMessageAgeInSeconds in step with
        // the new lastMessage.
        lastMessageAt = message.createdAt
        // Adds one per call, whatever message is passed, so passing the same message twice counts
        // it twice.
        unreadMessageCount++
        lastMessage = message
    }

    /**
     * Copies every serialized field except otherUserIds, which keeps its current value.
     */
    fun copyFrom(data: ConversationData) {
        id = data.id
        title = data.title
        channelName = data.channelName
        memberCount = data.memberCount
        type = data.type
        // The list is assigned by reference, so this object and data share it.
        avatarUrls = data.avatarUrls
        isMuted = data.isMuted
        createdAt = data.createdAt
        updatedAt = data.updatedAt
        lastMessageAt = data.lastMessageAt
        unreadMessageCount = data.unreadMessageCount
        // Shares the same ChatMessageData object as data rather than a copy.
        lastMessage = data.lastMessage
        // Builds a new list, so replacing data.users later leaves this list alone; the
        // PersonThinData elements are still shared.
        users = data.users.toMutableList()
    }
}

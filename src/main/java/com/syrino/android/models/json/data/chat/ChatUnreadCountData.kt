/*
 * Holds unread message counts for one conversation and for its whole network, together with the
 * ids involved. Emptiness depends only on networkId, so a record that has a conversation id but no
 * network id still counts as empty.
 */
package com.syrino.android.models.json.data.chat

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class ChatUnreadCountData: JsonData() {
    @SerializedName("network_has_unread_conversations") var networkHasUnreadConversations: Boolean = false
    @SerializedName("unread_message_count") var unreadConversationMessageCount: Int = 0
    @SerializedName("network_unread_message_count") var unreadTotalMessageCount: Int = 0
    @SerializedName("network_id") var networkId: Long = -1
    @SerializedName("conversation_id") var conversationId: Long = -1
    @SerializedName("sender_id") var senderId: Long = -1

    override fun isEmpty(): Boolean = networkId <= -1

}

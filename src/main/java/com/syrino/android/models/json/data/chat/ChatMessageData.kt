/*
 * Holds one chat message read from JSON and derives the timing values used to group messages in a
 * chat. createdAtEpoch turns the ISO-8601 createdAt string into epoch seconds, ageInSeconds
 * measures that against the current local time, and the two threshold checks compare the ages of
 * two messages against limits from AppConfig.
 */
package com.syrino.android.models.json.data.chat

import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.parseAsISO8601
import com.syrino.android.extensions.toFancyString
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.presenters.time.TimeWizard
import kotlin.math.abs

class ChatMessageData: JsonData() {
    @JvmField @SerializedName("conversation") var conversation: ConversationData? = null
    @JvmField @SerializedName("has_overflow") var hasOverflow = false
    @JvmField @SerializedName("id") var id: Long = -1
    @JvmField @SerializedName("conversation_id") var conversationId: Long = -1
    @JvmField @SerializedName("created_at") var createdAt: String = ""
    @JvmField @SerializedName("user") var user: MemberData = MemberData()
    @JvmField @SerializedName("type") var type: String = "text"
    @JvmField @SerializedName("html_text") var htmlText: String = ""
    @JvmField @SerializedName("link") var link: String = ""
    @JvmField @SerializedName("file_name") var fileName: String = ""
    @JvmField @SerializedName("image_url") var thumbnailUrl: String = ""

    /**
     * The default id of -1 marks a message that was never filled in, so any id of -1 or below
     * counts as empty.
     */
    override fun isEmpty(): Boolean = id <= -1

    override fun toString(): String {
        return this.toFancyString(linkedMapOf(
                "ID" to id,
                "Conversation ID" to conversationId,
                "User" to user,
                "Type" to type))
    }

    /**
     * Parsed again from the createdAt string on each read; no value is cached.
     */
    val createdAtEpoch: Long //in seconds
        get() = createdAt.parseAsISO8601().toEpochSecond()

    /**
     * Grows as time passes: a message created at epoch 1000 that is read at local time 1090 gives
     * 90.
     */
    val ageInSeconds: Long //in seconds, relative to now
        get() = TimeWizard.getLocalDateTime().toEpochSecond() - createdAtEpoch

    val creatorId: Long
        get() = user.id

    val isCurrentUser: Boolean
        get() = user.id == User.current().id

    /**
     * Both ages use the same current time, so their difference is the gap between creation times.
     * For example, ages 30 and 400 give 370, which exceeds a limit of 300. The comparison is
     * strict, so a gap exactly equal to the limit stays in the same set, and abs makes the
     * argument order irrelevant.
     */
    fun exceedsGapThreshold(otherMessage: ChatMessageData): Boolean {
        //If the difference is greater than threshold it is considered 2 separate sets
        return abs(otherMessage.ageInSeconds - ageInSeconds) > AppConfig.chatSetGapSeconds
    }

    /**
     * Uses the same gap arithmetic as exceedsGapThreshold, but against
     * AppConfig.chatSeparatorSeconds.
     */
    fun exceedsSeparatorThreshold(otherMessage: ChatMessageData): Boolean {
        //True if the age difference between the messages is greater than the separator threshold
        return abs(otherMessage.ageInSeconds - ageInSeconds) > AppConfig.chatSeparatorSeconds
    }
}

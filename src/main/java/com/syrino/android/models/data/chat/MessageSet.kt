package com.syrino.android.models.data.chat

import com.syrino.android.extensions.parseAsISO8601
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.chat.ChatMessageData
import kotlin.math.abs

/**
 * This class represents a continuous set of messages sent by a single user.
 *
 */
class MessageSet private constructor() : Iterable<ChatMessageData> {

    private val messages: MutableList<ChatMessageData> = mutableListOf()


    val isEmpty get() = messages.isEmpty()

    /**
     * The Creator ID of the user that originated these messages
     */
    val creatorId get() = messages.first().creatorId

    /**
     * The User that originated these messages.
     */
    val creator: MemberData get() = messages.first().user

    /**
     * The ISO8601 timestamp of the time the first message in this set was created.
     */
    val createdAt get() = messages.first().createdAt

    /**
     * The first ChatMessageData in this set.
     */
    val firstMessage get() = messages.first()

    /**
     * The first ChatMessageData ID in this set.
     */
    val firstMessageId get() = firstMessage.id

    /**
     * The epoch timestamp of the first message in this set.
     */
    val firstMessageEpoch get() = firstMessage.createdAt.parseAsISO8601().toEpochSecond()

    /**
     * The last ChatMessageData in this set.
     */
    val lastMessage get() = messages.last()

    /**
     * The last ChatMessageData ID in this set.
     */
    val lastMessageId get() = lastMessage.id

    /**
     * The epoch timestamp of the last message in this set.
     */
    val lastMessageEpoch get() = lastMessage.createdAt.parseAsISO8601().toEpochSecond()

    /**
     * The number of messages included in this set.
     */
    val count get() = messages.size


    /**
     * Allows the MessageSet to be iterated over.
     *
     * @return a read-only iterator over the messages that are part of this MessageSet.
     */
    override fun iterator(): Iterator<ChatMessageData> = object : Iterator<ChatMessageData> {
        var index = 0

        override fun hasNext() = index < messages.size

        override fun next() = messages[index++]
    }


    /**
     * Checks to see if a certain ChatMessageData is part of this set (via ID).
     * Messages are considered to reside in this set if they contain an ID that matches.
     *
     * @param messageId The ID of the Message to check.
     * @return True if the Message is part of this set, False otherwise.
     */
    fun hasMessage(messageId: Long): Boolean {
        return messages.any { it.id == messageId }
    }

    /**
     * Retrieves the ChatMessageData at a given position.
     *
     * @param index The position of the ChatMessageData to Get.
     * @return The ChatMessageData at that position.
     */
    fun getMessage(index: Int): ChatMessageData {
        return messages[index]
    }

    /**
     * Adds a ChatMessageData to the MessageSet in the position it belongs (chronologically).
     *
     * @param message The message to be added to the set.
     */
    fun add(message: ChatMessageData) {
        //Add the message into the position it belongs, chronologically.
        var position = 0
        // The scan stops at the first message with an equal or later epoch, so a new message goes
        // before existing ones with the same timestamp. For example, adding epoch 20 to [10, 20,
        // 30] gives [10, 20(new), 20, 30]. Insertion is linear in the set size.
        while (position < messages.size) {
            if (messages[position].createdAtEpoch >= message.createdAtEpoch) {
                break
            }

            position++
        }
        messages.add(position, message)
    }

    /**
     * Removes a Message from the MessageSet if it is included.
     *
     * @param messageId The ChatMessageData ID to be removed.
     * @return True if the message was successfully removed, false otherwise.
     */
    fun removeMessage(messageId: Long): Boolean {
        // Removes every message with this ID, so duplicates are removed too; returns true if any
        // were removed.
        return messages.removeAll { it.id == messageId }
    }

    /**
     * Splits a new MessageSet from this one, starting from the provided timestamp.
     *
     * @param timestamp The epoch timestamp that will be used as the threshold to establish the new set.
     *
     * @return A new MessageSet that begins at the provided timestamp. If no message precedes the threshold, a blank, empty MessageSet is returned.
     */
    fun splitFrom(timestamp: Long): MessageSet {
        //Retrieve the messages that precede the threshold, and the messages that exceed it for this set.
        val (precedingMessages, exceedingMessages) = messages.partition { it.createdAtEpoch < timestamp }
        // When nothing precedes the threshold, this set is left unchanged and the returned set is
        // empty.
        if (precedingMessages.isEmpty()) {
            return MessageSet()
        }

        //Reconstruct this MessageSet to contain the messages that are chronologically *before* the threshold.
        messages.clear()
        messages.addAll(precedingMessages)

        //Build a new set with the messages that exceed the threshold.
        val newSet = MessageSet()
        newSet.messages.addAll(exceedingMessages)

        return newSet
    }

    /**
     * Checks whether the time between the other set's first message and this set's last message exceeds the separator threshold.
     *
     * @param otherSet The other MessageSet to check.
     *
     * @return True if the gap exceeds the threshold and warrants a new UI separator. Otherwise, false.
     */
    fun exceedsSeparatorThreshold(otherSet: MessageSet?): Boolean {
        // A null other set never counts as exceeding the threshold.
        return otherSet?.run {
            // The gap is measured from this set's last message to the other set's first message.
            // Ages are subtracted in seconds and taken as an absolute value, so the order of the
            // sets does not matter. The gap must be strictly greater than the threshold to count.
            return abs(firstMessage.ageInSeconds - this@MessageSet.lastMessage.ageInSeconds) > AppConfig.chatSeparatorSeconds
        } ?: false
    }


    companion object {
        /**
         * Creates and returns a new MessageSet with the provided ChatMessageData.
         *
         * @param firstMessage The ChatMessageData to associate with this empty MessageSet.
         *
         * @return A new MessageSet seeded with the provided ChatMessageData.
         */
        fun create(firstMessage: ChatMessageData): MessageSet {
            // Sets can only be created through create or splitFrom, so a set from create always
            // starts with one message.
            return MessageSet().apply {
                add(firstMessage)
            }
        }
    }

}

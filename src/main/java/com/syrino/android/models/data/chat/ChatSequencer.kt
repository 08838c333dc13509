package com.syrino.android.models.data.chat

import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.models.component.chat.detail.ChatAttributionModel
import com.syrino.android.models.component.chat.detail.ChatComponentModel
import com.syrino.android.models.component.chat.detail.ChatMessageModel
import com.syrino.android.models.component.chat.detail.ChatSeparatorModel
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler

/**
 * This class represents a Sequence of Messages built from a Conversation.
 *
 */
class ChatSequencer private constructor(private val conversation: Conversation) : IndexablePageableModel<ChatComponentModel> {

    private val chatItems: MutableList<ChatComponentModel> = mutableListOf()

    /**
     * The number of chat items currently in this sequence.
     */
    override val count get() = chatItems.size


    /**
     * Indicates if there is previous data to retrieve for this conversation.
     */
    override val hasPrevious get() = conversation.hasPrevious

    /**
     * Indicates if there is newer data to retrieve for this conversation.
     */
    override val hasNext get() = conversation.hasNext

    /**
     * The strategy type of the underlying Conversation instance.
     */
    override val loadStrategy get() = conversation.loadStrategy


    /**
     * Clears the Conversation of all loaded messages.
     */
    override fun clear() {
        // Both lists are cleared so the items never outlive the messages they were built from.
        chatItems.clear()
        conversation.clear()
    }

    /**
     * Retrieves previous data for this conversation.
     *
     * @param handler The handler to attach to the command.
     * @param onSuccess Callback for success. The number of new chat items will be provided if successful.
     * @param onError Callback for error. The error will be provided if unsuccessful.
     */
    override fun fetchPrevious(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>) {
        conversation.fetchPrevious(handler, {
            // The size is captured before rebuild because rebuild clears and refills the whole
            // list; the difference counts separators and attributions too, not only messages.
            val originalSize = chatItems.size
            rebuild()
            val newItemCount = chatItems.size - originalSize
            MNCallback.safeInvoke(onSuccess, newItemCount)
        }, onError)
    }

    /**
     * Retrieves newer data for this conversation.
     *
     * @param handler The handler to attach to the command.
     * @param onSuccess Callback for success. The number of new messages will be provided if successful.
     * @param onError Callback for error. The error will be provided if unsuccessful.
     */
    override fun fetchNext(handler: SubscriptionHandler, onSuccess: MNConsumer<Int>, onError: MNConsumer<CommandError>) {
        // Unlike fetchPrevious, this reports the count given by the conversation, not the change
        // in chat items.
        conversation.fetchNext(handler, {
            rebuild()
            MNCallback.safeInvoke(onSuccess, it)
        }, onError)
    }

    /**
     * Retrieves the message that exists at a given Index.
     *
     * @param index The position of the message to Get.
     * @return A ChatComponentModel representing the desired message.
     */
    override fun getItem(index: Int) = chatItems[index]

    /**
     * Retrieves the position of an item if it exists.
     *
     * @param item The item to find.
     * @return An integer index of the item's position, or -1 if the message does not exist.
     */
    override fun getItemPosition(item: ChatComponentModel) = chatItems.indexOf(item)


    /**
     * Rebuilds the ChatMessage list to match the contents of the Conversation.
     */
    fun rebuild() {
        // The list is rebuilt from scratch each time, so earlier item instances are discarded and
        // getItemPosition on an old item returns -1.
        chatItems.clear()

        var lastSet: MessageSet? = null
        //Step through each MessageSet to figure out what needs to go in the ChatItems list.
        conversation.forEach { currentSet ->
            //If there is no lastSet, or if this is a new MessageSet that exceeds the threshold for new separators, add a new one.
            if (lastSet == null || currentSet.exceedsSeparatorThreshold(lastSet)) {
                chatItems.add(ChatSeparatorModel().apply {
                    timestamp = currentSet.createdAt
                })
            }

            //Add an attribution component for this MessageSet.
            chatItems.add(ChatAttributionModel().apply {
                timestamp = currentSet.createdAt
                member = currentSet.creator
            })

            //Add the messages of the MessageSet.
            currentSet.forEach { message ->
                chatItems.add(ChatMessageModel().apply {
                    this.message = message
                })
            }

            // Only the immediately preceding set is compared, so separators depend on adjacent
            // gaps, not on the first set shown.
            lastSet = currentSet
        }
    }


    // Read-only iterator over the chat items
    override fun iterator(): Iterator<ChatComponentModel> = object : Iterator<ChatComponentModel> {
        // The index reads the live list, so a rebuild during iteration changes what the iterator
        // returns.
        var index = 0

        override fun hasNext() = index < chatItems.size

        override fun next() = chatItems[index++]
    }


    companion object {

        const val EMPTY_STATE_ITEM_OFFSET = 3
        const val TRANSITORY_AT_CONVERSATION_TOP_COMPONENT_OFFSET = 2

        @JvmStatic
        fun create(conversation: Conversation) = ChatSequencer(conversation)

    }
}

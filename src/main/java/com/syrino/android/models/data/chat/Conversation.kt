/*
 * Keeps one chat conversation: a ConversationData record plus its loaded messages, grouped into an
 * ordered list of MessageSet runs, with a set of message ids used to reject duplicates and to
 * report count. Companion factories build instances from server data, from chosen members, for a
 * live space or from partial data. The private companion helpers are the continuations of network
 * calls and realtime events; each changes the instance and then fires its stored listener
 * handlers. Paging goes backward only, anchored on the oldest loaded message, and realtime events
 * reach the instance only between registerReceiver and unregisterReceiver.
 */
package com.syrino.android.models.data.chat

import com.syrino.android.R
import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.extensions.firstOrElse
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.User
import com.syrino.android.models.data.content.DraftChat
import com.syrino.android.models.json.body.ChatMessageBody
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.json.data.chat.ChatMessageData
import com.syrino.android.models.json.data.chat.ChatRemovedData
import com.syrino.android.models.json.data.chat.ChatUnreadCountData
import com.syrino.android.models.json.data.chat.ConversationData
import com.syrino.android.models.json.data.chat.TypingEventData
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.models.utils.MemberUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.network.pusher.Realtime
import com.syrino.android.presenters.network.pusher.RealtimeEvent
import com.syrino.android.presenters.network.pusher.RealtimeSession
import com.syrino.android.presenters.network.pusher.events.ChatMessageEvent
import com.syrino.android.presenters.network.pusher.events.ChatRemovedEvent
import com.syrino.android.presenters.network.pusher.events.ChatTypingEvent
import com.syrino.android.presenters.network.pusher.triggers.ChatTypingTrigger
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.ChainedExecutor
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber

/**
 * The constructor is private, so every instance comes from a companion factory; the wrapped data
 * object is held by reference and changed in place by copyFrom and the network continuations.
 */
class Conversation private constructor(private val data: ConversationData)
    : IndexablePageableModel<MessageSet>
{
    /**
     * The private helpers here take the conversation as an explicit parameter and are passed as
     * lambdas from the instance methods below.
     */
    companion object
    {
        // Wraps a default ConversationData; no messages are seeded and hasPrevious stays true.
        @JvmStatic
        fun empty(): Conversation = Conversation(ConversationData())

        // Seeds messageList with the server's lastMessage so lastMessage and previewText work
        // before any page is fetched; hasPrevious stays true, so the first fetchPrevious pages
        // back from that message's set.
        @JvmStatic
        fun create(conversation: ConversationData): Conversation
        {
            val newConversation = Conversation(conversation)
            if (conversation.lastMessage.isNotEmpty())
            {
                newConversation.addMessage(conversation.lastMessage, false)
            }
            return newConversation
        }

        // Delegates with a one-element list, so memberCount becomes 2 and isSingleUser holds.
        @JvmStatic
        fun beginWithMember(member: Person): Conversation
        {
            return beginWithMembers(arrayListOf(member))
        }

        // Builds a conversation locally, not yet on the server, with type "Pair" and timestamps
        // taken from server time; hasPrevious is false, so fetchPrevious reports 0 without a
        // network call.
        @JvmStatic
        fun beginWithMembers(members: List<Person>): Conversation
        {
            val data = ConversationData()
            data.title = ""
            data.type = "Pair"
            // Avatar order follows the members list, so firstAvatarUrl is the first member's
            // avatar.
            data.avatarUrls = members.map { it.avatarUrl }
            data.createdAt = TimeKeeper.getInstance().getServerTimeISO8601()
            data.updatedAt = TimeKeeper.getInstance().getServerTimeISO8601()
            data.lastMessageAt = TimeKeeper.getInstance().getServerTimeISO8601()

            // memberCount is the members passed in plus the current user. With one member this is a
            // "Pair" with count 2, which isSingleUser treats as a one-to-one chat.
            data.users = members.map { it.toPersonThin() }
            data.memberCount = data.users.size + 1

            val conversation = Conversation(data)
            conversation.hasPrevious = false
            return conversation
        }

        // Only id and type are set; "LiveSpace" makes isAllMemberChat and isMultiUser true, so
        // sendChatMessage always sends by id for these, and hasPrevious stays true so paging uses
        // the given id.
        @JvmStatic
        fun beginForLiveSpace(id: Long): Conversation
        {
            val data = ConversationData()
            data.id = id
            data.type = "LiveSpace"
            data.createdAt = TimeKeeper.getInstance().getServerTimeISO8601()
            data.updatedAt = TimeKeeper.getInstance().getServerTimeISO8601()
            data.lastMessageAt = TimeKeeper.getInstance().getServerTimeISO8601()
            return Conversation(data)
        }

        // Unlike create, the partial data's lastMessage is not added to messageList, and paging is
        // switched off from the start.
        @JvmStatic
        fun beginWithPartialConversation(partialConversation : ConversationData): Conversation
        {
            val dataChat = Conversation(partialConversation)
            dataChat.hasPrevious = false
            return dataChat
        }

        // Each fetched item goes through addMessage with placeAtFront false, so duplicates are
        // skipped and older messages are filed into or before existing sets. onSuccess receives
        // the page size, not the count actually added. Example: a page of 20 gives onSuccess(20)
        // and hasPrevious stays true; a following empty page gives onSuccess(0) and hasPrevious
        // false.
        private fun onPreviousMessagesFetched(
            conversation: Conversation,
            onSuccess: MNConsumer<Int>,
            result: ListData<ChatMessageData>)
        {
            Timber.d("Fetched ${result.items.size} Messages...")

            if (result.size() > 0)
            {
                for (data in result.items)
                {
                    conversation.addMessage(data, false)
                }

                // The last set holds the newest loaded message, because older pages are inserted
                // at or before existing sets; data.lastMessage and updatedAt are reset from it.
                conversation.data.lastMessage = conversation.messageList.last().lastMessage
                conversation.data.updatedAt = conversation.data.lastMessage.createdAt
            }

            // A short page still leaves hasPrevious true; only an empty page ends paging, so the
            // final round trip returns nothing.
            conversation.hasPrevious = !result.items.isEmpty()

            MNCallback.safeInvoke(onSuccess, result.size())
            MNCallback.safeInvoke(conversation.onDataUpdatedHandler)
        }

        // The error is logged and forwarded unchanged; the conversation's state is not touched.
        private fun logPreviousFetchError(onError: MNConsumer<CommandError>, error: CommandError)
        {
            Timber.e("Could not fetch more messages: ${error.message}")
            MNCallback.safeInvoke(onError, error)
        }

        // When hasOverflow is set, the realtime payload is replaced by fetching the full message
        // by id through the current fragment's subscription handler. Both paths end in
        // onNewMessageRealtime. A failed fetch is only logged, so that message is not added.
        private fun handleMessageEvent(conversation: Conversation, messageData: ChatMessageData)
        {
            val onFetchSuccess = MNConsumer<ChatMessageData> { data -> onNewMessageRealtime(conversation, data) }
            if (messageData.hasOverflow)
            {
                NetworkPresenter.getMessage(
                    FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                    conversation.id,
                    messageData.id,
                    onFetchSuccess,
                    onError = { logOverflowFetchError(it) })
            }
            else
            {
                onFetchSuccess.accept(messageData)
            }
        }

        // Runs on the UI thread. placeAtFront true means a realtime message older than every
        // loaded set is dropped rather than prepended. The toast is shown only while the main
        // fragment is showing, and the new-message handler fires before the data-updated handler.
        private fun onNewMessageRealtime(conversation: Conversation, message: ChatMessageData)
        {
            AppUtil.runOnUiThread {
                conversation.addMessage(message, true)
                conversation.data.updateFromRealtime(message)

                if (FragmentNavigator.isMainFragmentShowing())
                {
                    FragmentNavigator.getMainFragment().handleShowChatToast(conversation)
                }

                MNCallback.safeInvoke(conversation.onNewMessageEventHandler)
                MNCallback.safeInvoke(conversation.onDataUpdatedHandler)
            }
        }

        private fun logOverflowFetchError(error: CommandError)
        {
            Timber.w("Could not fetch overflowed message: ${error.message}")
        }

        // remove ignores ids that are not loaded, but both handlers still fire in either case.
        private fun onMessageRemovedRealtime(conversation: Conversation, removed: ChatRemovedData)
        {
            AppUtil.runOnUiThread {
                conversation.remove(removed.id)
                MNCallback.safeInvoke(conversation.onRemovedMessageEventHandler)
                MNCallback.safeInvoke(conversation.onDataUpdatedHandler)
            }
        }

        // The event is logged on the calling thread; only the handler call is moved to the UI
        // thread, with the payload passed through unchanged.
        private fun onTypingRealtime(conversation: Conversation, typingData: TypingEventData)
        {
            Timber.d("Typing Event Detected from User ${typingData.user.name}")
            AppUtil.runOnUiThread {
                MNCallback.safeInvoke(conversation.onTypingEventHandler, typingData)
            }
        }

        // A non-empty result is copied into this same instance, so callers keep their object, and
        // it is then registered with Conversations. An empty result reports false and leaves the
        // conversation new, so a later send takes the first-message path. No realtime receiver is
        // registered here, unlike the cached branch of tryFetchingIfNew.
        private fun onMemberConversationFetched(
            conversation: Conversation,
            onComplete: MNConsumer<Boolean>,
            conversationData: ConversationData)
        {
            if (conversationData.isNotEmpty())
            {
                conversation.data.copyFrom(conversationData)
                Conversations.registerConversation(conversation, true)
                MNCallback.safeInvoke(onComplete, true)
            }
            else
            {
                MNCallback.safeInvoke(onComplete, false)
            }
        }

        // A lookup error is reported the same way as "not found": onComplete(false).
        private fun logMemberConversationError(onComplete: MNConsumer<Boolean>, error: CommandError)
        {
            Timber.e("Could not fetch existing member conversation: ${error.message}")
            MNCallback.safeInvoke(onComplete, false)
        }

        // Adapts a ChainedTask body to sendChatMessage: action is passed on as the success
        // callback and consumer as the error callback.
        private fun sendChatBodyTask(
            conversation: Conversation,
            handler: SubscriptionHandler,
            chatBody: ChatMessageBody,
            action: MNAction,
            consumer: MNConsumer<CommandError>)
        {
            conversation.sendChatMessage(handler, chatBody, action, consumer)
        }

        // Zeroing the local count makes isUnread false at once, without refetching the
        // conversation.
        private fun onMarkReadSucceeded(conversation: Conversation, onComplete: MNAction)
        {
            conversation.data.unreadMessageCount = 0
            MNCallback.safeInvoke(onComplete)
        }

        // onComplete still fires on failure, so callers cannot tell the outcomes apart; the unread
        // count is left unchanged.
        private fun logMarkReadError(onComplete: MNAction, error: CommandError)
        {
            Timber.w("Failed to mark conversation as read: ${error.message}")
            MNCallback.safeInvoke(onComplete)
        }

        // The conversation leaves the Conversations list before onComplete runs, and forceUpdate
        // follows afterwards.
        private fun onArchiveSucceeded(conversation: Conversation, onComplete: MNAction)
        {
            Conversations.removeConversationById(conversation.id)
            MNCallback.safeInvoke(onComplete)
            Conversations.forceUpdate()
        }

        // On failure the conversation stays listed, and onComplete is still called.
        private fun logArchiveError(onComplete: MNAction, error: CommandError)
        {
            Timber.w("Failed to archive conversation: ${error.message}")
            MNCallback.safeInvoke(onComplete)
        }

        // Stores the requested state; the isMuted getter still also requires the muting feature to
        // be enabled.
        private fun onMuteToggleSucceeded(
            conversation: Conversation,
            isMuted: Boolean,
            onComplete: MNAction)
        {
            conversation.data.isMuted = isMuted
            MNCallback.safeInvoke(onComplete)
            Conversations.forceUpdate()
        }

        // On failure data.isMuted keeps its earlier value.
        private fun logMuteError(onComplete: MNAction, error: CommandError)
        {
            Timber.w("Failed to mute conversation: ${error.message}")
            MNCallback.safeInvoke(onComplete)
        }

        // The server's copy goes through addMessage, so if the realtime event already added the
        // same id, this copy is skipped as a duplicate.
        private fun onChatMessageSent(
            conversation: Conversation,
            onSuccess: MNAction,
            result: ChatMessageData)
        {
            conversation.addMessage(result, false)
            MNCallback.safeInvoke(onSuccess)
        }

        // The message is added before data is replaced by the server's record; the conversation is
        // then registered with Conversations.
        private fun onConversationSent(
            conversation: Conversation,
            onSuccess: MNAction,
            result: ConversationData)
        {
            conversation.addMessage(result.lastMessage, false)
            conversation.data.copyFrom(result)
            Conversations.registerConversation(conversation, true)
            MNCallback.safeInvoke(onSuccess)
        }
    }


    /**
     * Each listener slot holds one handler; a setter replaces any earlier one, and null slots are
     * passed to MNCallback.safeInvoke as they are.
     */
    private var onDataUpdatedHandler: MNAction? = null
    private var onTypingEventHandler: MNConsumer<TypingEventData>? = null
    private var onNewMessageEventHandler: MNAction? = null
    private var onRemovedMessageEventHandler: MNAction? = null

    /**
     * The exact listener objects are kept so unregisterReceiver can hand the same instances back
     * to RealtimeSession.
     */
    private var realtimeNewMessageEvent: RealtimeEvent? = null
    private var realtimeRemovedMessageEvent: RealtimeEvent? = null
    private var realtimeTypingEvent: RealtimeEvent? = null

    var isConversationActive = false
    /**
     * Sets are kept ordered by their first message's epoch, oldest first; the newest message is
     * the last message of the last set.
     */
    private val messageList = mutableListOf<MessageSet>()
    /**
     * Holds the id of every message placed in a set, and only those. Example: three sets holding
     * ten messages give count 10 and messageSetCount 3.
     */
    private val  messageIds = hashSetOf<Long>()
    /**
     * Cleared by some factories, by the partial-id check and by an empty page; clear() sets it
     * true again.
     */
    override var hasPrevious = true
        private set
    /**
     * Only backward paging exists; fetchNext always reports an error.
     */
    override val hasNext: Boolean
        get() = false
    override val count: Int
        get() = messageIds.size

    override val loadStrategy: Int get() = 1

    val isNew: Boolean get() = data.isEmpty()
    val isEmpty: Boolean get() = messageList.isEmpty()
    val id: Long get() = data.id
    val type: String get() = data.type
    val realtimeChannel: String get() = data.channelName
    /**
     * Example: beginWithMember stores memberCount 2, so the chat is single-user; beginWithMembers
     * with three people stores 4, so it is a group chat.
     */
    val isSingleUser: Boolean get() = type == "Pair" && data.memberCount <= 2
    val isGroupChat: Boolean get() = type == "Pair" && data.memberCount > 2
    /**
     * isEqualAny is checked against four types, so these chats count as multi-user whatever their
     * memberCount.
     */
    val isAllMemberChat: Boolean get() = type.isEqualAny(
        "Network", "Circle", "Course", "LiveSpace")
    val isNetworkAllMemberChat: Boolean get() = type == "Network"
    val isGroupAllMemberChat: Boolean get() = type == "Circle"
    val isCourseAllMemberChat: Boolean get() = type == "Course"
    val isLiveSpaceChat: Boolean get() = type == "LiveSpace"
    /**
     * Drives the name prefix in previewText and whether miniAvatarUrl is filled.
     */
    val isMultiUser: Boolean get() = isGroupChat || isAllMemberChat
    val updatedAtAgeInSeconds: Long get() = data.lastMessageAgeInSeconds
    val hasLastMessage: Boolean get() = messageList.isNotEmpty()
    /**
     * Falls back to a fresh ChatMessageData when nothing is loaded, so callers always get an
     * object.
     */
    val lastMessage: ChatMessageData
        get() = messageList.lastOrNull()?.lastMessage ?: ChatMessageData()
    val lastMessageAt: String get() = data.lastMessageAt
    val isUnread: Boolean get() = data.unreadMessageCount > 0
    val unreadCount: Int get() = data.unreadMessageCount
    val messageSetCount: Int get() = messageList.size
    /**
     * Takes the last user whose id differs from the current user's; null when every user is the
     * current user or the list is empty.
     */
    val pairedMember: PersonThinData?
        get() = data.users.lastOrNull { it.id != User.current().id }
    val pairedMembers: List<PersonThinData> get() = data.users
    val hasBlockedMembers: Boolean
        get() = data.otherUserIds.any { User.current().hasBlacklistedMember(it) }
    val firstAvatarUrl: String get() = data.avatarUrls.firstOrElse("")
    val avatarUrls: List<String> get() = data.avatarUrls
    val memberCount: Int get() = data.memberCount
    /**
     * Both the network feature flag and the stored flag must be on; with the feature off this
     * reads false even if data.isMuted is true.
     */
    val isMuted: Boolean
        get() = AppSession.currentNetwork.isFeatureEnabled(NetworkFeature.CONVERSATION_MUTING) && data.isMuted
    /**
     * Only multi-user chats with a loaded message show the sender's avatar; otherwise the result
     * is "".
     */
    val miniAvatarUrl: String
        get() = if (lastMessage.isNotEmpty() && isMultiUser) lastMessage.user.avatarUrl else ""
    /**
     * One-to-one chats show the other member's full name, falling back to data.title when there is
     * no paired member.
     */
    val title: String
        get() = if (isSingleUser) pairedMember?.getFullName() ?: data.title else data.title
    /**
     * Uses the sender's full name, whereas previewText uses the first name. Unknown types fall
     * back to stripped HTML. Example: a "video" from another member gives the template filled with
     * their full name and the sent-video string.
     */
    val latestMessageToastText: String
        get()
        {
            val name =
                if (lastMessage.isCurrentUser) R.string.you.getString()
                else MemberUtil.getFullName(lastMessage.user)

            val messageText =
                when (lastMessage.type)
                {
                    "text" -> HtmlUtil.stripHtml(lastMessage.htmlText)
                    "image" -> R.string.sent_image.getString()
                    "video" -> R.string.sent_video.getString()
                    "file" -> R.string.sent_file.getString()
                    "link" -> R.string.sent_link.getString()
                    else -> HtmlUtil.stripHtml(lastMessage.htmlText)
                }

            return R.string.chat_toast_attribution_body_template.getStringTemplate(name, messageText)
        }
    /**
     * Java-facing accessor; the property getter is renamed to previewTextValue on the JVM so it
     * does not clash with this function's getPreviewText signature.
     */
    fun getPreviewText(): String = previewText

    @get:JvmName("previewTextValue")
    val previewText: String
        get()
        {
            // Both checks read messageList emptiness, so either one leads to the chat-was-started
            // text.
            if (isEmpty || !hasLastMessage)
            {
                return R.string.chat_was_started.getString()
            }
            // Stripped HTML is the default; the four media types replace it with a fixed string.
            var lastMessageText = HtmlUtil.stripHtml(lastMessage.htmlText)
            when (lastMessage.type)
            {
                "image" -> lastMessageText = R.string.sent_image.getString()
                "video" -> lastMessageText = R.string.sent_video.getString()
                "link" -> lastMessageText = R.string.sent_link.getString()
                "file" -> lastMessageText = R.string.sent_file.getString()
            }

            val name =
                if (this.lastMessage.isCurrentUser) R.string.you.getString()
                else this.lastMessage.user.firstName

            // Example: in a one-to-one chat, a text from the other member shows just the text, a
            // text from the current user gets the "You" prefix, and any non-text message uses the
            // non-text template; in multi-user chats every message carries the sender name.
            return if (isMultiUser)
            {
                if (lastMessage.type == "text")
                {
                    R.string.last_message_template.getStringTemplate(name, lastMessageText)
                }
                else
                {
                    R.string.last_message_non_text_template.getStringTemplate(name, lastMessageText)
                }
            }
            else
            {
                if (lastMessage.type == "text")
                {
                    if (lastMessage.isCurrentUser)
                    {
                        R.string.last_message_template.getStringTemplate(name, lastMessageText)
                    }
                    else
                    {
                        lastMessageText
                    }
                }
                else
                {
                    R.string.last_message_non_text_template.getStringTemplate(name, lastMessageText)
                }
            }
        }

    /**
     * If this conversation was fetched with a trimmed message list and not a true conversation ID
     * @return - whether you should use the conversation ID or the last message's space ID
     */
    val isPartialConversation : Boolean get() = this.id == -1L

    /**
     * Resets to just data.lastMessage so paging restarts from it; hasPrevious is set true even for
     * a partial conversation, and the next fetchPrevious then turns it off again.
     */
    override fun clear()
    {
        messageList.clear()
        messageIds.clear()
        if (data.lastMessage.isNotEmpty())
        {
            addMessage(data.lastMessage, false)
        }
        hasPrevious = true
    }

    /**
     * Both early exits report success with 0 and make no request. Otherwise the page is anchored
     * on the oldest loaded message, and results are handled by onPreviousMessagesFetched.
     */
    override fun fetchPrevious(
        handler: SubscriptionHandler,
        onSuccess: MNConsumer<Int>,
        onError: MNConsumer<CommandError>)
    {
        if (!hasPrevious)
        {
            Timber.d("Conversation Messages are fully loaded. Nothing more to paginate.")
            MNCallback.safeInvoke(onSuccess, 0)
            return
        }

        if (isPartialConversation)
        {
            Timber.d("No space ID to fetch messages from...")
            hasPrevious = false
            MNCallback.safeInvoke(onSuccess, 0)
            return
        }

        // The anchor is the first message id of the oldest set; with nothing loaded it is 0L.
        val lastMessageId = if (messageList.isEmpty()) 0L else messageList.first().firstMessageId
        Timber.d("Fetching Messages from Last Message: $lastMessageId...")

        NetworkPresenter.getMessages(
            handler,
            id,
            lastMessageId,
            AppConfig.chatPageSize,
            { onPreviousMessagesFetched(this, onSuccess, it) },
            { logPreviousFetchError(onError, it) })
    }

    /**
     * Always fails with badApplicationState, consistent with hasNext being false.
     */
    override fun fetchNext(
        handler: SubscriptionHandler,
        onSuccess: MNConsumer<Int>,
        onError: MNConsumer<CommandError>)
    {
        Timber.e("Not Supported: Fetch Next Invoked")
        MNCallback.safeInvoke(onError, CommandError.badApplicationState())
    }

    /**
     * A bad index throws IndexOutOfBoundsException from the list.
     */
    override fun getItem(index: Int): MessageSet = messageList[index]
    /**
     * Returns -1 when the set is not in the list.
     */
    override fun getItemPosition(item: MessageSet): Int = messageList.indexOf(item)

    /**
     * Index-based over the live list without a modification check, so sets inserted during
     * iteration shift what next returns.
     */
    override fun iterator(): Iterator<MessageSet>
    {
        return object : Iterator<MessageSet>
        {
            private var index = 0

            override fun hasNext(): Boolean = index < messageList.size
            override fun next(): MessageSet = messageList[index++]
        }
    }

    fun setDataUpdatedEventListener(handler: MNAction)
    {
        onDataUpdatedHandler = handler
    }

    fun setTypingEventListener(handler: MNConsumer<TypingEventData>)
    {
        onTypingEventHandler = handler
    }

    fun setNewMessageEventListener(handler: MNAction)
    {
        onNewMessageEventHandler = handler
    }

    fun setRemovedMessageEventListener(handler: MNAction)
    {
        onRemovedMessageEventHandler = handler
    }

    /**
     * Realtime.getChannel can yield null, and in that case no trigger is sent.
     */
    fun signalTyping(typing: Boolean)
    {
        Timber.d("Signalling Typing Indicator")
        val channel = Realtime.getChannel(realtimeChannel)
        channel?.triggerEvent(ChatTypingTrigger(typing))
    }

    /**
     * Overwrites the unread count with the payload's value rather than adding to it.
     */
    fun updateFromRealtime(payload: ChatUnreadCountData)
    {
        this.data.unreadMessageCount = payload.unreadConversationMessageCount
    }

    /**
     * Registers three listeners on realtimeChannel, each capturing this instance, and keeps them
     * for unregisterReceiver; pair every call with unregisterReceiver.
     */
    fun registerReceiver()
    {
        Timber.d("Registering New Message Receiver...")
        val onNewReceived = ChatMessageEvent { data -> handleMessageEvent(this, data) }
        realtimeNewMessageEvent = onNewReceived
        RealtimeSession.registerPrivateEventListener(realtimeChannel, onNewReceived)
        Timber.d("Registering Message Removed Receiver...")
        val onRemovedReceived = ChatRemovedEvent { data -> onMessageRemovedRealtime(this, data) }
        realtimeRemovedMessageEvent = onRemovedReceived
        RealtimeSession.registerPrivateEventListener(realtimeChannel, onRemovedReceived)
        Timber.d("Registering Typing Indicator Receiver...")
        val onTypingReceived = ChatTypingEvent { data -> onTypingRealtime(this, data) }
        realtimeTypingEvent = onTypingReceived
        RealtimeSession.registerPrivateEventListener(realtimeChannel, onTypingReceived)
    }

    /**
     * Only stored listeners are removed and each field is then nulled, so a second call finds
     * nothing and only logs.
     */
    fun unregisterReceiver()
    {
        Timber.d("Unregistering New Message Receiver...")
        realtimeNewMessageEvent?.let {
            RealtimeSession.unregisterPrivateEventListener(realtimeChannel, it)
        }
        realtimeNewMessageEvent = null
        Timber.d("Unregistering Remove Message Receiver...")
        realtimeRemovedMessageEvent?.let {
            RealtimeSession.unregisterPrivateEventListener(realtimeChannel, it)
        }
        realtimeRemovedMessageEvent = null
        Timber.d("Unregistering Typing Indicator Receiver...")
        realtimeTypingEvent?.let {
            RealtimeSession.unregisterPrivateEventListener(realtimeChannel, it)
        }
        realtimeTypingEvent = null
    }

    /**
     * Lookup order: an existing conversation reports true at once; then a cached pair or group
     * conversation; then a server lookup by user ids. Only the cached branch registers realtime
     * receivers.
     */
    fun tryFetchingIfNew(handler: SubscriptionHandler, onComplete: MNConsumer<Boolean>)
    {
        // Only new conversations need to be looked up
        if (!isNew)
        {
            MNCallback.safeInvoke(onComplete, true)
            return
        }

        // Try and find the cached version
        val cachedConvo =
            if (isGroupChat) Conversations.findCachedGroupConversation(data.users)
            else Conversations.findCachedPairConversation(pairedMember)

        if (cachedConvo != null)
        {
            // Copy in our cached version of this conversation
            data.copyFrom(cachedConvo.data)

            // Start listening for realtime events
            registerReceiver()

            MNCallback.safeInvoke(onComplete, true)
            return
        }

        // In a conversation built by beginWithMembers these are the chosen members, not including
        // the current user.
        val userIds = data.users.map { it.id }

        NetworkPresenter.getMemberConversation(
            handler,
            userIds,
            onSuccess = { onMemberConversationFetched(this, onComplete, it) },
            onError = { logMemberConversationError(onComplete, it) })
    }

    /**
     * An empty draft reports success with no request. Otherwise each body from the draft gets the
     * recipient ids and is queued as one task, and the tasks are run by ChainedExecutor with
     * onSuccess and onError.
     */
    fun sendMessage(
        handler: SubscriptionHandler,
        draft: DraftChat,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>)
    {
        val chatBodyList = ChatMessageBody.create(draft)
        if (chatBodyList.isEmpty())
        {
            Timber.w("Chat draft did not contain content but send was requested!")
            MNCallback.safeInvoke(onSuccess)
            return
        }

        Timber.d("Processing ${chatBodyList.size} Chat Messages...")

        val chainedExecutor = ChainedExecutor()
        for (chatBody in chatBodyList)
        {
            if (data.users.isNotEmpty())
            {

                // Recipients are every stored user except the current user; when users is empty
                // the body's userIds is left as ChatMessageBody.create set it.
                val userIds = data.users
                    .filter { it.id != User.current().id }
                    .map { it.id }

                chatBody.userIds = userIds
            }

            chainedExecutor.addTask(
                ChainedExecutor.ChainedTask("Send Message", true){ action: MNAction, consumer: MNConsumer<CommandError> ->
                    sendChatBodyTask(this, handler, chatBody, action, consumer)
                }
            )
        }

        chainedExecutor.execute(onSuccess, onError)
    }

    /**
     * For a new conversation nothing is sent and onComplete is never called.
     */
    fun markRead(handler: SubscriptionHandler, onComplete: MNAction = MNAction {})
    {
        if (!isNew)
        {
            Timber.d("Marking Conversation as Read...")

            NetworkPresenter.markMessagesRead(
                handler,
                id,
                onSuccess = { onMarkReadSucceeded(this, onComplete) },
                onError = { logMarkReadError(onComplete, it) })
        }
    }

    /**
     * As with markRead, a new conversation is left alone and onComplete does not fire.
     */
    fun archive(handler: SubscriptionHandler, onComplete: MNAction = MNAction {})
    {
        if (!isNew)
        {
            Timber.d("Archiving Conversation...")

            NetworkPresenter.archiveConversation(
                handler,
                id,
                onSuccess = { onArchiveSucceeded(this, onComplete) },
                onError = { logArchiveError(onComplete, it) })
        }
    }

    /**
     * shouldMute comes from the isMuted getter, which reads false while the muting feature is off;
     * in that case every toggle asks to mute. onComplete does not fire for a new conversation.
     */
    fun toggleMute(handler: SubscriptionHandler, onComplete: MNAction = MNAction {})
    {
        if (!isNew)
        {
            val shouldMute = !isMuted
            Timber.d("Muting Conversation: $id")

            NetworkPresenter.updateMuteForConversation(
                handler,
                id,
                shouldMute,
                onSuccess = { onMuteToggleSucceeded(this, shouldMute, onComplete) },
                onError = { logMuteError(onComplete, it) })
        }
    }

    /**
     * Checks the stored flag, not the feature-gated getter. Example: feature off and data.isMuted
     * false gives toggleMute, which sends mute true; data.isMuted true gives no call at all.
     */
    fun mute(handler: SubscriptionHandler)
    {
        if (!data.isMuted)
        {
            toggleMute(handler)
        }
    }

    /**
     * Keeps the sets ordered and merges runs. A message joins a set only when creatorId matches
     * and neither exceedsGapThreshold nor exceedsSeparatorThreshold is true against that set's
     * last message. Its id is recorded only if it was placed. Example: sets [10,20 by A] and [30
     * by B]; a message at 25 by B goes after the first set and, unless the checks join it to that
     * set, starts a new set.
     */
    private fun addMessage(data: ChatMessageData, placeAtFront: Boolean)
    {
        if (messageIds.contains(data.id))
        {
            Timber.w("Attempted to add a duplicate chat message: ${data.id}")
            return
        }
        val dataEpoch = data.createdAtEpoch

        // Nothing is here yet, is there?
        if (messageList.isEmpty())
        {
            messageList.add(MessageSet.create(data))
            messageIds.add(data.id)
            return
        }

        var messageAdded = false

        // There WAS something here, so...
        val last = lastMessage
        // Compared against the newest loaded message overall; an epoch equal to it goes to Case 2.
        val lastEpoch = last.createdAtEpoch

        // Case 1: We were passed an event that occurred before the
        // last event
        if (dataEpoch < lastEpoch)
        {
            // Find the MessageSet the message belongs in
            for (firstPos in 0..messageList.lastIndex)
            {
                val currentSet = messageList[firstPos]
                val isLastSet = firstPos + 1 >= messageList.size

                // Case 1A: We were passed a message that was older than anything we've
                //          seen
                if (dataEpoch < currentSet.firstMessageEpoch)
                {
                    if (placeAtFront)
                    {
                        break
                    }

                    // Case 1Ai: Messages can be combined
                    if (currentSet.creatorId == data.creatorId
                            && !data.exceedsGapThreshold(currentSet.lastMessage)
                            && !data.exceedsSeparatorThreshold(currentSet.lastMessage))
                    {
                        currentSet.add(data)
                    }
                    else
                    {
                        // Inserting at firstPos puts the new set before currentSet, keeping epoch
                        // order.
                        messageList.add(firstPos, MessageSet.create(data))
                    }

                    messageAdded = true

                    break
                }

                // Case 1B: We were passed a message that can go in between two
                //          message sets
                if ((dataEpoch >= currentSet.firstMessageEpoch && isLastSet)
                    || (dataEpoch >= currentSet.firstMessageEpoch
                        && dataEpoch < messageList[firstPos + 1].firstMessageEpoch))
                {
                    // Case 1Bi: Messages can be combined
                    if (currentSet.creatorId == data.creatorId && !data.exceedsGapThreshold(currentSet.lastMessage)  && !data.exceedsSeparatorThreshold(currentSet.lastMessage))
                    {
                        currentSet.add(data)

                        messageAdded = true

                        break
                    }

                    // Case 1Bii: Messages can't be combined, and we need to split the
                    //            MessageSet if applicable
                    messageList.add(firstPos + 1, MessageSet.create(data))

                    messageAdded = true

                    val newSet = currentSet.splitFrom(dataEpoch)
                    if (!newSet.isEmpty)
                    {
                        messageList.add(firstPos + 2, newSet)
                    }

                    break
                }
            }

        }
        else  // Case 2: The event we were passed occurred after the last event
        {
            // Case 2A: We can combine with the last message
            if (last.creatorId == data.creatorId && !data.exceedsGapThreshold(last) && !data.exceedsSeparatorThreshold(last))
            {
                messageList.last().add(data)
            }
            else // Case 2B: We can't combine
            {
                messageList.add(MessageSet.create(data))
            }

            messageAdded = true
        }

        // messageAdded stays false when the loop stops because of placeAtFront; the id is then not
        // recorded, so the same message can still be added later.
        if (messageAdded)
        {
            messageIds.add(data.id)
        }
    }

    /**
     * any stops at the first set that removes the id. An emptied set is removed after the scan,
     * because removing inside any would change the list while it is being iterated.
     */
    private fun remove(messageId: Long)
    {
        if (!messageIds.contains(messageId)) return

        var setToPurge: MessageSet? = null
        val messageRemoved = messageList.any { currentSet ->

            // If the current set removed the message, find the message set it was in
            // and mark it for deletion.
            if (currentSet.removeMessage(messageId))
            {
                // Mark this set for cleanup
                if (currentSet.isEmpty) setToPurge = currentSet

                true
            }
            else false
        }

        setToPurge?.let{ messageList.remove(it) }

        if (messageRemoved)
        {
            messageIds.remove(messageId)
        }
    }

    /**
     * Only a new pair or group chat is created through sendFirstPairMessage, which takes no id and
     * logs an analytics event; every other case sends to the existing id. action runs after the
     * local update, and consumer receives errors unchanged.
     */
    private fun sendChatMessage(
        handler: SubscriptionHandler,
        body: ChatMessageBody,
        action: MNAction,
        consumer: MNConsumer<CommandError>)
    {
        if (isSingleUser || isGroupChat)
        {
            if (isNew)
            {
                Analytics.sendGAEvent(
                    "user_content_interaction",
                    "create_message",
                    null)

                NetworkPresenter.sendFirstPairMessage(
                    handler,
                    body,
                    onSuccess = { onConversationSent(this, action, it) },
                    onError = consumer)

                return
            }
        }

        NetworkPresenter.sendMessage(
            handler,
            id,
            body,
            onSuccess = { onChatMessageSent(this, action, it) },
            onError = consumer)
    }
}

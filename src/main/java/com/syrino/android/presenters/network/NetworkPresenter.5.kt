package com.syrino.android.presenters.network

import com.syrino.android.models.data.Community
import com.syrino.android.models.json.body.ChatMessageBody
import com.syrino.android.models.json.body.EventMessageBody
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.EventExportData
import com.syrino.android.models.json.data.EventInstanceData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.chat.ChatMessageData
import com.syrino.android.models.json.data.chat.ConversationData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AuthUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import kotlin.jvm.JvmStatic
import org.apache.commons.lang3.StringUtils

/**
 * Stateless entry points for chat and event requests. Each one checks the session, builds a
 * request from the current network and user auth, and hands it to sendCommand with the caller's
 * callbacks.
 */
object NetworkPresenter {

    // region getMessages

    @JvmStatic
    fun getConversation(handler: SubscriptionHandler?, conversationId: Long,
                        onSuccess: MNConsumer<ConversationData>, onError: MNConsumer<CommandError>) {
        // A true result ends the call before any request is built, so no network traffic happens
        // without a network and user.
        if (requireNetworkAndUser(onError)) return

        val request = getCommandService2().getConversation(
                currentNetworkId,
                conversationId,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getMessages(handler: SubscriptionHandler?, conversationId: Long, lastMessageId: Long, pageSize: Int,
                    onSuccess: MNConsumer<ListData<ChatMessageData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // lastMessageId is the paging cursor. Each page continues after the last message already
        // loaded, with pageSize capping how many come back.
        val request = getCommandService2().getMessages(
                currentNetworkId,
                conversationId,
                userAuth,
                lastMessageId,
                pageSize)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getMessage(handler: SubscriptionHandler?, conversationId: Long, messageId: Long,
                   onSuccess: MNConsumer<ChatMessageData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val request = getCommandService2().getMessage(
                currentNetworkId,
                conversationId,
                messageId,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun sendFirstPairMessage(handler: SubscriptionHandler?, message: ChatMessageBody,
                             onSuccess: MNConsumer<ConversationData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // No conversation id is passed because this first message creates the pairing. The reply
        // carries the resulting conversation.
        val request = getCommandService2().sendFirstPairMessage(
                currentNetworkId,
                AuthUtil.getUserAuth(),
                message)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun sendMessage(handler: SubscriptionHandler?, conversationId: Long, message: ChatMessageBody,
                    onSuccess: MNConsumer<ChatMessageData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val request = getCommandService2().sendMessage(currentNetworkId, conversationId, userAuth, message)
        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun markMessagesRead(handler: SubscriptionHandler?, conversationId: Long,
                         onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The read marker needs a request body, but there is nothing to send, so a bare Any()
        // fills it.
        val request = getCommandService2().markMessagesRead(currentNetworkId, conversationId, userAuth, Any())
        // The server's reply is ignored. This adapter turns the argument-less MNAction into the
        // consumer that sendCommand expects.
        val callback = MNConsumer<Any> {
            onSuccess.run()
        }

        sendCommand(handler, request, callback, onError)
    }

    @JvmStatic
    fun archiveConversation(handler: SubscriptionHandler?, conversationId: Long,
                            onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val request = getCommandService2().archiveConversation(currentNetworkId, conversationId, userAuth)
        // The response body is discarded, and success alone is reported.
        val callback = MNConsumer<Any> { onSuccess.run() }

        sendCommand(handler, request, callback, onError)
    }

    fun updateMuteForConversation(handler: SubscriptionHandler?, conversationId: Long,
                                  muted: Boolean, onSuccess: MNAction?,
                                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The service receives the negation of muted, so muting sends false and unmuting sends
        // true. This call identifies the network by Community.current().id and passes the auth
        // first, unlike the other requests here.
        val request = getCommandService2().updateMuteForSpace(
                AuthUtil.getUserAuth(),
                Community.current().id,
                conversationId,
                !muted)
        // onSuccess may be null here, so it goes through safeInvoke instead of a direct run().
        val callback = MNConsumer<Any> { MNCallback.safeInvoke(onSuccess) }

        sendCommand(handler, request, callback, onError)
    }

    @JvmStatic
    fun getEventExportData(handler: SubscriptionHandler?, postId: Long,
                           onSuccess: MNConsumer<EventExportData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val request = getCommandService2().getEventExportData(currentNetworkId, postId, userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getMemberEventInstances(handler: SubscriptionHandler?,
                                spaceId: Long,
                                memberId: Long,
                                lastInstanceIndex: String?,
                                perPage: Int,
                                onSuccess: MNConsumer<ListData<EventInstanceData>>,
                                onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // lastInstanceIndex may be null to request the first page.
        val request = getCommandService2().getMemberEventInstances(
                currentNetworkId,
                spaceId,
                memberId,
                userAuth,
                lastInstanceIndex,
                perPage)

        sendCommand(handler, request, onSuccess, onError)
    }

    /**
     * listType is compared to "past" exactly and case-sensitively. Any other value, including
     * "Past", pages by the minimum index instead.
     */
    @JvmStatic
    fun getSpaceEventInstances(handler: SubscriptionHandler?,
                               spaceId: Long,
                               listType: String, 				// Past or upcoming
                               lastInstanceIndex: String?,
                               perPage: Int,
                               onSuccess: MNConsumer<ListData<EventInstanceData>>,
                               onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Past events page by the maximum index, other lists by the minimum index
        val request = getCommandService2().getSpaceEventInstances(
                currentNetworkId,
                spaceId,
                listType,
                userAuth,
                if ("past" == listType) null else lastInstanceIndex,
                if ("past" == listType) lastInstanceIndex else null,
                perPage,
                null)

        sendCommand(handler, request, onSuccess, onError)
    }

    /**
     * This list pages by page number rather than by an instance cursor. A null instanceIndex is
     * passed through unchanged.
     */
    @JvmStatic
    fun getEventMembersByRSVP(handler: SubscriptionHandler?, eventId: Long, rsvpStatus: String, page: Int, perPage: Int,
                              instanceIndex: String?,
                              onSuccess: MNConsumer<List<MemberData>>,
                              onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val request = getCommandService2().getEventMembersByRSVP(
                currentNetworkId,
                eventId,
                rsvpStatus,
                page,
                perPage,
                instanceIndex,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun messageAllEvent(handler: SubscriptionHandler?, eventId: Long, instanceIndex: String?,
                        rsvpStatuses: List<String>, message: String,
                        onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // A blank instanceIndex is sent as null, so the message goes to attendees across the event
        // rather than one occurrence.
        val request = getCommandService2().messageAllEvent(
                currentNetworkId,
                eventId,
                EventMessageBody(rsvpStatuses, message, if (StringUtils.isNotBlank(instanceIndex)) instanceIndex else null),
                userAuth)

        // The response body is discarded, and success alone is reported.
        val callback = MNConsumer<Any> { onSuccess.run() }

        sendCommand(handler, request, callback, onError)
    }

    @JvmStatic
    fun deleteEvent(handler: SubscriptionHandler?, eventId: Long, instanceIndex: String?, rsvpStatuses: List<String>,
                    message: String, onSuccess: MNAction,
                    onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // Both null and whitespace-only indexes count as blank, so they delete the whole event
        // rather than one instance. Only a non-blank index targets a single occurrence.
        if (StringUtils.isNotBlank(instanceIndex)) {
            val deleteInstanceRequest = getCommandService2().deleteEventInstance(
                    currentNetworkId,
                    eventId,
                    instanceIndex,
                    EventMessageBody(rsvpStatuses, message, instanceIndex),
                    userAuth)

            val callback = MNConsumer<Any> { onSuccess.run() }

            sendCommand(handler, deleteInstanceRequest, callback, onError)
        } else {
            // This request's body is built without an instance index, so the server gets no
            // occurrence to narrow the delete to.
            val deleteEventRequest = getCommandService2().deleteEvent(
                    currentNetworkId,
                    eventId,
                    EventMessageBody(rsvpStatuses, message),
                    userAuth)

            val deleteCallback = MNConsumer<Any> { onSuccess.run() }

            sendCommand(handler, deleteEventRequest, deleteCallback, onError)
        }

    }

    @JvmStatic
    fun getSpaceTopUpcomingEvent(handler: SubscriptionHandler?, spaceId: Long,
                                 onSuccess: MNConsumer<ListData<EventInstanceData>>,
                                 onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Asks for one upcoming instance with no paging cursor, so the result list holds at most
        // the top entry. The trailing true is a flag that the paged list call leaves null.
        val spaceEventRequest = getCommandService2().getSpaceEventInstances(
                currentNetworkId,
                spaceId,
                "upcoming",
                userAuth,
                null, null,
                1,
                true)

        sendCommand(handler, spaceEventRequest, onSuccess, onError)
    }

    @JvmStatic
    fun getEventInstance(handler: SubscriptionHandler?, eventId: Long, instanceIndex: String?,
                         onSuccess: MNConsumer<EventData>,
                         onError: MNConsumer<CommandError>) {

        if (requireNetworkAndUser(onError)) return

        // instanceIndex is forwarded as-is, even when null or blank.
        var request = getCommandService2().getEventInstance(
                currentNetworkId,
                eventId,
                instanceIndex,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getPreviousEventInstance(handler: SubscriptionHandler?, eventId: Long, instanceIndex: String?,
                                 onSuccess: MNConsumer<EventInstanceData>,
                                 onError: MNConsumer<CommandError>) {

        if (requireNetworkAndUser(onError)) return

        // The result is the occurrence before instanceIndex, not the one it names.
        var request = getCommandService2().getPreviousEventInstance(
                currentNetworkId,
                eventId,
                instanceIndex,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getNextEventInstance(handler: SubscriptionHandler?, eventId: Long, instanceIndex: String?,
                             onSuccess: MNConsumer<EventInstanceData>,
                             onError: MNConsumer<CommandError>) {

        if (requireNetworkAndUser(onError)) return

        // The result is the occurrence after instanceIndex, not the one it names.
        var request = getCommandService2().getNextEventInstance(
                currentNetworkId,
                eventId,
                instanceIndex,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }
    // endregion
}

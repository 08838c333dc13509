package com.syrino.android.presenters.network

import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.json.body.BlacklistTypeBody
import com.syrino.android.models.json.data.CourseContentTinyData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.NotifyAllData
import com.syrino.android.models.json.data.chat.ConversationData
import com.syrino.android.models.json.data.finance.PaymentsSummaryData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.PurchasedBundleTinyData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AuthUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import io.reactivex.Observable

// Public request helpers of NetworkPresenter, which fetch and update data through the
// command service, and the small callbacks that run after those updates succeed.
object NetworkPresenter
{

    ///////////////////////////////////////////////////////////////////////////
    // Unified Commands for Any-comer Network Actions
    ///////////////////////////////////////////////////////////////////////////

    //region PURCHASES

    //region COMMERCE

    @JvmStatic
    fun getPurchasedBundle(handler: SubscriptionHandler?, bundleId: Long, onSuccess: MNConsumer<PurchasedBundleData>, onError: MNConsumer<CommandError>)
    {
        // When there is no current network or signed-in user, this returns early and no request is
        // sent.
        if (requireNetworkAndUser(onError)) return

        val command: Observable<PurchasedBundleData> = commandService2.getPurchasedBundle(currentNetworkId, bundleId, userAuth)

        // The handler is passed through and may be null, as the parameter type allows.
        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getPaymentsSummary(handler: SubscriptionHandler?, onSuccess: MNConsumer<PaymentsSummaryData>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        val command: Observable<PaymentsSummaryData> = commandService2.getPaymentsSummary(currentNetworkId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getUpcomingCharges(handler: SubscriptionHandler?, onSuccess: MNConsumer<ListData<SubscriptionData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        val command: Observable<ListData<SubscriptionData>> = commandService2.getUpcomingCharges(currentNetworkId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getSubscriptions(handler: SubscriptionHandler?, onSuccess: MNConsumer<ListData<PurchasedBundleTinyData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        val command: Observable<ListData<PurchasedBundleTinyData>> = commandService2.getSubscriptions(currentNetworkId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getPurchases(handler: SubscriptionHandler?, onSuccess: MNConsumer<ListData<PurchasedBundleTinyData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        val command: Observable<ListData<PurchasedBundleTinyData>> = commandService2.getPurchases(currentNetworkId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getFree(handler: SubscriptionHandler?, onSuccess: MNConsumer<ListData<PurchasedBundleTinyData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        val command: Observable<ListData<PurchasedBundleTinyData>> = commandService2.getFree(currentNetworkId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    //endregion

    //endregion

    //region SPACES

    @JvmStatic
    fun getCourseInstructors(handler: SubscriptionHandler?, spaceId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // The page and perPage values are passed through without checks, so their range is left to
        // the server.
        val command: Observable<ListData<MemberData>> = commandService2.getCourseInstructors(currentNetworkId, spaceId, userAuth, page, perPage)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getMemberPersonalLinks(handler: SubscriptionHandler?, userId: Long, onSuccess: MNConsumer<ListData<EmbeddedLinkData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        val command: Observable<ListData<EmbeddedLinkData>> = commandService2.getMemberPersonalLinks(currentNetworkId, userId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getSpacePresenceMembers(handler: SubscriptionHandler?, spaceId: Long, tagId: Long?, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        var lTagId: Long? = tagId
        // A tag id of -1 or lower is sent as null, so the request is made without a tag filter
        // instead of passing the negative id to the server. A null tagId stays null.
        if(tagId != null && tagId <= -1)
            lTagId = null

        val command: Observable<ListData<MemberData>> = commandService2.getSpacePresenceMembers(currentNetworkId, spaceId, userAuth, lTagId)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getLiveSpaceMembers(handler: SubscriptionHandler?, liveSpaceId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // The argument order differs from the other space calls: userAuth comes first and
        // currentNetworkId second, matching this service method's signature.
        val command: Observable<ListData<MemberData>> = commandService2.getLiveSpaceMembers(userAuth, currentNetworkId, liveSpaceId, page, perPage)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getCourseContent(handler: SubscriptionHandler?, networkId: Long, spaceId: Long, onSuccess: MNConsumer<ListData<CourseContentTinyData>>, onError: MNConsumer<CommandError>)
    {
        // This request has no network-and-user check and signs with appAuth rather than userAuth,
        // so it can run before a user is signed in. The network id comes from the caller, not from
        // currentNetworkId.
        val command: Observable<ListData<CourseContentTinyData>> = commandService2.getCourseContent(networkId, spaceId, appAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getNotifyAllCount(handler: SubscriptionHandler?, networkId: Long, spaceId: Long, onSuccess: MNConsumer<NotifyAllData>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // The caller's networkId is used here instead of currentNetworkId, although the check
        // above still requires a current network and user.
        val command: Observable<NotifyAllData> = commandService2.getNotifyAllCount(networkId, spaceId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun updateSpaceNotificationSetting(handler: SubscriptionHandler?, spaceId: Long, receiveNotifications: Boolean, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // Only the receive_notifications field is sent, so other space settings are left as they
        // are by this update.
        val params = mapOf("receive_notifications" to receiveNotifications)
        val command = commandService2.updateSpace(
                currentNetworkId, spaceId, userAuth, params)

        // The update response is dropped, and onSuccess runs with no arguments only after the
        // command succeeds.
        sendCommand(handler, command, {
            onSuccess.run() }, onError)
    }

    @JvmStatic
    fun updateSpaceLastSeen(handler: SubscriptionHandler?, spaceId: Long, lastSeenIds: List<String>, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // The seen feed ids are sent as a list of strings under last_seen_feed_ids. An empty list
        // is passed through as it is.
        val params = mapOf("last_seen_feed_ids" to lastSeenIds)
        val command = commandService2.updateSpace(
                currentNetworkId, spaceId, userAuth, params)

        sendCommand(handler, command, {
            onSuccess.run() }, onError)
    }

    @JvmStatic
    fun updateSpaceTableOfContentsSeen(handler: SubscriptionHandler?, courseId: Long, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // This always sends false, marking the table of contents as seen; nothing here ever sets
        // the flag back to true. The course id is used as the space id.
        val params = mapOf("has_new_coursework" to false)
        val command = commandService2.updateSpace(
            currentNetworkId, courseId, userAuth, params)

        sendCommand(handler, command, {
            onSuccess.run() }, onError)
    }

    //endregion

    //region POSTS

    @JvmStatic
    fun blacklistPost(handler: SubscriptionHandler?, postId: Long, blacklistType: String, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // The blacklist type string is wrapped in BlacklistTypeBody and sent as the request body.
        val command = commandService2.blacklistPost(
                currentNetworkId, postId, userAuth, BlacklistTypeBody(blacklistType))

        sendCommand(handler, command, {
            onSuccess.run() }, onError)
    }

    @JvmStatic
    fun unBlacklistPost(handler: SubscriptionHandler?, postId: Long, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // Unlike blacklistPost, no type is sent; the post id alone identifies what to restore.
        val command = commandService2.unBlacklistPost(
                currentNetworkId, postId, userAuth)

        sendCommand(handler, command, {
            onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getConversations(handler: SubscriptionHandler?, page: Int, pageSize: Int, term: String?, onSuccess: MNConsumer<ListData<ConversationData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // A null term stays null here, so the conversation list is requested without a search
        // filter. Any non-null term is passed through unchanged.
        val pTerm = if(!term.isNotNull()) null else term

        // Auth is read through AuthUtil here rather than userAuth. The last argument is null, so
        // results are not limited to particular members.
        val command = commandService2.getConversations(
                currentNetworkId, AuthUtil.getUserAuth(), page, pageSize, pTerm, null)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getMemberConversation(handler: SubscriptionHandler?, memberIds: List<Long>, onSuccess: MNConsumer<ConversationData>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // Only the first page with a single item is needed
        val command = commandService2.getConversations(
                currentNetworkId, AuthUtil.getUserAuth(), 1, 1, null, memberIds.toTypedArray())

        // The lookup asks for page 1 with a page size of 1, so at most one conversation comes
        // back. When none exists, an empty ConversationData is passed to onSuccess instead of an
        // error, and callers must treat that empty object as "no conversation yet".
        sendCommand(handler, command, { result: ListData<ConversationData> ->
            if(result.items.isEmpty()) onSuccess.accept(ConversationData())
            else onSuccess.accept(result.items[0])
        }, onError)
    }

    //endregion

}

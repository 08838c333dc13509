package com.syrino.android.presenters.network

import android.graphics.Bitmap
import com.syrino.android.models.data.User
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.models.json.body.AssetUploadBody
import com.syrino.android.models.json.body.FollowTopicsBody
import com.syrino.android.models.json.body.MemberBody
import com.syrino.android.models.json.data.AnswerData
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.CheerData
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.MobileAccessToken
import com.syrino.android.models.json.data.space.SegmentData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.SubscriptionHandler

/**
 * Each public call checks requireNetworkAndUser first and returns at once when it reports failure.
 * In that case no request is made, and the rest of the method never runs.
 */
object NetworkPresenter {
    @JvmStatic
    fun getMobileUserAccessToken(handler: SubscriptionHandler?, onSuccess: MNConsumer<MobileAccessToken>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().getMobileUserAccessToken(currentNetworkId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getMember(handler: SubscriptionHandler?,
                  memberId: Long,
                  onSuccess: MNConsumer<MemberData>,
                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().getMember(currentNetworkId, memberId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun followTopics(handler: SubscriptionHandler?,
                     topicIds: List<Long>,
                     onSuccess: MNConsumer<ListData<TopicData>>,
                     onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().followTopics(currentNetworkId, userAuth, FollowTopicsBody(topicIds))
        // The callback is wrapped so that onSuccess receives the topics only after the local
        // follow state has been updated.
        sendCommand(handler, observable, { topics: ListData<TopicData> -> onTopicsFollowed(onSuccess, topics) }, onError)
    }

    /**
     * The local User state changes only after the server confirms the follow. Each returned topic
     * is un-blacklisted before it is marked followed, so a topic the user had blocked ends up
     * followed and no longer blocked. If the list is empty, only onSuccess runs.
     */
    private fun onTopicsFollowed(onSuccess: MNConsumer<ListData<TopicData>>, topics: ListData<TopicData>) {
        for (topic in topics.items) {
            User.current().toggleTopicBlacklist(topic.id, false)
            User.current().toggleTopicFollow(topic.id, true)
        }
        onSuccess.accept(topics)
    }

    @JvmStatic
    fun unfollowTopic(handler: SubscriptionHandler?,
                      topicId: Long,
                      onSuccess: MNAction,
                      onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().unFollowTopic(currentNetworkId, topicId, userAuth)
        // The server response is ignored and only the local follow flag is cleared. The cached
        // topic state updates only on success, so a failed request leaves it as it was.
        sendCommand(handler, observable, { `object`: Any -> onTopicUnfollowed(topicId, onSuccess, `object`) }, onError)
    }

    private fun onTopicUnfollowed(topicId: Long, onSuccess: MNAction, `object`: Any) {
        User.current().toggleTopicFollow(topicId, false)
        onSuccess.run()
    }

    @JvmStatic
    fun blacklistTopic(handler: SubscriptionHandler?,
                       topicId: Long,
                       onSuccess: MNAction?,
                       onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().blacklistTopic(currentNetworkId, topicId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onTopicBlacklisted(topicId, onSuccess, `object`) }, onError)
    }

    /**
     * Blacklisting a topic clears its follow flag first, so a topic is never left both followed
     * and blacklisted locally. The success action is nullable here, so it goes through safeInvoke
     * instead of a direct run().
     */
    private fun onTopicBlacklisted(topicId: Long, action: MNAction?, `object`: Any) {
        User.current().toggleTopicFollow(topicId, false)
        User.current().toggleTopicBlacklist(topicId, true)
        MNCallback.safeInvoke(action)
    }

    @JvmStatic
    fun unBlacklistTopic(handler: SubscriptionHandler?,
                         topicId: Long,
                         onSuccess: MNAction,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().unBlacklistTopic(currentNetworkId, topicId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onTopicUnblacklisted(topicId, onSuccess, `object`) }, onError)
    }

    private fun onTopicUnblacklisted(topicId: Long, onSuccess: MNAction, `object`: Any) {
        User.current().toggleTopicBlacklist(topicId, false)
        onSuccess.run()
    }

    @JvmStatic
    fun deleteCurrentUser(handler: SubscriptionHandler?,
                          onSuccess: MNAction,
                          onError: MNConsumer<CommandError>) {
        // Deleting the current user does not touch any local User state. Whatever cleanup is
        // needed has to happen in onSuccess.
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().deleteCurrentUser(currentNetworkId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onCurrentUserDeleted(onSuccess, `object`) }, onError)
    }

    private fun onCurrentUserDeleted(onSuccess: MNAction, `object`: Any) {
        onSuccess.run()
    }

    @JvmStatic
    fun deletePost(handler: SubscriptionHandler?,
                   postId: Long,
                   onSuccess: MNAction,
                   onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().deletePost(currentNetworkId, postId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onPostDeleted(onSuccess, `object`) }, onError)
    }

    private fun onPostDeleted(onSuccess: MNAction, `object`: Any) {
        onSuccess.run()
    }

    @JvmStatic
    fun cheerPost(handler: SubscriptionHandler?,
                  postId: Long,
                  onSuccess: MNConsumer<CheerData>,
                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // An empty Any() is passed as the request body, because cheering carries no payload beyond
        // the post id.
        val observable = getCommandService2().cheerPost(currentNetworkId, postId, userAuth, Any())
        // The trailing number passed to sendCommand is used only for cheer and uncheer requests,
        // and asset uploads pass 12. Keep cheer and uncheer passing the same value so the two stay
        // consistent with each other.
        sendCommand(handler, observable, onSuccess, onError, 998)
    }

    @JvmStatic
    fun unCheerPost(handler: SubscriptionHandler?,
                    postId: Long,
                    onSuccess: MNAction,
                    onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().unCheerPost(currentNetworkId, postId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onPostUncheered(onSuccess, `object`) }, onError, 998)
    }

    private fun onPostUncheered(onSuccess: MNAction, `object`: Any) {
        onSuccess.run()
    }

    @JvmStatic
    fun getCheers(handler: SubscriptionHandler?,
                  postId: Long,
                  page: Int,
                  onSuccess: MNConsumer<ListData<CheerData>>,
                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // The page size is fixed at 10 cheers per request, and callers pick only the page.
        val observable = getCommandService2().getCheers(currentNetworkId, postId, userAuth, page, 10)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun answerPoll(handler: SubscriptionHandler?,
                   postId: Long,
                   choice: ChoiceData,
                   onSuccess: MNConsumer<AnswerData>,
                   onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // The poll answer body always reports saw_poll_results as true, along with the chosen
        // choice's id and value.
        val params = mapOf(
                "choice_id" to choice.id,
                "saw_poll_results" to true,
                "value" to choice.value)
        val observable = getCommandService2().answerPoll(currentNetworkId, postId, userAuth, params)
        sendCommand(handler, observable, onSuccess, onError)
    }


    // MARK - Members ==================================================================================================
    @JvmStatic
    fun followUser(handler: SubscriptionHandler?,
                   memberId: Long,
                   onSuccess: MNAction,
                   onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // The member id is sent in the request body as a string, while unFollowUser passes it as a
        // Long path argument.
        val observable = getCommandService2().followUser(currentNetworkId, userAuth, MemberBody(memberId.toString()))
        sendCommand(handler, observable, { `object`: Any -> onMemberFollowed(memberId, onSuccess, `object`) }, onError)
    }

    private fun onMemberFollowed(memberId: Long, onSuccess: MNAction, `object`: Any) {
        User.current().toggleMemberFollow(memberId, true)
        MNCallback.safeInvoke(onSuccess)
    }

    @JvmStatic
    fun unFollowUser(handler: SubscriptionHandler?,
                     memberId: Long,
                     onSuccess: MNAction,
                     onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().unFollowUser(currentNetworkId, memberId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onMemberUnfollowed(memberId, onSuccess, `object`) }, onError)
    }

    private fun onMemberUnfollowed(memberId: Long, onSuccess: MNAction, `object`: Any) {
        User.current().toggleMemberFollow(memberId, false)
        onSuccess.run()
    }

    @JvmStatic
    fun blacklistMember(handler: SubscriptionHandler?,
                        memberId: Long,
                        onSuccess: MNAction,
                        onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().blacklistMember(currentNetworkId, memberId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onMemberBlacklisted(memberId, onSuccess, `object`) }, onError)
    }

    /**
     * The conversation with the member is removed before the blacklist flag is set. Both steps
     * happen only after the server confirms the request, so a failed call leaves the chat in
     * place.
     */
    private fun onMemberBlacklisted(memberId: Long, onSuccess: MNAction, `object`: Any) {
        Conversations.removeConversationWithMember(memberId)
        User.current().toggleMemberBlacklist(memberId, true)
        onSuccess.run()
    }

    @JvmStatic
    fun unBlacklistMember(handler: SubscriptionHandler?,
                          memberId: Long,
                          onSuccess: MNAction,
                          onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().unBlacklistMember(currentNetworkId, memberId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onMemberUnblacklisted(memberId, onSuccess, `object`) }, onError)
    }

    private fun onMemberUnblacklisted(memberId: Long, onSuccess: MNAction, `object`: Any) {
        User.current().toggleMemberBlacklist(memberId, false)
        onSuccess.run()
    }

    @JvmStatic
    fun getSegments(handler: SubscriptionHandler?,
                    page: Int,
                    perPage: Int,
                    term: String,
                    onSuccess: MNConsumer<ListData<SegmentData>>,
                    onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().getSegments(currentNetworkId, userAuth, page, perPage, term)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun uploadAsset(handler: SubscriptionHandler?,
                    assetStyle: String,
                    bmp: Bitmap,
                    isMainImage: Boolean,
                    onSuccess: MNConsumer<AssetData>,
                    onError: MNConsumer<CommandError>) {
        // Unlike every other call here, this upload skips requireNetworkAndUser and sends userAuth
        // without a network id. It never returns early and always builds the request.
        val observable = getCommandService2().uploadAsset(userAuth, AssetUploadBody(assetStyle, bmp, isMainImage))
        sendCommand(handler, observable, onSuccess, onError, 12)
    }
}

package com.syrino.android.presenters.network

import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.data.User
import com.syrino.android.models.json.body.CommentBody
import com.syrino.android.models.json.body.EventLogBody
import com.syrino.android.models.json.body.ServerLogBody
import com.syrino.android.models.json.body.VideoProgressBody
import com.syrino.android.models.json.data.CheerData
import com.syrino.android.models.json.data.CommentData
import com.syrino.android.models.json.data.EventPassData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.RestrictedAccessVideoData
import com.syrino.android.models.json.data.VideoProgressData
import com.syrino.android.models.json.data.space.SegmentData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.SubscriptionHandler

/**
 * Stateless entry points for network calls. Each user-scoped call returns early through
 * requireNetworkAndUser, which reports its failure to onError, before any request is built. So
 * when the guard fails, onSuccess never runs and no command is sent.
 */
object NetworkPresenter
{
    @JvmStatic
    fun getEventPassData(
        handler: SubscriptionHandler?,
        eventId: Long,
        onSuccess: MNConsumer<EventPassData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // Only the event id is passed in; the network comes from the current network and the
        // caller is identified by the user auth, so both must be set, which the guard above
        // checks.
        val eventPassData = getCommandService2().getEventPassData(networkId, eventId, userAuth)
        sendCommand(handler, eventPassData, onSuccess, onError)
    }

    @JvmStatic
    fun markEventsSeen(
        handler: SubscriptionHandler?,
        spaceId: Long,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // The body always carries has_new_events = false; this call only clears the space's
        // new-events marker and never sets it.
        val markSeenObservable = getCommandService2().markEventsSeen(networkId, spaceId, mapOf("has_new_events" to false), userAuth)
        // The server's response value is dropped and only the completion reaches onSuccess.
        sendCommand(handler, markSeenObservable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getVideo(
        handler: SubscriptionHandler?,
        videoId: Long,
        onSuccess: MNConsumer<RestrictedAccessVideoData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        val videoObservable = getCommandService2().getVideo(networkId, videoId, userAuth)
        sendCommand(handler, videoObservable, onSuccess, onError)
    }

    @JvmStatic
    fun getVideoProgresses(
        handler: SubscriptionHandler?,
        postId: Long,
        onSuccess: MNConsumer<ListData<VideoProgressData>>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        val videoProgressesObservable = getCommandService2().getVideoProgresses(networkId, postId, userAuth)
        // Unlike the other fetches, this passes 999 to sendCommand. The log commands below pass
        // the same value to Command, so changing one without the others makes them behave
        // differently.
        sendCommand(handler, videoProgressesObservable, onSuccess, onError, 999)
    }

    @JvmStatic
    fun recordVideoProgress(
        handler: SubscriptionHandler?,
        postId: Long,
        videoId: Int,
        playheadPosition: Int,
        percentageWatched: Int,
        onSuccess: MNConsumer<VideoProgressData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // VideoProgressBody takes percentage before playhead, which is the reverse of this
        // method's parameter order. Keep the argument order as written.
        val body = VideoProgressBody(
            videoId,
            percentageWatched,
            playheadPosition
        )

        val videoProgressObservable = getCommandService2().recordVideoProgress(networkId, postId, userAuth, body)
        sendCommand(handler, videoProgressObservable, onSuccess, onError)
    }

    @JvmStatic
    fun getComments(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long?,
        maxCommentId: Long?,
        minCommentId: Long?,
        onSuccess: MNConsumer<ListData<CommentData>>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // The page size comes from AppConfig.commentPageSize, so callers page only with the
        // comment and min/max ids. Null ids are passed through unchanged.
        val commentsObservable = getCommandService2().getComments(
            networkId,
            postId,
            userAuth,
            commentId,
            maxCommentId,
            minCommentId,
            AppConfig.commentPageSize
        )
        sendCommand(handler, commentsObservable, onSuccess, onError)
    }

    @JvmStatic
    fun getSingleComment(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long,
        onSuccess: MNConsumer<CommentData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        val commentObservable = getCommandService2().getSingleComment(networkId, postId, commentId, userAuth)
        sendCommand(handler, commentObservable, onSuccess, onError)
    }

    @JvmStatic
    fun getChildrenComments(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long?,
        parentCommentId: Long?,
        maxCommentId: Long?,
        minCommentId: Long?,
        onSuccess: MNConsumer<ListData<CommentData>>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // Replies use AppConfig.replyPageSize, not the top-level comment page size. The nullable
        // comment, parent and min/max ids are passed through unchanged.
        val repliesObservable = getCommandService2().getChildrenComments(
            networkId,
            postId,
            userAuth,
            commentId,
            parentCommentId,
            maxCommentId,
            minCommentId,
                AppConfig.replyPageSize
        )
        sendCommand(handler, repliesObservable, onSuccess, onError)
    }

    @JvmStatic
    fun cheerComment(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long,
        onSuccess: MNConsumer<CheerData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // Any() is an empty placeholder body; the cheer is fully identified by the post id,
        // comment id and auth.
        val cheerObservable = getCommandService2().cheerComment(networkId, postId, commentId, userAuth, Any())
        sendCommand(handler, cheerObservable, onSuccess, onError)
    }

    @JvmStatic
    fun unCheerComment(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        val unCheerObservable = getCommandService2().unCheerComment(networkId, postId, commentId, userAuth)
        sendCommand(handler, unCheerObservable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun postComment(
        handler: SubscriptionHandler?,
        postId: Long,
        body: CommentBody?,
        onSuccess: MNConsumer<CommentData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        val commentObservable = getCommandService2().postComment(networkId, postId, userAuth, body)
        sendCommand(handler, commentObservable,
            {
                // The user's "commented on post" flag is set only after the server accepts the
                // comment, and before onSuccess runs, so the callback already sees the updated
                // flag. A failed post leaves the flag unchanged.
                User.current().toggleCommentedOnPost(postId, true)
                onSuccess.accept(it)
            }, onError)
    }

    @JvmStatic
    fun postChildComment(
        handler: SubscriptionHandler?,
        postId: Long,
        replyToId: Long,
        body: CommentBody?,
        onSuccess: MNConsumer<CommentData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        val commentObservable = getCommandService2().postChildComment(networkId, postId, replyToId, userAuth, body)
        sendCommand(handler, commentObservable,
            {
                // The flag is set on the parent comment (replyToId), not on the new reply, and
                // before onSuccess so the callback sees it.
                User.current().toggleRepliedToComment(replyToId, true)
                onSuccess.accept(it)
            }, onError)
    }

    @JvmStatic
    fun updateComment(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long,
        body: CommentBody,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        val commentObservable = getCommandService2().updateComment(networkId, postId, commentId, userAuth, body)
        sendCommand(handler, commentObservable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun deleteComment(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        val commentObservable = getCommandService2().deleteComment(networkId, postId, commentId, userAuth)
        sendCommand(handler, commentObservable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun sendEventLog(
        handler: SubscriptionHandler?,
        body: EventLogBody,
        onSuccess: MNConsumer<Any>?,
        onError: MNConsumer<CommandError>?
    )
    {
        // No network or user guard here, and appAuth instead of userAuth: event logs are sent even
        // when no network or user is set. Both callbacks are nullable, so callers may send without
        // listening for the result.
        Command<Any>(999)
                .send(handler, getCommandService2().sendEventLog(appAuth, body), onSuccess, onError)
    }

    @JvmStatic
    fun sendServerLog(
        handler: SubscriptionHandler?,
        body: ServerLogBody,
        onSuccess: MNConsumer<Any>?,
        onError: MNConsumer<CommandError>?
    )
    {
        // Same as sendEventLog: app auth, no network or user guard, optional callbacks, and the
        // same 999 value passed to Command.
        Command<Any>(999)
                .send(handler, getCommandService2().sendServerLog(appAuth, body), onSuccess, onError)
    }

    @JvmStatic
    fun getFeaturedMembers(
        handler: SubscriptionHandler?,
        onSuccess: MNConsumer<ListData<MemberData>>,
        onError: MNConsumer<CommandError>
    )
    {
        // Only a current network is required, not a user, because this call is made with app auth
        // instead of user auth.
        if (requireCurrentNetwork(onError)) return

        val membersObservable = getCommandService2().getFeaturedMembers(networkId, appAuth)
        sendCommand(handler, membersObservable, onSuccess, onError)
    }

    @JvmStatic
    fun getTopics(
        handler: SubscriptionHandler?,
        spaceId: Long,
        page: Int,
        perPage: Int,
        onSuccess: MNConsumer<ListData<TopicData>>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return
        // page and perPage are passed as given; they are not checked here.
        val observable = getCommandService2().getTopics(networkId, spaceId, userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getTopic(
        handler: SubscriptionHandler?,
        topicId: Long,
        onSuccess: MNConsumer<TopicData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().getTopic(networkId, topicId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getSegment(
        handler: SubscriptionHandler?,
        segmentId: Long,
        onSuccess: MNConsumer<SegmentData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return
        val observable = getCommandService2().getSegment(networkId, segmentId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }


}

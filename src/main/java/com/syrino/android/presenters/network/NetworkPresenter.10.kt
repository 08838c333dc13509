package com.syrino.android.presenters.network

import com.syrino.android.models.data.Community
import com.syrino.android.models.data.MemberMention
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.body.LiveSpaceBody
import com.syrino.android.models.json.data.AnnouncementData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.live.LiveSpaceUsageData
import com.syrino.android.models.json.data.space.CreateLiveSpaceData
import com.syrino.android.models.json.data.space.LiveSpaceData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.SubscriptionHandler
import kotlin.jvm.JvmStatic

object NetworkPresenter
{
//region LIVE SPACES
    @JvmStatic
    fun createLiveSpace(handler: SubscriptionHandler?,
                        parentSpaceId: Long,
                        body: LiveSpaceBody,
                        onSuccess: MNConsumer<CreateLiveSpaceData>,
                        onError: MNConsumer<CommandError>)
    {
        // Every call starts with this guard: when it returns true, the request is never built and
        // nothing further runs, so callers must expect only onError (if anything) in that case.
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .createLiveSpace(getUserAuth(), getCurrentNetworkId(), parentSpaceId, body)
        // Unlike the other calls, this passes an extra argument of 12 to sendCommand; its meaning
        // is defined there, so keep it when changing how the request is sent.
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError, 12)
    }

    @JvmStatic
    fun endLiveSpace(handler: SubscriptionHandler?,
                     liveSpaceId: Long,
                     onSuccess: MNAction,
                     onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .endLiveSpace(getUserAuth(), getCurrentNetworkId(), liveSpaceId)
        // The response body is discarded; only completion is reported, through the no-argument
        // onSuccess.
        NetworkPresenter.sendCommand(handler, observables, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getLiveSpace(handler: SubscriptionHandler?,
                     liveSpaceId: Long,
                     onSuccess: MNConsumer<LiveSpaceData>,
                     onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .getLiveSpace(getUserAuth(), getCurrentNetworkId(), liveSpaceId)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }

    // Takes no id; usage is requested for the whole current network.
    @JvmStatic
    fun getLiveSpaceUsage(handler: SubscriptionHandler?,
                          onSuccess: MNConsumer<LiveSpaceUsageData>,
                          onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .getLiveSpaceUsage(getUserAuth(), getCurrentNetworkId())
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }
//endregion

//region SPACES
    @JvmStatic
    fun getSpace(handler: SubscriptionHandler?,
                 spaceId: Long,
                 referralToken: String?,
                 inviteToken: String?,
                 onSuccess: MNConsumer<SearchResultData>,
                 onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .getSpace(getCurrentNetworkId(),
                        spaceId,
                        getUserAuth(),
                        referralToken,
                        inviteToken)
        // The local membership cache on User.current() is updated before onSuccess runs, so the
        // callback already sees host and join flags that match the fetched space.
        NetworkPresenter.sendCommand(handler, observables, { data ->
            val spaceInfo = SpaceInfo(data)
            // Only the exact strings "Circle" and "Course" touch the cache; any other type,
            // including a different capitalisation, passes through unchanged to onSuccess.
            when (spaceInfo.type)
            {
                "Circle" ->
                {
                    // Both flags are set from the server response, so a space the user has left or
                    // lost host rights on is switched off here, not only switched on.
                    User.current().toggleCircleHost(spaceInfo.spaceId, spaceInfo.circle.isHost)
                    User.current().toggleCircleJoin(spaceInfo.spaceId, spaceInfo.circle.isMember)
                }

                "Course" ->
                {
                    User.current().toggleCourseHost(spaceInfo.spaceId, spaceInfo.course.isHost)
                    User.current().toggleCourseJoin(spaceInfo.spaceId, spaceInfo.course.isMember)
                }
            }
            onSuccess.accept(data)
        }, onError)
    }
//endregion

//region CIRCLES
    @JvmStatic
    fun leaveCircle(handler: SubscriptionHandler?,
                    circleId: Long,
                    onSuccess: MNAction,
                    onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .leaveCircle(getCurrentNetworkId(), circleId, getUserAuth())
        // The cache is cleared only after the server confirms; on error the user still appears as
        // host and member of this circle.
        NetworkPresenter.sendCommand(handler, observables, {
            // Host is cleared together with join, so a host who leaves no longer counts as host of
            // this circle.
            User.current().toggleCircleHost(circleId, false)
            User.current().toggleCircleJoin(circleId, false)
            onSuccess.run()
        }, onError)
    }
//endregion

//region COURSES
    @JvmStatic
    fun leaveCourse(handler: SubscriptionHandler?,
                    courseId: Long,
                    onSuccess: MNAction,
                    onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .leaveCourse(getCurrentNetworkId(), courseId, getUserAuth())
        // Same ordering as leaveCircle: course flags are cleared only on success, before onSuccess
        // runs.
        NetworkPresenter.sendCommand(handler, observables, {
            User.current().toggleCourseHost(courseId, false)
            User.current().toggleCourseJoin(courseId, false)
            onSuccess.run()
        }, onError)
    }
//endregion

//region LIVE VIEWERS
    @JvmStatic
    fun leaveLiveAsViewer(handler: SubscriptionHandler?,
                          liveSpaceId: Long,
                          viewerId: Long,
                          onSuccess: MNAction,
                          onError: MNConsumer<CommandError>)
    {
        // The guard checks network and user, yet this request is keyed by Community.current().id
        // rather than getCurrentNetworkId(), unlike every other call here.
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .leaveLiveAsViewer(getUserAuth(),
                                 Community.current().id,
                                 liveSpaceId,
                                 viewerId)
        NetworkPresenter.sendCommand(handler, observables, { onSuccess.run() }, onError)
    }
//endregion

//region MEMBERS
    @JvmStatic
    fun getMembersForMention(handler: SubscriptionHandler?,
                             page: Int,
                             perPage: Int,
                             term: String?,
                             onSuccess: MNConsumer<List<MemberMention>>,
                             onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observable =
            getCommandService2().getMembersForMention(getCurrentNetworkId(),
                                                        getUserAuth(),
                                                        page,
                                                        perPage,
                                                        term)
        // Each returned item is mapped through its user field, so the result keeps the server's
        // order and length; an empty page yields an empty list.
        NetworkPresenter.sendCommand(handler, observable, { listData ->
            val mentionList =
                listData.items.map { MemberMention(it.user) }
            onSuccess.accept(mentionList)
        }, onError)
    }

    @JvmStatic
    fun validateMemberIdsForMention(handler: SubscriptionHandler?,
                                    spaceId: Long,
                                    memberIds: List<Long>,
                                    onSuccess: MNConsumer<ListData<MemberData>>,
                                    onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // The ids travel in a body under the key "user_ids"; duplicates and an empty list are sent
        // exactly as given.
        val observable =
            getCommandService2().validateMemberIdsForMention(getCurrentNetworkId(),
                                                               spaceId,
                                                               getUserAuth(),
                                                               mapOf("user_ids" to memberIds))
        NetworkPresenter.sendCommand(handler, observable, onSuccess, onError)
    }
//endregion

//region EVENTS
    @JvmStatic
    fun replyRsvp(handler: SubscriptionHandler?,
                  postId: Long,
                  instanceIndex: String?,
                  response: String,
                  onSuccess: MNConsumer<Any>,
                  onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // instanceIndex may be null; it is still put into the map under "instance_index", so the
        // body always carries both keys.
        val observables = getCommandService2()
            .replyRsvp(getCurrentNetworkId(),
                         postId,
                         getUserAuth(),
                         mapOf("status" to response, "instance_index" to instanceIndex))
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }
//endregion

//region ANNOUNCEMENTS
    @JvmStatic
    fun getAnnouncement(handler: SubscriptionHandler?,
                        announcementId: Long,
                        onSuccess: MNConsumer<AnnouncementData>,
                        onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .getAnnouncement(getCurrentNetworkId(), announcementId, getUserAuth())
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }
//endregion

//region CIRCLES
    @JvmStatic
    fun getNearbyCircles(handler: SubscriptionHandler?,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<SearchResultData>>,
                         onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .getNearbyCircles(getCurrentNetworkId(), getUserAuth(), page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }

    @JvmStatic
    fun getNewestCircles(handler: SubscriptionHandler?,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<SearchResultData>>,
                         onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .getNewestCircles(getCurrentNetworkId(), getUserAuth(), page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }

    // The callback is named onNext rather than onSuccess, but it is handed to sendCommand in the
    // same position as onSuccess in the sibling calls.
    @JvmStatic
    fun getAllCircles(handler: SubscriptionHandler?,
                      page: Int,
                      perPage: Int,
                      onNext: MNConsumer<ListData<SearchResultData>>,
                      onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .getAllCircles(getCurrentNetworkId(), getUserAuth(), page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onNext, onError)
    }

    @JvmStatic
    fun getTopCircles(handler: SubscriptionHandler?,
                      page: Int,
                      perPage: Int,
                      onSuccess: MNConsumer<ListData<SearchResultData>>,
                      onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .getTopCircles(getCurrentNetworkId(), getUserAuth(), page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }
//endregion

//region COURSES
    @JvmStatic
    fun getNearbyCourses(handler: SubscriptionHandler?,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<SearchResultData>>,
                         onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .getNearbyCourses(getCurrentNetworkId(), getUserAuth(), page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }

    @JvmStatic
    fun getNewestCourses(handler: SubscriptionHandler?,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<SearchResultData>>,
                         onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .getNewestCourses(getCurrentNetworkId(), getUserAuth(), page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }

    // Same shape as getAllCircles: onNext fills the success slot of sendCommand.
    @JvmStatic
    fun getAllCourses(handler: SubscriptionHandler?,
                      page: Int,
                      perPage: Int,
                      onNext: MNConsumer<ListData<SearchResultData>>,
                      onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = getCommandService2()
            .getAllCourses(getCurrentNetworkId(), getUserAuth(), page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onNext, onError)
    }
//endregion
}

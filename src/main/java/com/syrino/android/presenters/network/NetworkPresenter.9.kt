package com.syrino.android.presenters.network

import com.syrino.android.appcore.models.spaces.Spaces
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.CourseProgressData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.SpaceRequestData
import com.syrino.android.models.json.data.UserData
import com.syrino.android.models.json.data.live.LiveBroadcasterData
import com.syrino.android.models.json.data.live.LiveViewerData
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import kotlin.jvm.JvmStatic

@Suppress("UNCHECKED_CAST")
object NetworkPresenter {

    @JvmStatic
    fun getSpaceTopMembers(handler: SubscriptionHandler?,
                           spaceId: Long,
                           page: Int,
                           perPage: Int,
                           tagId: Long?,
                           onSuccess: MNConsumer<ListData<MemberData>>,
                           onError: MNConsumer<CommandError>) {
        // Every public call returns early when there is no network or user. The check reports
        // through onError, so no request is built and onSuccess is never called.
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getSpaceTopMembers(
            currentNetworkId,
            spaceId,
            userAuth,
            page,
            perPage,
            tagId
        )

        sendCommand(handler, observable, onSuccess, onError)
    }


    @JvmStatic
    fun getSpaceNewMembers(handler: SubscriptionHandler?,
                           spaceId: Long,
                           page: Int,
                           perPage: Int,
                           tagId: Long?,
                           onSuccess: MNConsumer<ListData<MemberData>>,
                           onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getSpaceNewMembers(
            currentNetworkId,
            spaceId,
            userAuth,
            page,
            perPage,
            tagId
        )

        sendCommand(handler, observable, onSuccess, onError)
    }


    @JvmStatic
    fun getSpaceMembersByProfession(handler: SubscriptionHandler?,
                                    professionId: Long,
                                    page: Int,
                                    perPage: Int,
                                    onSuccess: MNConsumer<ListData<MemberData>>,
                                    onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getSpaceMembersByProfession(
            currentNetworkId,
            professionId,
            userAuth,
            page,
            perPage
        )

        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun requestInviteForSpace(handler: SubscriptionHandler?,
                              spaceId: Long,
                              onSuccess: MNConsumer<SpaceRequestData>,
                              onError: MNConsumer<CommandError>) {

        if (requireNetworkAndUser(onError)) return

        // An empty Any() is sent as the request body; the server needs no fields beyond the ids in
        // the path.
        val observable = commandService2.requestInviteForSpace(
            currentNetworkId,
            spaceId,
            userAuth,
            Any()
        )

        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getCurrentUserCircles(handler: SubscriptionHandler?,
                              page: Int,
                              perPage: Int,
                              onSuccess: MNConsumer<ListData<SearchResultData>>,
                              onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getCurrentUserCircles(currentNetworkId, userAuth, page, perPage)

        sendCommand(handler,
            observable,
            MNConsumer { circleList -> onCirclesLoaded(onSuccess, circleList) },
            onError)
    }

    /**
     * Only entries flagged as circles mark a local join, because the list can also hold other
     * search result kinds whose circle field does not apply. Every listed circle is marked as
     * joined; circles missing from this page are never unmarked, so stale joins survive.
     */
    private fun onCirclesLoaded(onSuccess: MNConsumer<ListData<SearchResultData>>,
                                circleList: ListData<SearchResultData>) {
        for (circle in circleList.items) {
            if (circle.isCircle) {
                User.current().toggleCircleJoin(circle.circle.id, true)
            }
        }

        onSuccess.accept(circleList)
    }

    //endregion GET

    //region GET: Current User: Courses

    /**
     * Fetches the list of courses the current [User] has joined.
     */
    @JvmStatic
    fun getCurrentUserCourses(handler: SubscriptionHandler?,
                              page: Int,
                              perPage: Int,
                              onSuccess: MNConsumer<ListData<SearchResultData>>,
                              onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getCurrentUserCourses(currentNetworkId, userAuth, page, perPage)

        sendCommand(handler,
            observable,
            MNConsumer { courseList -> onCoursesLoaded(onSuccess, courseList) },
            onError)
    }

    /**
     * Only entries flagged as courses mark a local join, because the list can also hold other
     * search result kinds. Joins are only added here, never removed.
     */
    private fun onCoursesLoaded(onSuccess: MNConsumer<ListData<SearchResultData>>,
                                courseList: ListData<SearchResultData>) {
        for (course in courseList.items) {
            if (course.isCourse) {
                User.current().toggleCourseJoin(course.course.id, true)
            }
        }

        onSuccess.accept(courseList)
    }

    //endregion GET

    //region GET: Member: Circles

    @JvmStatic
    fun getMemberCircles(handler: SubscriptionHandler?,
                         memberId: Long,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<CircleData>>,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getMemberCircles(currentNetworkId,
            memberId,
            userAuth,
            page,
            perPage)

        sendCommand(handler,
            observable,
            MNConsumer { circleList -> onMemberCirclesLoaded(memberId, onSuccess, circleList) },
            onError)
    }

    private fun onMemberCirclesLoaded(memberId: Long,
                                      onSuccess: MNConsumer<ListData<CircleData>>,
                                      circleList: ListData<CircleData>) {
        // Only the current user's own list reflects their memberships
        if (User.current().id == memberId) {
            for (circle in circleList.items) {
                User.current().toggleCircleJoin(circle.id, true)
            }
        }

        onSuccess.accept(circleList)
    }

    //endregion GET: Member: Circles

    //region GET: Member: Courses

    @JvmStatic
    fun getMemberCourses(handler: SubscriptionHandler?,
                         memberId: Long,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<CourseData>>,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getMemberCourses(currentNetworkId,
            memberId,
            userAuth,
            page,
            perPage)

        sendCommand(handler,
            observable,
            MNConsumer { courseList -> onMemberCoursesLoaded(memberId, onSuccess, courseList) },
            onError)
    }

    /**
     * Courses listed for another member say nothing about the current user's memberships, so local
     * join state changes only when the member is the current user.
     */
    private fun onMemberCoursesLoaded(memberId: Long,
                                      onSuccess: MNConsumer<ListData<CourseData>>,
                                      courseList: ListData<CourseData>) {
        if (User.current().id == memberId) {
            for (course in courseList.items) {
                User.current().toggleCourseJoin(course.id, true)
            }
        }

        onSuccess.accept(courseList)
    }

    //endregion GET: Member: Courses

    //region GET: Current User: Topics

    @JvmStatic
    fun getCurrentUserTopics(handler: SubscriptionHandler?,
                             page: Int,
                             perPage: Int,
                             onSuccess: MNConsumer<ListData<TopicData>>,
                             onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getCurrentUserTopics(currentNetworkId, userAuth, page, perPage)

        sendCommand(handler,
            observable,
            MNConsumer { topics -> onTopicsLoaded(onSuccess, topics) },
            onError)
    }

    /**
     * Every returned topic is marked as followed; topics absent from this page keep whatever
     * follow state they already had.
     */
    private fun onTopicsLoaded(onSuccess: MNConsumer<ListData<TopicData>>,
                               topics: ListData<TopicData>) {
        for (topic in topics.items) {
            User.current().toggleTopicFollow(topic.id, true)
        }

        onSuccess.accept(topics)
    }

    //endregion GET: Current User: Topics

    //region POST: Join Circle

    @JvmStatic
    fun joinCircle(handler: SubscriptionHandler?,
                   spaceId: Long,
                   onSuccess: MNConsumer<UserData>,
                   onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The space id goes in the body under the "space_id" key; the current user is identified
        // by userAuth alone.
        val observable = commandService2.joinCircle(currentNetworkId,
            userAuth,
            mapOf("space_id" to spaceId))

        sendCommand(handler,
            observable,
            MNConsumer { membershipData -> onCircleJoined(spaceId, onSuccess, membershipData) },
            onError)
    }


    /**
     * The join flag is set from the requested space id, not from the response, because UserData
     * describes the membership rather than the circle. Host status is granted only when the
     * returned role is exactly "host"; any other role leaves the existing host flag untouched
     * rather than clearing it.
     */
    private fun onCircleJoined(circleId: Long,
                               onSuccess: MNConsumer<UserData>,
                               data: UserData) {
        User.current().toggleCircleJoin(circleId, true)

        if ("host" == data.role) {
            User.current().toggleCircleHost(circleId, true)
        }

        onSuccess.accept(data)
    }

    //endregion POST

    //region POST: Join Course

    @JvmStatic
    fun joinCourse(handler: SubscriptionHandler?,
                   courseId: Long,
                   onSuccess: MNConsumer<UserData>,
                   onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The course id goes in the body under the "course_id" key.
        val observable = commandService2.joinCourse(currentNetworkId,
            userAuth,
            mapOf("course_id" to courseId))

        sendCommand(handler,
            observable,
            MNConsumer { data -> onCourseJoined(courseId, handler, onError, onSuccess, data) },
            onError)
    }


    private fun onCourseJoined(courseId: Long,
                               handler: SubscriptionHandler?,
                               onError: MNConsumer<CommandError>,
                               onSuccess: MNConsumer<UserData>,
                               data: UserData) {
        User.current().toggleCourseJoin(courseId, true)

        if ("host" == data.role) {
            User.current().toggleCourseHost(courseId, true)
        }

        // Success is reported only after the course data has been fetched
        CourseHelper.fetchAllCourseData(handler, courseId,
            { progress, course, content -> onCourseFetched(onSuccess, data, progress, course, content) },
            onError)
    }


    /**
     * The fetched progress, course and content are not used here; this callback only sequences
     * onSuccess behind the fetch and passes the original join response through.
     */
    private fun onCourseFetched(onSuccess: MNConsumer<UserData>,
                                userData: UserData,
                                progress: CourseProgressData?,
                                course: CourseData?,
                                content: ListData<*>?) {
        onSuccess.accept(userData)
    }

    //endregion POST

    //region POST: Join Live (Login as a Viewer)

    @JvmStatic
    fun joinLiveAsViewer(handler: SubscriptionHandler?,
                         liveSpaceId: Long,
                         onSuccess: MNConsumer<LiveViewerData>,
                         onError: MNConsumer<CommandError>) {
        // The live calls take the community id from Community.current() rather than
        // currentNetworkId, and they pass userAuth first, unlike the other commands.
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.joinLiveAsViewer(userAuth,
            Community.current().id,
            liveSpaceId)

        sendCommand(handler, observable, onSuccess, onError)
    }

    //endregion POST

    //region POST: Join Live (Login as a Broadcaster)

    @JvmStatic
    fun joinLiveAsBroadcaster(handler: SubscriptionHandler?,
                              liveSpaceId: Long,
                              onSuccess: MNConsumer<LiveBroadcasterData>,
                              onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.joinLiveAsBroadcaster(userAuth,
            Community.current().id,
            liveSpaceId)

        sendCommand(handler, observable, onSuccess, onError)
    }

    //endregion POST

    //region GET: Spaces

    @JvmStatic
    fun getCircle(handler: SubscriptionHandler?,
                  circleId: Long,
                  onSuccess: MNConsumer<CircleData>,
                  onError: MNConsumer<CommandError>) {
        // A null referral token means the circle is fetched without referral context.
        getCircle(handler, circleId, null, onSuccess, onError)
    }

    @JvmStatic
    fun getCircle(handler: SubscriptionHandler?,
                  circleId: Long,
                  referralToken: String?,
                  onSuccess: MNConsumer<CircleData>,
                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getCircle(currentNetworkId, circleId, userAuth, referralToken)

        sendCommand(handler, observable, MNConsumer { value -> onCircleLoaded(onSuccess, value) }, onError)
    }

    /**
     * The space is cached before the user flags change, and both flags are set from the response,
     * so a lost host role or membership is cleared as well as granted. safeInvoke is used here,
     * while the course variant calls accept directly.
     */
    private fun onCircleLoaded(onSuccess: MNConsumer<CircleData>,
                               spaceData: CircleData) {
        Spaces.cacheLegacy(SpaceInfo(spaceData))

        User.current().toggleCircleHost(spaceData.id, spaceData.isHost)
        User.current().toggleCircleJoin(spaceData.id, spaceData.isMember)

        MNCallback.safeInvoke(onSuccess, spaceData)
    }

    @JvmStatic
    fun getCourse(handler: SubscriptionHandler?,
                  courseId: Long,
                  referralToken: String?,
                  onSuccess: MNConsumer<CourseData>,
                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getCourse(currentNetworkId, courseId, userAuth, referralToken)

        sendCommand(handler, observable, MNConsumer { value -> onCourseLoaded(onSuccess, value) }, onError)
    }

    /**
     * The host and join flags mirror the response in both directions, so this can revoke as well
     * as grant local state.
     */
    private fun onCourseLoaded(onSuccess: MNConsumer<CourseData>, spaceData: CourseData) {
        Spaces.cacheLegacy(SpaceInfo(spaceData))

        User.current().toggleCourseHost(spaceData.id, spaceData.isHost)
        User.current().toggleCourseJoin(spaceData.id, spaceData.isMember)

        onSuccess.accept(spaceData)
    }

    //endregion GET: Spaces
}

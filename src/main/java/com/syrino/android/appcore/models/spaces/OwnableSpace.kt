/*
 * Tracks per-space activity state for ownable spaces: an upcoming or live event fetched from the
 * server, an unseen-events flag, and the top feed ids that decide the "new activity" badge. Remote
 * top ids come either from fetchTopFeedItems or from a displayed feed instance. hasFeedNewActivity
 * compares them with the last-seen ids stored on the current user (network space) or on circle
 * data. isSpaceFeedStale compares them with the cached feed instance. Changes are announced
 * through local broadcasts carrying the space id, and every network call is issued against the
 * main activity.
 */
package com.syrino.android.appcore.models.spaces

import android.os.Bundle

import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.contentNotEquals
import com.syrino.android.extensions.setAll
import com.syrino.android.extensions.toDebugString
import com.syrino.android.extensions.withSpaceId
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.features.feed.query.SpaceFeedQuery
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.EventInstanceData
import com.syrino.android.models.json.data.FeedUpdateData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.OwnableSpaceData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.Duration
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.BroadcastUtil

import java.util.concurrent.TimeUnit

import timber.log.Timber

@Suppress("UNCHECKED_CAST")
abstract class OwnableSpace<T : OwnableSpaceData>(spaceData: T) : Space<T>(spaceData) {

    /**
     * Set by markEventsUnseen and cleared by markEventsSeen. Each returns early when the flag
     * already has its target value, so the broadcasts and the remote call happen once per
     * transition.
     */
    private var hasUnseenEvents : Boolean = false

    //region Data

    var upcomingEvent: Event = Event.EMPTY

    /**
     * True from the moment a live-event check is scheduled until its response or error arrives.
     * While it is true, non-bypassing calls to checkForLiveEvents return immediately.
     */
    private var isThrottlingLiveEventFetch: Boolean = false

    /**
     * Newest card ids known from the server, at most TOP_IDS_LIST_SIZE when filled by
     * fetchTopFeedItems. An empty list tells fetchTrackingInfoIfNeeded that no fetch has happened
     * yet.
     */
    private val remoteTopFeedIds: MutableList<String> = mutableListOf()

    /**
     * Server-time millis of the last badge dismissal; -1 means never dismissed, so nothing is
     * throttled.
     */
    private var lastNewActivityBadgeDismiss: Long = -1

    //endregion

    //region Upcoming Event

    fun hasUpcomingEvent() = !upcomingEvent.isEmpty

    fun hasLiveEvent() = hasUpcomingEvent() && upcomingEvent.isLive

    fun hasUnseenEvents() = hasUnseenEvents

    fun clearUpcomingEvent() {
        upcomingEvent = Event.EMPTY
    }

    /**
     * With events disabled for the community, or a check already pending and no bypass, onSuccess
     * runs at once and upcomingEvent is left unchanged. Otherwise the request waits
     * AppConfig.liveEventCheckThrottle seconds (no wait when bypassing). Only the first returned
     * instance becomes upcomingEvent, and an empty list clears it.
     */
    fun checkForLiveEvents(
        bypassThrottle : Boolean = false,
        onSuccess : MNAction = MNAction {},
        onError : MNConsumer<CommandError> = MNConsumer {}) {
        if (!Community.current().isFeatureEnabled(NetworkFeature.EVENTS)) {
            onSuccess.run()
            return
        }

        if (isThrottlingLiveEventFetch && !bypassThrottle) {
            onSuccess.run()
            return
        }

        // Set before the delay so that calls arriving during the wait are absorbed; both the
        // success and error paths reset it.
        isThrottlingLiveEventFetch = true // Doing some checks here to make sure we're not over-querying the server.

        AppUtil.runAfterDelay(if (bypassThrottle) 0 else Duration.secondsToMilliseconds(AppConfig.liveEventCheckThrottle)) {
            NetworkPresenter.getSpaceTopUpcomingEvent(MBApplication.getMainActivity(), id, { response ->
                isThrottlingLiveEventFetch = false

                val instance: ListData<EventInstanceData> = response
                if (instance.items.isNotEmpty()) {
                    upcomingEvent = Event(EventData.createFromInstance(instance.items[0]))
                } else {
                    clearUpcomingEvent()
                }

                onSuccess.run()
            }, { error ->
                isThrottlingLiveEventFetch = false

                onError.accept(error)
            })
        }
    }

    fun markEventsUnseen() {
        if (hasUnseenEvents) {
            return
        }

        hasUnseenEvents = true

        // Flags the network space too, so its indicator reflects unseen events in this child
        // space; skipped when this space is the network itself.
        if (id != Network.current().id) {
            Network.current().markEventsUnseen()
        }

        broadcastDrawerRefresh(id)
        broadcastHeaderActivity(id)
    }

    fun markEventsSeen(remoteMarkSeen : Boolean = true) {
        if (!hasUnseenEvents) {
            return
        }

        hasUnseenEvents = false

        // Seeing events on the network space clears the flag locally on every other cached ownable
        // space. Passing false makes each of them skip its own server call, so only this space's
        // call is sent.
        val isNetworkSpace = id == Network.current().id
        if (isNetworkSpace) {
            for (space in Spaces) {
                if (space is OwnableSpace<*> && space.id != id) {
                    space.markEventsSeen(false)
                }
            }
        }

        if (remoteMarkSeen) {
            // Broadcasts fire only after the server confirms and errors are ignored; the local
            // flag is already cleared either way.
            NetworkPresenter.markEventsSeen(MBApplication.getMainActivity(), id, {
                broadcastDrawerRefresh(id)
                broadcastHeaderActivity(id)
            }, { })
        }
    }

    //endregion

    //region NewActivityBadge

    private fun loadServerTopFeedIds() = Feed.getOrCreateFeedInstanceForSpace(id).getTopFeedIds()

    /**
     * Network space reads from the current user and circles from their own data; any other space
     * kind has no stored ids.
     */
    private fun getLastSeenFeedIds(): List<String> {
        val isNetworkSpace = id == Network.current().id
        val spaceData = this.spaceData

        return when {
            isNetworkSpace -> User.current().lastSeenFeedIds
            spaceData is CircleData -> spaceData.lastSeenFeedIds
            else -> emptyList()
        }
    }

    /**
     * True when the last fetched remote ids differ from the top ids of the locally held feed
     * instance for this space.
     */
    fun isSpaceFeedStale(): Boolean {
        val result = remoteTopFeedIds.contentNotEquals(loadServerTopFeedIds())

        if (ENABLE_FEED_ACTIVITY_LOGS) {
            Timber.d("isSpaceFeedStale($name): ${remoteTopFeedIds.toDebugString()} == ${loadServerTopFeedIds().toDebugString()} -> $result")
        }

        return result
    }

    /**
     * Example: remote [a, b] against last seen [a, b] gives false. After card c arrives, remote
     * [c, a] gives true until sendLastSeenFeedIds stores [c, a].
     */
    fun hasFeedNewActivity(): Boolean {
        val result = remoteTopFeedIds.contentNotEquals(getLastSeenFeedIds())

        if (ENABLE_FEED_ACTIVITY_LOGS) {
            Timber.d("hasFeedNewActivity($name): ${remoteTopFeedIds.toDebugString()} == ${getLastSeenFeedIds().toDebugString()} -> $result")
        }

        return result
    }

    /**
     * Example: dismissed at t with newActivityThrottleSeconds 60. At t+30s, 30 < 60 so it is
     * throttled; from t+60s it is not.
     */
    fun getShouldNewActivityBeThrottled(): Boolean {
        if (lastNewActivityBadgeDismiss <= -1) {
            return false
        }

        val secondsSinceLastDismiss = TimeKeeper.getDateDiff(lastNewActivityBadgeDismiss, TimeKeeper.getInstance().serverTimeMillis, TimeUnit.SECONDS)
        val shouldThrottle = secondsSinceLastDismiss < AppConfig.newActivityThrottleSeconds

        if (ENABLE_FEED_ACTIVITY_LOGS) {
            Timber.d("Last badge dismiss timestamp: $lastNewActivityBadgeDismiss, time since last dismiss: $secondsSinceLastDismiss seconds, throttle server value: ${AppConfig.newActivityThrottleSeconds} seconds, should throttle? $shouldThrottle")
        }

        return shouldThrottle
    }

    /**
     * Stores the fetched cards as pending cards on the space's feed instance instead of the
     * displayed list, then notifies feed and header listeners.
     */
    fun checkFeedForNewActivity() {
        fetchTopFeedItems { response ->

            Feed.getOrCreateFeedInstanceForSpace(id).setPendingIdCards(response)

            broadcastFeedUpdate(id)
            broadcastHeaderActivity(id)
        }
    }

    /**
     * Only a feed instance whose query is this space's default feed may overwrite the remote ids.
     */
    fun updateRemoteTopFeedIds(feedInstance: FeedInstance) {
        if (this.isEmpty) {
            return
        }

        if (feedInstance.isQueryDefaultSpaceFeed(this)) {
            if (ENABLE_FEED_ACTIVITY_LOGS) {
                Timber.d("New remote top feed ids for $name: ${remoteTopFeedIds.toDebugString()} -> ${feedInstance.getTopFeedIds().toDebugString()}")
            }

            remoteTopFeedIds.setAll(feedInstance.getTopFeedIds())
        }
    }

    /**
     * Applies last-seen ids pushed by the server locally without sending anything back.
     */
    fun updateRemoteLastSeen(payload: FeedUpdateData) {
        updateLastSeenFeedIds(payload.lastSeenFeedIds)
    }

    /**
     * Only circles and courses prefetch. After a fixed 4000 ms delay, each piece is fetched only
     * if it is still missing, and the event check bypasses the throttle.
     */
    fun fetchTrackingInfoIfNeeded() {
        if (this.isEmpty) {
            return
        }

        if (this !is Circle && this !is Course) {
            return
        }

        AppUtil.runAfterDelay(4000) {
            if (remoteTopFeedIds.isEmpty()) {
                fetchTopFeedItems()
            }

            if (upcomingEvent.isEmpty) {
                checkForLiveEvents(bypassThrottle = true)
            }
        }
    }

    /**
     * Remote ids change only for the default feed, but the displayed top ids are always sent as
     * last seen. The local last-seen copy changes only after the server accepts, so
     * hasFeedNewActivity can stay true until then.
     */
    fun trackDisplayedLatestFeed(feedInstance: FeedInstance) {
        if (this.isEmpty) {
            return
        }

        updateRemoteTopFeedIds(feedInstance)

        sendLastSeenFeedIds(feedInstance.getTopFeedIds())
    }

    /**
     * Uses server time, the same clock that getShouldNewActivityBeThrottled measures against.
     */
    fun trackNewActivityBadgeDismissed() {
        lastNewActivityBadgeDismiss = TimeKeeper.getInstance().serverTimeMillis
    }

    //endregion

    //region Broadcasts

    private fun broadcastDrawerRefresh(spaceId: Long) {
        BroadcastUtil.sendLocalBroadcast("event:data:drawer_needs_refresh", Bundle().withSpaceId(spaceId))
    }

    private fun broadcastFeedUpdate(spaceId: Long) {
        BroadcastUtil.sendLocalBroadcast("event:data:feed_update", Bundle().withSpaceId(spaceId))
    }

    private fun broadcastHeaderActivity(spaceId: Long) {
        BroadcastUtil.sendLocalBroadcast("event:data:header_activity", Bundle().withSpaceId(spaceId))
    }

    //endregion

    //region Network

    private fun fetchTopFeedItems(onSuccess: MNConsumer<List<FeedCard>> = MNConsumer {  }) {
        // An empty space has no real id to query.
        if (this.isEmpty) {
            return
        }

        // Keeps only the first TOP_IDS_LIST_SIZE (2) card ids, while the callback still receives
        // the full response; errors are ignored.
        NetworkPresenter.getFeed(MBApplication.getMainActivity(),
            SpaceFeedQuery.createForTopFeedIds(this),
            { response ->
                remoteTopFeedIds.setAll(response.take(TOP_IDS_LIST_SIZE).map { card -> card.id })

                onSuccess.accept(response)
            }, { })
    }

    /**
     * Same branch order as getLastSeenFeedIds; other space kinds drop the ids, and circles get a
     * mutable copy.
     */
    private fun updateLastSeenFeedIds(lastSeenFeedIds: List<String>) {
        val isNetworkSpace = this.id == Network.current().id
        val spaceData = this.spaceData

        when {
            isNetworkSpace -> User.current().updateLastSeenFeedIDs(lastSeenFeedIds)
            spaceData is CircleData -> spaceData.lastSeenFeedIds = lastSeenFeedIds.toMutableList()
        }
    }

    /**
     * Send the most recent feed ids we're looking at
     */
    private fun sendLastSeenFeedIds(topFeedIds: List<String>) {
        // The local copy and the broadcasts wait for the server's success; failures are ignored.
        NetworkPresenter.updateSpaceLastSeen(MBApplication.getMainActivity(), this.id, topFeedIds, {
            updateLastSeenFeedIds(topFeedIds)

            broadcastFeedUpdate(id)
            broadcastHeaderActivity(id)
        }, { })
    }

    //endregion

    companion object {
        const val MAIN_FEED_LIST_SIZE = 10
        const val TOP_IDS_LIST_SIZE = 2
        /**
         * Gates the Timber debug output in the badge and staleness checks.
         */
        var ENABLE_FEED_ACTIVITY_LOGS: Boolean = true

        /**
         * Anonymous subclass because the class is abstract; it serves as the fallback returned by
         * get.
         */
        @JvmStatic
        fun empty(): OwnableSpace<*> {
            return object : OwnableSpace<OwnableSpaceData>(OwnableSpaceData()) {}
        }

        /**
         * Returns an empty space instead of null when the id is uncached or the cached space is
         * not ownable.
         */
        @JvmStatic
        operator fun get(spaceId: Long) = (Spaces.get(spaceId) as? OwnableSpace<*> ?: empty())
    }
}

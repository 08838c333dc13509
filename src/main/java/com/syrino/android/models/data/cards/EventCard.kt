/*
 * Event variant of ArticleCard that wraps the post in an Event object and derives badge,
 * recurrence and permission values from it. A successful refresh stores the returned post in
 * feedData and calls onFeedDataUpdated, which rebuilds the event. A successful delete removes the
 * card from the Feed before calling onSuccess. The Event's change listener writes its data back
 * into feedData.post, keeping the two in step.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.extensions.empty
import com.syrino.android.extensions.iff
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.models.data.Event
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler

class EventCard(feedData: FeedData) : ArticleCard(feedData) {
    /**
     * Cheering and location are switched off for every event card, whatever the post data says.
     */
    override val cheeringEnabled: Boolean = false
    override val locationEnabled: Boolean = false

    /**
     * Set from the post at construction and replaced by onFeedDataUpdated; it falls back to
     * Event.EMPTY when the post is not EventData.
     */
    var event: Event = createEvent()

    val isRecurring: Boolean
        get() = event.isRecurring

    /**
     * Empty string for non-recurring events; otherwise the index of the event's current instance.
     */
    val instanceIndex: String
        get() = if (isRecurring) event.currentInstance.index else String.empty()

    val eventBadgeType: Int
        get() = event.eventBadgeType

    val eventBadge: BadgeModel?
        get() = event.getEventBadge()

    override fun hasVisibleFeedTags(isDetailMode: Boolean): Boolean {
        return shouldShowBadge(isDetailMode)
                || super.hasVisibleFeedTags(isDetailMode)
    }

    /**
     * Hosts may edit unless the event is Zoom type, while the post's own author may always edit.
     */
    override val canCurrentUserEdit: Boolean get() =
            (owningSpaceTag.isHost && !event.isZoomType)
                    || isCurrentUserPost

    val canCurrentUserMessage: Boolean get() =
            owningSpaceTag.isHost || isCurrentUserPost

    val canCurrentUserEditSettings: Boolean get() =
            (owningSpaceTag.isHost && !event.isZoomType)
                    || isCurrentUserPost

    /**
     * An empty post skips the network and reports success at once; otherwise the current instance
     * is fetched by post id and instance index.
     */
    override fun refresh(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (post.isEmpty()) {
            onSuccess.run()
        } else {
            NetworkPresenter.getEventInstance(handler,
                    postId,
                    event.currentInstance.index,
                    { data ->
                        feedData.post = data as PostData
                        // The event is rebuilt before onSuccess runs, so the success callback
                        // reads the new event and not the previous one.
                        onFeedDataUpdated()
                        onSuccess.run()
                    },
                    onError)
        }
    }

    override fun getStoryAndAttributionContrastStyle(isDetailMode: Boolean) =
            contrastStyle

    override fun onFeedDataUpdated() {
        event = createEvent()
    }

    fun delete(handler: SubscriptionHandler, instanceOnly: Boolean, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        deleteWithMessage(handler, instanceOnly, emptyList(), String.empty(), onSuccess, onError)
    }

    fun deleteWithMessage(handler: SubscriptionHandler,
                          instanceOnly: Boolean,
                          rsvpResponses: List<String>,
                          message: String,
                          onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        NetworkPresenter.deleteEvent(handler,
                event.id,
                iff(instanceOnly && isRecurring, instanceIndex, String.empty()),
                rsvpResponses,
                message,
                {
                    // The card leaves the Feed before onSuccess runs, so the callback sees the
                    // feed without it.
                    Feed.removeCard(this)
                    MNCallback.safeInvoke(onSuccess)
                },
                onError)
    }

    /**
     * True only in detail mode with a badge type other than 0 and 30; for example, type 30 in
     * detail mode shows no badge.
     */
    fun shouldShowBadge(isDetailMode: Boolean): Boolean {
        val eventBadgeType = eventBadgeType
        return eventBadgeType != 0
                && isDetailMode
                && eventBadgeType != 30
    }

    /**
     * Any post that is not EventData yields Event.EMPTY, which gets no change listener.
     */
    private fun createEvent(): Event = post
            .let { it as? EventData }
            ?.let { Event(it) }
            ?.also { event ->
                event.onDataChangedListener = MNConsumer { data -> feedData.post = data as PostData}
            }
            ?: Event.EMPTY
}

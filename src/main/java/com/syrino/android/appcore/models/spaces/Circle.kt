/*
 * Wraps server circle data as a space object and resolves circles by id through the shared Spaces
 * cache, with a network fetch as fallback. getOrFetch answers from the cache when it can and calls
 * forceFetch only on a miss. forceFetch asks NetworkPresenter for the data, and on success builds
 * a Circle, caches it and only then passes it to onSuccess. Errors go straight to onError and
 * leave the cache untouched. Each construction sets the seen or unseen event state from the data's
 * flag.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber

class Circle(circleData: CircleData) : OwnableSpace<CircleData>(circleData) {

    companion object {
        @JvmStatic
        fun empty() = Circle(CircleData())

        @JvmStatic
        fun get(spaceId: Long): Circle {
            // A missing id, or a space cached under that id as some other type, both give a new
            // empty circle rather than null.
            return Spaces.get(spaceId) as? Circle ?: empty()
        }

        @JvmStatic
        fun getOrFetch(handler: SubscriptionHandler, spaceId: Long, onSuccess: MNConsumer<Circle>, onError: MNConsumer<CommandError>) {
            val circle = Spaces.get(spaceId) as? Circle
            if (circle != null) {
                onSuccess.accept(circle)
                return
            }

            forceFetch(handler, spaceId, onSuccess, onError)
        }

        @JvmStatic
        fun forceFetch(handler: SubscriptionHandler, spaceId: Long, onSuccess: MNConsumer<Circle>, onError: MNConsumer<CommandError>) {
            Timber.d("Fetching Circle $spaceId from Server...")
            NetworkPresenter.getCircle(
                    handler,
                    spaceId,
                    { cacheAndDeliver(onSuccess, it) },
                    onError)
        }

        private fun cacheAndDeliver(onSuccess: MNConsumer<Circle>, circleData: CircleData) {
            val circle = Circle(circleData)
            // The circle is cached before the callback runs, so later lookups by id find it
            // without another fetch.
            Spaces.cache(circle)
            onSuccess.accept(circle)
        }
    }

    init {
        if (circleData.hasUnseenEvents) {
            markEventsUnseen()
        } else {
            markEventsSeen()
        }
    }
}

/*
 * Wraps segment space data and resolves segments by id through the shared Spaces cache, falling
 * back to an empty Segment or to a server fetch that fills the cache.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.models.json.data.space.SegmentData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler

import timber.log.Timber

class Segment(segmentData: SegmentData) : NonOwnableSpace<SegmentData>(segmentData) {

    companion object {
        @JvmStatic
        fun empty(): Segment {
            return Segment(SegmentData())
        }

        /**
         * A missing or non-segment cache entry yields a fresh empty Segment, never null.
         */
        @JvmStatic
        operator fun get(spaceId: Long) : Segment {
            return (Spaces.get(spaceId) as? Segment ?: empty())
        }

        /**
         * A cache hit calls onSuccess synchronously; a miss answers later through forceFetch.
         */
        @JvmStatic
        fun getOrFetch(handler: SubscriptionHandler, spaceId: Long, onSuccess: MNConsumer<Segment>, onError: MNConsumer<CommandError>) {
            val segment = Spaces.get(spaceId) as? Segment

            if (segment != null) {
                onSuccess.accept(segment)
            } else {
                forceFetch(handler, spaceId, onSuccess, onError)
            }
        }

        /**
         * Always queries the server, caches the new Segment before calling onSuccess, and hands
         * errors to onError unchanged.
         */
        @JvmStatic
        fun forceFetch(handler: SubscriptionHandler, spaceId: Long, onSuccess: MNConsumer<Segment>, onError: MNConsumer<CommandError>) {
            Timber.d("Fetching Segment $spaceId from Server...")

            NetworkPresenter.getSegment(handler, spaceId, { response ->
                val segment = Segment(response)

                Spaces.cache(segment)

                onSuccess.accept(segment)
            }, onError)
        }

    }

}

/*
 * Models a topic over TopicData and offers cache-first lookups. get returns the cached Topic or an
 * empty one. getOrFetch answers from the cache at once, or falls back to forceFetch, which asks
 * NetworkPresenter for the topic. Each fetched result is cached before onSuccess runs, so later
 * get calls find it.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler

import timber.log.Timber

class Topic(topicData: TopicData) : NonOwnableSpace<TopicData>(topicData)
{
    companion object
    {
        @JvmStatic
        fun empty(): Topic
        {
            return Topic(topicData = TopicData())
        }

        @JvmStatic
        fun get(spaceId: Long): Topic
        {
            // A cached space with this id but a different subclass also yields an empty Topic.
            return ((Spaces.get(spaceId = spaceId) as? Topic) ?: empty())
        }

        @JvmStatic
        fun getOrFetch(
                handler: SubscriptionHandler, spaceId: Long,
                onSuccess: MNConsumer<Topic>, onError: MNConsumer<CommandError>)
        {
            val cached = Spaces.get(spaceId = spaceId) as? Topic

            // A cache hit calls onSuccess synchronously inside this call, and a miss goes to the
            // server.
            cached?.let { onSuccess.accept(it) } ?: run {
                forceFetch(handler, spaceId, onSuccess, onError)
            }
        }

        @JvmStatic
        fun forceFetch(
                handler: SubscriptionHandler, spaceId: Long,
                onSuccess: MNConsumer<Topic>, onError: MNConsumer<CommandError>)
        {
            Timber.d("Fetching Topic $spaceId from Server...")
            NetworkPresenter.getTopic(
                    handler, spaceId,
                    { cacheAndAccept(onSuccess, it) }, onError)
        }

        private fun cacheAndAccept(onSuccess: MNConsumer<Topic>, data: TopicData)
        {
            val topic = Topic(topicData = data)

            // Spaces.cache skips empty data, but onSuccess still receives the topic.
            Spaces.cache(space = topic)
            onSuccess.accept(topic)
        }
    }

    val isHostOnly: Boolean get() = spaceData.isHostOnly

    /**
     * A negative parent id stands for the current network. For example, -1 gives
     * Network.current().id, while 42 or 0 are returned as is.
     */
    val parentId: Long get() = if (spaceData.parentId < 0) Network.current().id else spaceData.parentId

    val isParentCurrentNetwork: Boolean get() = spaceData.parentId < 0

    fun canCurrentUserUse(owningSpace: Space<*>): Boolean
    {
        // Topics that are not host-only are usable by anyone. Host-only ones need the user to host
        // owningSpace, not the topic itself.
        return !isHostOnly || (isHostOnly && owningSpace.isCurrentUserHost)
    }
}

/*
 * Keeps one process-wide cache of Space objects keyed by id, tied to the session lifecycle.
 * Initialize reseeds it with the current community's Network, and shutdown and terminate empty it.
 * The intermediate community id is never stored; lookups for it build a fresh Network each call.
 * Legacy SpaceInfo records are converted by their type string before caching.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.datacore.contracts.SessionModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo

import timber.log.Timber

object Spaces : SessionModel, Iterable<Space<*>>
{
    private val cachedSpaces = mutableMapOf<Long, Space<*>>()

    fun get(spaceId: Long): Space<*>?
    {
        // The intermediate id is never cached, so it is answered with a new Network built from
        // Community.current() data.
        return if (spaceId == Community.intermediate().id)
        {
            Network(Community.current().data)
        }
        else
        {
            cachedSpaces[spaceId]
        }
    }

    override fun onSessionInitialize()
    {
        // Clearing first keeps spaces from an earlier session from lasting into the new one.
        clearCache()
        cache(space = Network(Community.current().data))
    }

    override fun onSessionShutdown()
    {
        clearCache()
    }

    override fun onSessionTerminate()
    {
        clearCache()
    }

    override fun iterator(): Iterator<Space<*>>
    {
        // mutableMapOf keeps insertion order, so an id that is re-cached keeps its first position.
        return cachedSpaces.values.iterator()
    }

    @JvmStatic
    fun cacheLegacy(space: SpaceInfo)
    {
        // The type string must match exactly. Any other value is only logged and nothing is
        // cached.
        when (space.type)
        {
            "Segment" ->
            {
                cache(space = Segment(space.segment))
            }
            "Course" ->
            {
                cache(space = Course(space.course))
            }
            "Circle" ->
            {
                cache(space = Circle(space.circle))
            }
            "Topic" ->
            {
                cache(space = Topic(topicData = space.topic))
            }
            else -> Timber.w("Legacy Space Info Not Supported: ${space.type}")
        }
    }

    @JvmStatic
    fun cache(space: Space<*>)
    {
        // Empty spaces are dropped silently. For other ids, a repeated id replaces the earlier
        // entry.
        if (space.isEmpty) return
        if (space.id == Community.intermediate().id)
        {
            Timber.w("Caching Intermediate Network ${space.id} is not permitted.")
        }
        else
        {
            Timber.d("Caching Space ${space.id}")
            cachedSpaces[space.id] = space
        }
    }

    fun isCached(spaceId: Long): Boolean
    {
        // This is false for the intermediate id even though get returns a space for it.
        return cachedSpaces.contains(spaceId)
    }

    fun removeCached(spaceId: Long)
    {
        Timber.d("Removing $spaceId from Cache")
        cachedSpaces.remove(spaceId)
    }

    fun clearCache()
    {
        cachedSpaces.clear()
    }
}

/*
 * Wraps a SpaceData record in an observable, serializable model whose properties read straight
 * through to the wrapped data. The companion gives an empty placeholder and an id lookup through
 * the Spaces cache that falls back to that placeholder, so callers get a Space rather than null.
 * Membership and the conversion to SpaceInfo branch on the concrete subclass.
 */
package com.syrino.android.appcore.models.spaces

import androidx.databinding.BaseObservable

import com.syrino.android.managers.app.AppSession
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.FeedQueryEntry
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.json.data.space.SpaceData

import java.io.Serializable

abstract class Space<T : SpaceData>(protected val spaceData: T) : BaseObservable(), Serializable
{
    companion object
    {
        @JvmStatic
        fun empty(): Space<*>
        {
            // Space is abstract, so the placeholder is an anonymous subclass over a default
            // SpaceData; whether it counts as empty rests on SpaceData.isEmpty().
            return object : Space<SpaceData>(spaceData = SpaceData())
            {

            }
        }

        @JvmStatic
        fun get(spaceId: Long): Space<*>
        {
            // Spaces.get answers null for an id it does not hold, and here that becomes the empty
            // placeholder.
            return Spaces.get(spaceId = spaceId) ?: empty()
        }
    }

    val id: Long get() = spaceData.id

    val isCurrentNetwork: Boolean get() = id == Network.current().id

    val updatedAt: String get() = spaceData.updatedAt

    val createdAt: String get() = spaceData.createdAt

    val lastActivityAt: String get() = spaceData.lastActivityAt

    val name: String get() = spaceData.name

    val description: String get() = spaceData.description

    val location: String get() = spaceData.location

    val theme: ThemeData get() = spaceData.theme

    val feedFilters: List<FeedQueryEntry> get() = spaceData.feedFilters

    val feedSorts: List<FeedQueryEntry> get() = spaceData.feedSorts

    val defaultSortId: String get() = spaceData.defaultSortId

    val isEmpty: Boolean get() = spaceData.isEmpty()

    val isNotEmpty: Boolean get() = spaceData.isNotEmpty()

    // Each subclass asks a different source: Network checks for a session token, Segment compares
    // the user's segmentId, and the rest query User.current(). Any other subclass, such as the
    // anonymous placeholder, gives false.
    val isCurrentUserMember: Boolean
        get() = when (this)
        {
            is Network -> AppSession.hasUserToken(id)
            is Circle -> User.current().hasJoinedCircle(id)
            is Course -> User.current().hasJoinedCourse(id)
            is Topic -> User.current().hasFollowedTopic(id)
            is Segment -> User.current().segmentId == id
            else -> false
        }

    val isCurrentUserHost: Boolean get() = User.current().isHostOf(id)

    fun toLegacySpace(): SpaceInfo
    {
        // Network uses the one-argument SpaceInfo constructor, while the other four pass false as
        // a second argument. An unmatched subclass yields SpaceInfo.empty().
        return when (this)
        {
            is Network -> SpaceInfo(spaceData)
            is Circle -> SpaceInfo(spaceData, false)
            is Course -> SpaceInfo(spaceData, false)
            is Topic -> SpaceInfo(spaceData, false)
            is Segment -> SpaceInfo(spaceData, false)
            else -> SpaceInfo.empty()
        }
    }
}

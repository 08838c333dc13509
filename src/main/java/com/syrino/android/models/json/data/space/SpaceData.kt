/*
 * Base JSON model that the space types here extend: identity, timestamps kept as raw strings,
 * name, description, theme, location, and feed filter and sort entries. An id below zero marks an
 * instance as empty, which is the state of any newly constructed object because id defaults to -1.
 * copy() builds a separate instance, and subclasses override it to keep their own type.
 */
package com.syrino.android.models.json.data.space

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.FeedQueryEntry
import com.syrino.android.models.json.data.JsonData
import com.syrino.android.models.json.data.ThemeData

open class SpaceData : JsonData() {
    @JvmField @SerializedName("id") var id: Long = -1

    @JvmField @SerializedName("creator_id") var creatorId: Long = -1

    @JvmField @SerializedName("updated_at") var updatedAt: String = ""

    @JvmField @SerializedName("created_at") var createdAt: String = ""

    @JvmField @SerializedName("last_activity_at") var lastActivityAt: String = ""

    // Properties
    @JvmField @SerializedName("name") var name: String = ""

    @JvmField @SerializedName("description") var description: String = ""

    @JvmField @SerializedName("theme") var theme: ThemeData = ThemeData()

    @JvmField @SerializedName("location") var location: String = ""

    // TODO: Figure out what's the correct type here
    @JvmField @SerializedName("filters") var feedFilters: List<FeedQueryEntry> = mutableListOf()

    // TODO: Figure out what's the correct type here
    @JvmField @SerializedName("sorts") var feedSorts: List<FeedQueryEntry> = mutableListOf()

    @JvmField @SerializedName("default_sort_id") var defaultSortId: String = ""

    /**
     * Example: a default instance has id -1, so isEmpty() is true until a parsed id of 0 or more
     * replaces it.
     */
    override fun isEmpty(): Boolean {
        return id < 0
    }

    open fun copy(): SpaceData {
        val copy = SpaceData()

        copy.id = id
        copy.creatorId = creatorId
        copy.updatedAt = updatedAt
        copy.createdAt = createdAt
        copy.lastActivityAt = lastActivityAt
        copy.name = name
        copy.description = description
        copy.location = location
        // New ArrayList wrappers give the copy its own list objects, while the FeedQueryEntry
        // elements are shared with the original.
        copy.feedFilters = ArrayList(feedFilters)
        copy.feedSorts = ArrayList(feedSorts)
        copy.defaultSortId = defaultSortId

        return copy
    }
}

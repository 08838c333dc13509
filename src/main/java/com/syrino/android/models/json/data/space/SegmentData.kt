/*
 * Space subtype for a segment that adds only a title; copy() mirrors the base copy and also
 * carries the title, and create() builds one with just the title set.
 */
package com.syrino.android.models.json.data.space

import com.google.gson.annotations.SerializedName

class SegmentData : SpaceData() {
    @JvmField @SerializedName("title") var title: String = ""

    override fun copy(): SegmentData {
        // Builds a SegmentData itself instead of calling super.copy(), so the result keeps the
        // subtype and the title.
        val copy = SegmentData()

        copy.id = id
        copy.creatorId = creatorId
        copy.updatedAt = updatedAt
        copy.createdAt = createdAt
        copy.lastActivityAt = lastActivityAt
        copy.name = name
        copy.description = description
        copy.location = location
        copy.feedFilters = ArrayList(feedFilters)
        copy.feedSorts = ArrayList(feedSorts)
        copy.defaultSortId = defaultSortId
        copy.title = title

        return copy
    }

    companion object {
        @JvmStatic
        fun create(titleText: String): SegmentData {
            return SegmentData()
                .also { it.title = titleText }
        }
    }
}

/*
 * Carries a feed update notice from JSON about a space, a post and its creator, filter group, type
 * and status.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class FeedUpdateData : JsonData()
{
    @SerializedName("has_new_coursework") var hasNewCoursework: Boolean = false
    @SerializedName("space_id") var spaceId: Long = DEFAULT_LONG
    @SerializedName("space_type") var spaceType: String = DEFAULT_STRING
    @SerializedName("space_tag_ids") var spaceTagIds: List<Long> = ArrayList()
    @SerializedName("last_seen_feed_ids") var lastSeenFeedIds: List<String> = emptyList()
    @SerializedName("post_id") var postId: Long = DEFAULT_LONG
    @SerializedName("creator_id") var creatorId: Long = DEFAULT_LONG
    @SerializedName("post_filter_group") var postFilterGroup: String = DEFAULT_STRING
    @SerializedName("post_type") var postType: String = DEFAULT_STRING
    @SerializedName("status") var status: String = DEFAULT_STRING

    /**
     * Only spaceId decides emptiness: the default -1 or any negative id is empty, while 0 counts
     * as present, even if every other field is filled.
     */
    override fun isEmpty(): Boolean
    {
        return spaceId <= DEFAULT_LONG
    }
}

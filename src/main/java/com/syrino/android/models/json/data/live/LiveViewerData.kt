/*
 * Gives a viewer the streaming URL, aspect ratio and space id. Emptiness depends only on spaceId,
 * so a blank url or a -1 aspect ratio still counts as non-empty.
 */
package com.syrino.android.models.json.data.live

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

open class LiveViewerData : JsonData() {
    @JvmField
    @SerializedName("aspect_ratio")
    var aspectRatio: Float = -1f
    @JvmField
    @SerializedName("streaming_url")
    var url: String = ""
    @JvmField
    @SerializedName("space_id")
    var spaceId: Long = -1

    override fun isEmpty(): Boolean =
        spaceId <= -1
}

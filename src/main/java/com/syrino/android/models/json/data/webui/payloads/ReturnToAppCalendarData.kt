/*
 * Gson payload with a post id and an instance index; isEmpty is true while postId stays at or
 * below its default of -1.
 */
package com.syrino.android.models.json.data.webui.payloads

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class ReturnToAppCalendarData : JsonData() {
    @JvmField
    @SerializedName("post_id")
    var postId: Long = -1

    @JvmField
    @SerializedName("instance_index")
    var instanceIndex = ""

    override fun isEmpty(): Boolean =
        postId <= -1
}

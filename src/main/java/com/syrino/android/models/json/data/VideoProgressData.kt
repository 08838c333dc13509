/*
 * Gson model of playback progress for a video inside a post, counted empty while either id is
 * still negative.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class VideoProgressData : JsonData() {
    @JvmField @SerializedName("video_id") var videoTrackingId: Int = -1
    @JvmField @SerializedName("post_id") var postId: Long = -1L
    @JvmField @SerializedName("percentage_complete") var percentageComplete: Int = 0
    @JvmField @SerializedName("position_seconds") var positionSeconds: Int = 0

    private val isEmpty @JvmName("isEmptyValue") get() = postId < 0 || videoTrackingId < 0
    override fun isEmpty(): Boolean {
        return isEmpty
    }
}

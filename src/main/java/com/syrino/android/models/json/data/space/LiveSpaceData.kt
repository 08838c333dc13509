/*
 * Space model for a live stream: activity and transmission flags, member and host counts, a stream
 * URL and an aspect ratio, each with a default that stays in place when the JSON omits its key.
 */
package com.syrino.android.models.json.data.space

import com.google.gson.annotations.SerializedName

open class LiveSpaceData : SpaceData() {

    @JvmField @SerializedName("is_active") var isActive: Boolean = false

    @JvmField @SerializedName("is_transmitting") var isTransmitting: Boolean = false

    /**
     * This default of -1, like the one for aspectRatio, lies outside any real count or ratio, so
     * it can be told apart from a parsed value; hostCount starts at 1.
     */
    @JvmField @SerializedName("member_count") var memberCount: Int = -1

    @JvmField @SerializedName("host_count") var hostCount: Int = 1

    @JvmField @SerializedName("streaming_url") var url: String = ""

    @JvmField @SerializedName("aspect_ratio") var aspectRatio: Float = -1f

    companion object {
        @JvmStatic
        fun create(titleText: String = ""): LiveSpaceData {
            return LiveSpaceData()
                .also { it.name = titleText }
        }
    }
}

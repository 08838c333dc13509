/*
 * Carries a meeting's media settings from JSON and converts them to the Chime SDK's MediaPlacement
 * type. The mediaPlacement getter builds a new object on each read from five of the nested URL
 * fields, and the three screen URLs are not passed. The object counts as empty when its media
 * region is blank.
 */
package com.syrino.android.models.json.data.live

import com.amazonaws.services.chime.sdk.meetings.session.MediaPlacement
import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class ChimeSdkData : JsonData() {
    @JvmField
    @SerializedName("media_placement")
    var mediaPlacementData: MediaPlacementData = MediaPlacementData()
    @JvmField
    @SerializedName("media_region")
    var mediaRegion: String = ""

    override fun isEmpty(): Boolean =
        mediaRegion.isBlank()

    val mediaPlacement: MediaPlacement
        get() = MediaPlacement(
            audioFallbackUrl = mediaPlacementData.audioFallbackUrl,
            audioHostUrl = mediaPlacementData.audioHostUrl,
            signalingUrl = mediaPlacementData.signalingUrl,
            turnControlUrl = mediaPlacementData.turnControlUrl,
            eventIngestionUrl = mediaPlacementData.eventIngestionUrl
        )
}

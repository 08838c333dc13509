/*
 * Holds a meeting's media endpoint URLs as sent in JSON, each defaulting to an empty string.
 * ChimeSdkData reads five of them to build the SDK's MediaPlacement, and the three screen URLs are
 * kept but not passed there. Only a blank audioHostUrl marks the object empty.
 */
package com.syrino.android.models.json.data.live

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class MediaPlacementData : JsonData() {
    @JvmField
    @SerializedName("audio_host_url")
    var audioHostUrl: String = ""
    @JvmField
    @SerializedName("audio_fallback_url")
    var audioFallbackUrl: String = ""
    @JvmField
    @SerializedName("screen_data_url")
    var screenDataUrl: String = ""
    @JvmField
    @SerializedName("screen_sharing_url")
    var screenSharingUrl: String = ""
    @JvmField
    @SerializedName("screen_viewing_url")
    var screenViewingUrl: String = ""
    @JvmField
    @SerializedName("signaling_url")
    var signalingUrl: String = ""
    @JvmField
    @SerializedName("turn_control_url")
    var turnControlUrl: String = ""
    @JvmField
    @SerializedName("event_ingestion_url")
    var eventIngestionUrl: String = ""

    override fun isEmpty(): Boolean =
        audioHostUrl.isBlank()
}

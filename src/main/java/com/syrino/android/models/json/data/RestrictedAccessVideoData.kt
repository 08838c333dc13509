package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class RestrictedAccessVideoData() : JsonData()
{
    // Checked on each call, since Gson fills the fields after construction
    override fun isEmpty(): Boolean = streamingUrl.isNullOrEmpty()


    @SerializedName("streaming_url") @JvmField var streamingUrl = ""
    @SerializedName("streaming_mime_type") @JvmField var streamingMimeType = ""
}

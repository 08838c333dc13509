/*
 * Video source reported by web content, with a tracking id, an asset id, a URL and a type.
 * isEmpty() treats it as unusable when the tracking id is negative or the URL or type is blank, so
 * a new instance with id -1 is empty.
 */
package com.syrino.android.models.json.data.webui

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData
import org.apache.commons.lang3.StringUtils

class JSVideoSourceData : JsonData() {
    @JvmField @SerializedName("video_id") var videoTrackingId : Int = -1
    @JvmField @SerializedName("external_asset_id") var externalAssetId : Long = -1
    @JvmField @SerializedName("url") var url : String = ""
    @JvmField @SerializedName("type") var type : String = "unsupported"

    override fun isEmpty(): Boolean {
        // externalAssetId is not checked, and the default type "unsupported" is not blank, so a
        // parsed id and URL are enough to make it non-empty.
        return videoTrackingId < 0 || StringUtils.isBlank(url) || StringUtils.isBlank(type)
    }

    override fun toString(): String {
        return "JSVideoSourceData{" +
               "videoTrackingId=" + videoTrackingId +
               ",url='" + url + '\'' +
               ",type='" + type + '\'' +
               ",externalAssetId=" + externalAssetId +
               '}'
    }
}

/*
 * Describes one broadcast by its numeric id, its external id and its nested SDK settings. Only a
 * blank externalId marks it empty, so an id of -1 alone does not decide emptiness.
 */
package com.syrino.android.models.json.data.live

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

open class LiveBroadcastData : JsonData() {
    @JvmField
    @SerializedName("id")
    var id: Long = -1
    @JvmField
    @SerializedName("external_id")
    var externalId: String = ""
    @JvmField
    @SerializedName("client_sdk_data")
    var chimeSdkData: ChimeSdkData = ChimeSdkData()

    override fun isEmpty(): Boolean =
        externalId.isBlank()
}

/*
 * Live space model that also carries a broadcaster object; create() builds one with only the name
 * set, and every other field keeps its declared default.
 */
package com.syrino.android.models.json.data.space

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.live.LiveBroadcasterData

class CreateLiveSpaceData : LiveSpaceData() {
    @JvmField @SerializedName("broadcaster") var broadcaster : LiveBroadcasterData = LiveBroadcasterData()

    companion object {
        @JvmStatic
        fun create(titleText: String = ""): CreateLiveSpaceData {
            return CreateLiveSpaceData()
                .also { it.name = titleText }
        }
    }
}

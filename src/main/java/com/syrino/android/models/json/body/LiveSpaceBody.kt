/*
 * Request body for a live space, copying the title, recording flag and member-notification flag
 * from a LiveBroadcast.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.empty
import com.syrino.android.features.live.data.LiveBroadcast

class LiveSpaceBody private constructor() {
    /**
     * These defaults, an empty title and two false flags, last only until createFromBroadcast, the
     * sole way to build an instance, overwrites all three.
     */
    @SerializedName("title")
    private var title = String.empty()

    @SerializedName("record")
    private var record = false

    @SerializedName("notify_members")
    private var notifyMembers = false

    companion object {
        @JvmStatic
        fun createFromBroadcast(liveBroadcast: LiveBroadcast): LiveSpaceBody {
            val body = LiveSpaceBody()
            body.title = liveBroadcast.title
            body.record = liveBroadcast.shouldRecord
            body.notifyMembers = liveBroadcast.shouldNotifyMembers
            return body
        }
    }
}

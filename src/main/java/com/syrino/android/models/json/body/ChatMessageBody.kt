/*
 * Turns one DraftChat into zero, one or two message bodies, sent under the asset_id and text keys.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.data.content.DraftChat

class ChatMessageBody private constructor() {
    @SerializedName("asset_id")
    private var assetId: Long? = null

    @SerializedName("text")
    var text: String? = null

    @SerializedName("user_ids")
    var userIds: List<Long>? = null

    @SerializedName("type")
    var type: String? = null

    companion object {
        @JvmStatic
        fun create(draft: DraftChat): List<ChatMessageBody> {
            val bodies = arrayListOf<ChatMessageBody>()

            if (draft.hasUploadedAsset) {
                val body = ChatMessageBody()
                body.assetId = draft.newAsset().id
                bodies.add(body)
            }

            if (draft.hasContent()) {
                val body = ChatMessageBody()
                body.text = draft.finalizeContent()
                bodies.add(body)
            }

            return bodies
        }
    }
}

/*
 * Builds the comment request body from a DraftComment. Text always comes from finalizeContent, and
 * each branch below sets at most one attachment id: an image id, a single-item asset list or a
 * link id.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.data.content.DraftComment

class CommentBody private constructor() {
    @SerializedName("text")
    private var text: String? = null

    @SerializedName("image_id")
    private var imageId: Long? = null

    @SerializedName("embedded_link_id")
    private var linkId: Long? = null

    @SerializedName("asset_ids")
    private var assetIds: List<Long>? = null

    companion object {
        @JvmStatic
        fun createFromDraft(draft: DraftComment): CommentBody {
            val body = CommentBody()
            body.text = draft.finalizeContent()

            // When the attachment changed, the new upload or resolved link is used, checked in the
            // order image, file, link; a pure deletion leaves every attachment id null.
            if (draft.isAttachmentDirty()) {
                if (draft.hasUploadedImageAsset) {
                    body.imageId = draft.newAsset().id
                } else if (draft.hasUploadedFileAsset) {
                    body.assetIds = listOf(draft.newAsset().id)
                } else if (draft.hasResolvedLink) {
                    body.linkId = draft.newLink.id
                } else if (draft.deleteExistingAttachment) {
                    // Only removing the single attachment the user currently has; no ids are sent
                }
            } else {
                // Otherwise the original's existing attachment id is copied, checked in the same
                // image, file, link order.
                if (draft.hasExistingImage) {
                    body.imageId = draft.original.imageAsAsset.id
                } else if (draft.hasExistingFile) {
                    // Only the first of the original's files is sent, wrapped in a one-item list.
                    body.assetIds = listOf(draft.original.files.first().id)
                } else if (draft.hasExistingLink) {
                    body.linkId = draft.original.embeddedLink.id
                }
            }

            return body
        }
    }
}

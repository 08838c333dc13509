/*
 * A chat draft on BaseDraft that never edits existing content, so existing links, images and files
 * are always empty and absent. Text is trimmed on update, and the draft is dirty when it has text
 * or changed attachments.
 */
package com.syrino.android.models.data.content

import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.EmbeddedLinkData

import timber.log.Timber

class DraftChat : BaseDraft()
{
    override val existingLink get() = EmbeddedLinkData()
    override val existingImage get() = AssetData()
    override val existingFile get() = AssetData()

    override val hasExistingLink get() = false
    override val hasExistingImage get() = false
    override val hasExistingFile get() = false

    override val imageAssetStyle get() = "comment"
    override val supportsMainImageAsset get() = false

    override fun isDirty() = content.isNotBlank() || isAttachmentDirty()

    override fun updateContent(input: String)
    {
        content = input.trim()
    }

    override fun finalizeContent(): String = content

    companion object
    {
        // clear replaces this object, so a reference taken earlier from current keeps the old
        // draft.
        private var instance = DraftChat()

        @JvmStatic fun current() = instance

        fun clear()
        {
            Timber.d("Cleaning Draft Chat")
            instance = DraftChat()
        }
    }
}

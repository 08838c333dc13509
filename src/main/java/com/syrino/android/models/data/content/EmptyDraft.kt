package com.syrino.android.models.data.content

import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.EmbeddedLinkData

/**
 * Placeholder draft of a composer that has not been given a real one yet: nothing existing,
 * nothing ever dirty.
 */
class EmptyDraft : BaseDraft()
{
    /**
     * A custom getter, so each read builds a new empty object and changes made to one are not
     * kept.
     */
    override val existingLink get() = EmbeddedLinkData()
    override val existingImage get() = AssetData()
    override val existingFile get() = AssetData()

    override val hasExistingLink get() = false
    override val hasExistingImage get() = false
    override val hasExistingFile get() = false

    override val imageAssetStyle get() = "comment"
    override val supportsMainImageAsset get() = false

    override fun isDirty(): Boolean = false
}

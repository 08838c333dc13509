/*
 * Holds the composer's draft post, display settings and optional callbacks, and attaches files to
 * the draft. attachAsset marks the file as pending on the draft, then uploads it through the given
 * subscription handler. On success it runs the success block below and then onSuccess; upload
 * failures go straight to onError as a CommandError.
 */
package com.syrino.android.features.composer.component

import com.linkedin.android.spyglass.tokenization.QueryToken
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNResult
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler

class ComposerComponentModel : BaseComponentModel<ComposerComponentModel>() {
    var contrastStyle = 0

    var draftPost = DraftPost()

    var onRemoveBgImage: MNAction? = null
    var onSetBgImage: MNConsumer<AssetData>? = null
    var onTextEdited: MNConsumer<QueryToken>? = null
    var onToggleSuggestions: MNConsumer<Boolean>? = null

    var supportAtMentions = true

    var isShowingSuggestions: MNResult<Boolean>? = null

    fun attachAsset(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>,
        fileInfo: FileInfo
    ) {
        draftPost.setPendingAsset(fileInfo)

        this.draftPost.uploadAsset(handler, {
            // Only images record crop state and aspect ratio, once uploaded (the ratio's setter
            // keeps a value only while the draft has an image); other files leave them untouched.
            if (fileInfo.isImage) {
                draftPost.hasCroppedImage = true
                draftPost.imageAspectRatio = fileInfo.imageAspectRatio
            }
            // Runs only after the image fields are set, so the success callback sees the draft
            // already updated.
            onSuccess.run()
        }, onError)
    }
}

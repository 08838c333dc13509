/*
 * Turns one attachment into a single display model: a file asset, an image URL or an embedded
 * link. The model carries a media type, text fields, favicon data, a size and an optional close
 * button with its listener. The populate methods fill it from raw data, and populateFromComment
 * and populateFromDraft pick which single attachment to show by a fixed priority. The companion
 * create methods build a fresh model, populate it and then apply a size, with comments defaulting
 * to SMALL and the other factories to REGULAR. The type checks such as isFile and isAnyLink read
 * the stored type.
 */
package com.syrino.android.models.component.content.feed

import androidx.annotation.IntDef
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.content.BaseDraft
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

class EmbeddedMediaModel : BaseComponentModel<EmbeddedMediaModel>() {
    @MediaType
    var type: Int = 0
        private set

    var imageUrl: String = ""
        private set
    var title: String = ""
        private set
    var description: String = ""
        private set
    var faviconUrl: String = ""
        private set
    var faviconTitle: String = ""
        private set

    var showCloseButton: Boolean = false
        private set
    /**
     * Set only through setOnCloseButtonClickListener. Visibility is held separately in
     * showCloseButton, so a listener may be set while the button is hidden.
     */
    var onCloseButtonClickListener: MNConsumer<EmbeddedMediaModel>? = null
        private set

    @Size
    var size: Int = 0
        private set

    @JvmOverloads
    fun populateFromAsset(asset: AssetData, isPreview: Boolean = false): EmbeddedMediaModel {
        // Sets only the type, title, description and enabled state; imageUrl and the favicon
        // fields keep whatever they held before.
        type = MediaType.FILE
        title = asset.name
        // In preview mode it shows the file-attachment label and disables the model through
        // markEnabled(false); otherwise it shows the tap-to-download label and enables the model.
        description = if (isPreview) {
            getString(R.string.file_attachment_uppercase)
        } else {
            getString(R.string.tap_to_download_uppercase)
        }
        markEnabled(!isPreview)
        return this
    }

    fun populateFromEmbeddedLink(embeddedLink: EmbeddedLinkData): EmbeddedMediaModel {
        // Any mediaType value other than "photo" or "video" falls back to LINK, so unknown kinds
        // still render as a plain link.
        type = when (embeddedLink.mediaType) {
            "photo" -> MediaType.IMAGE
            "video" -> MediaType.VIDEO_LINK
            else -> MediaType.LINK
        }

        title = embeddedLink.title
        imageUrl = embeddedLink.imageUrl
        description = embeddedLink.description
        faviconUrl = embeddedLink.faviconUrl
        faviconTitle = embeddedLink.providerName

        return this
    }

    fun populateFromImageUrl(imageUrl: String): EmbeddedMediaModel {
        return populateFromEmbeddedLink(EmbeddedLinkData.createFromImageUrl(imageUrl))
    }

    fun populateFromComment(comment: Comment): EmbeddedMediaModel {
        // Checks run in order, so a comment that has both files and an image shows only its first
        // file.
        when {
            comment.hasFiles -> populateFromAsset(comment.files.first())
            comment.hasImage -> populateFromImageUrl(comment.imageUrl)
            comment.hasEmbeddedLink -> populateFromEmbeddedLink(comment.embeddedLink)
            else -> EmbeddedMediaModel()
        }
        return this
    }

    fun populateFromDraft(draft: BaseDraft): EmbeddedMediaModel {
        // Priority runs from new file upload, to kept existing file, to new image upload, to kept
        // existing image, to newly resolved link, to kept existing link. Existing attachments
        // count only while deleteExistingAttachment is false. For example, a draft with a new
        // image upload and an undeleted existing file shows the file, because that check comes
        // first. If no branch matches, the model is returned unchanged.
        when {
            draft.hasUploadedFileAsset -> populateFromAsset(draft.newAsset())
            draft.hasExistingFile && !draft.deleteExistingAttachment -> populateFromAsset(draft.existingFile)
            draft.hasUploadedAsset -> populateFromImageUrl(draft.newAsset().assetUrl)
            draft.hasExistingImage && !draft.deleteExistingAttachment -> populateFromImageUrl(draft.existingImage.assetUrl)
            draft.hasResolvedLink -> populateFromEmbeddedLink(draft.newLink)
            draft.hasExistingLink && !draft.deleteExistingAttachment -> populateFromEmbeddedLink(draft.existingLink)
        }

        return this
    }

    @Size
    fun setSize(@Size size: Int): EmbeddedMediaModel {
        this.size = size
        return this
    }

    val isFile: Boolean get() = type == MediaType.FILE
    /**
     * True for both LINK and VIDEO_LINK; isVideoLink narrows the check to VIDEO_LINK alone.
     */
    val isAnyLink: Boolean get() = type.isEqualAny(MediaType.LINK, MediaType.VIDEO_LINK)
    val isVideoLink: Boolean get() = type == MediaType.VIDEO_LINK
    val isImage: Boolean get() = type == MediaType.IMAGE

    fun toggleCloseButton(show: Boolean): EmbeddedMediaModel {
        showCloseButton = show
        return this
    }

    fun setOnCloseButtonClickListener(handler: MNConsumer<EmbeddedMediaModel>): EmbeddedMediaModel {
        this.onCloseButtonClickListener = handler
        return this
    }

    fun signalOnCloseButtonClick() {
        MNCallback.safeInvoke(onCloseButtonClickListener, this)
    }

    /**
     * This is a source-retained IntDef: lint checks the values assigned to annotated ints, but at
     * runtime type is a plain Int holding 0 to 3.
     */
    @IntDef(MediaType.LINK, MediaType.VIDEO_LINK, MediaType.IMAGE, MediaType.FILE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class MediaType {
        companion object {
            const val LINK = 0
            const val VIDEO_LINK = 1
            const val IMAGE = 2
            const val FILE = 3
        }
    }

    @IntDef(Size.REGULAR, Size.SMALL)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Size {
        companion object {
            const val REGULAR = 0
            const val SMALL = 1
        }
    }

    companion object {
        fun createFromAsset(asset: AssetData, isPreview: Boolean = false, size: Int = Size.REGULAR): EmbeddedMediaModel {
            return EmbeddedMediaModel().populateFromAsset(asset, isPreview).setSize(size)
        }

        fun createFromEmbeddedLink(embeddedLink: EmbeddedLinkData, @Size size: Int = Size.REGULAR): EmbeddedMediaModel {
            return EmbeddedMediaModel().populateFromEmbeddedLink(embeddedLink).setSize(size)
        }

        fun createFromImageUrl(imageUrl: String, @Size size: Int = Size.REGULAR): EmbeddedMediaModel {
            return EmbeddedMediaModel().populateFromImageUrl(imageUrl).setSize(size)
        }

        fun createFromComment(comment: Comment, @Size size: Int = Size.SMALL): EmbeddedMediaModel {
            return EmbeddedMediaModel().populateFromComment(comment).setSize(size)
        }
    }
}

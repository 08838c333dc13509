/*
 * Derives display values for a post card from its feed data: a question tag, image URLs sized to
 * the screen, an embedded link and file attachments. Each value is a getter recomputed from the
 * current post, so replacing the post through updateFromPostData changes them all at once. A main
 * image is cropped only when its aspect ratio is within the configured range. Otherwise it counts
 * as a background image, which changes the contrast style.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.R
import com.syrino.android.extensions.between
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.Tag
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.utils.images.ImgUtil

class QuickPostCard(feedData: FeedData) : PostCard(feedData) {

    companion object {
        const val CROPPED_IMAGE_SIDE_MARGINS = R.dimen.pixel_20dp

        fun empty() = QuickPostCard(FeedData())
    }

    //Quick Post Style Information
    private val croppedImageWidth get() = Config.screenWidth - getDp(CROPPED_IMAGE_SIDE_MARGINS) * 2

    //Tag Information
    val questionTag get() = tags.firstOrNull { it.type == "Question" } ?: Tag.empty()
    val hasQuestionTag get() = tags.any { it.type == "Question" }

    //Image Information
    val croppedImageHeight get() = Config.getHeightFromRatio(croppedImageWidth, post.mainImageAspectRatio)
    /**
     * The width is the screen width minus the side margin twice, and the height follows the post's
     * aspect ratio. A ratio outside the configured range yields an empty string, which makes
     * hasCroppedImage false.
     */
    val croppedImageUrl get() = if (hasMainImage() && post.mainImageAspectRatio.between(AppConfig.minimumImageCroppingAspectRatio, AppConfig.maximumImageCroppingAspectRatio)) {
        ImgUtil.generateImagePath(post.mainImageUrl, croppedImageWidth, croppedImageHeight, 3)
    } else { String.empty() }
    val hasCroppedImage get()    = croppedImageUrl.isNotBlank()
    /**
     * This is true only when a main image exists but cropping rejected it.
     */
    val hasBackgroundImage get() = hasMainImage() && !hasCroppedImage
    val largeScaleImageUrl get() = if (hasMainImage()) {
        ImgUtil.generateImagePath(post.mainImageUrl, 2048, 2048, 2)
    } else { String.empty() }

    //Embedded Link Information
    val embeddedLink get()    = post.embeddedLink
    val hasEmbeddedLink get() = embeddedLink.isNotEmpty()

    //File Attachment Information
    val files get()              = post.files
    val hasFileAttachment get()  = files.isNotEmpty()
    /**
     * This returns an empty AssetData when there are no files, so first() is never called on an
     * empty list.
     */
    val firstFileAttachment get() = if (hasFileAttachment) files.first() else AssetData()

    override val contrastStyle get() = if (hasBackgroundImage) 1 else super.contrastStyle

    override val postTypeFriendly: String get() {
        return when {
            hasQuestionTag -> getString(R.string.question)
            else -> super.postTypeFriendly
        }
    }

    override val canCurrentUserEdit get() = isHostOrCreator()


    /**
     * The post is replaced before notifyChange runs, so listeners that read the getters see the
     * new post.
     */
    fun updateFromPostData(postData: PostData) {
        feedData.post = postData
        onFeedDataUpdated()
        notifyChange()
    }
}

/*
 * Wraps a PostData and reads every value straight from it on each call. Swapping postData
 * therefore updates all getters at once without rebuilding the Post. The has checks treat blank
 * strings and empty links as absent, and the creator values go through MemberUtil and the current
 * User.
 */
package com.syrino.android.models.data

import com.syrino.android.extensions.between
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.utils.MemberUtil

/**
 * View of a post for the discovery cards and search results; AppModel swaps in updated post data.
 */
class Post @JvmOverloads constructor(@JvmField var postData: PostData = PostData())
{
    fun isType(type: String): Boolean = postData.type == type

    // region Text
    val text: String
        get() = postData.text

    fun hasText(): Boolean = postData.text.isNotBlank()

    val pollType: String
        get() = postData.pollType
    // endregion

    // region Main Image
    val mainImageUrl: String
        get() = postData.mainImageUrl

    /**
     * Whitespace-only urls count as no image, which also keeps isMainImageCropped false.
     */
    fun hasMainImageUrl(): Boolean = postData.mainImageUrl.isNotBlank()

    /**
     * An image whose aspect ratio falls within the configured range is shown cropped; any other is
     * shown filling the card behind the text.
     */
    fun isMainImageCropped(): Boolean = hasMainImageUrl() && postData.mainImageAspectRatio.between(
        AppConfig.minimumImageCroppingAspectRatio, AppConfig.maximumImageCroppingAspectRatio)
    // endregion

    // region Embedded Link
    val embeddedLink: EmbeddedLinkData
        get() = postData.embeddedLink

    fun hasEmbeddedLink(): Boolean = postData.embeddedLink.isNotEmpty()

    val embeddedLinkImage: String
        get() = postData.embeddedLink.imageUrl

    /**
     * Checks the link first, so an image url left on an empty link is ignored.
     */
    fun hasEmbeddedLinkImage(): Boolean = hasEmbeddedLink() && embeddedLinkImage.isNotBlank()
    // endregion

    // region Creator
    val creatorName: String
        get() = MemberUtil.getFullName(postData.creator)

    val creatorAvatarUrl: String
        get() = postData.creator.avatarUrl

    /**
     * With no signed-in user this returns false instead of reaching User.current().
     */
    fun isUserFollowingCreator(): Boolean = User.hasCurrent() && User.current().hasFollowedMember(postData.creator)
    // endregion
}

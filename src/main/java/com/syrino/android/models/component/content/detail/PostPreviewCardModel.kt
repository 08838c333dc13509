/*
 * Holds what one lesson preview shows: its title, text, image URL and whether a play button
 * overlays the image. Each value is set through a chained setter that stores it as given.
 */
package com.syrino.android.models.component.content.detail

import com.syrino.android.models.component.BaseComponentModel

/**
 * The preview of one lesson of a course section (PostPreviewCardComponent): its image, title and
 * text, with a play button over the image of a video lesson.
 */
class PostPreviewCardModel : BaseComponentModel<PostPreviewCardModel>()
{
    var postTitle: String = ""
        private set
    var postContent: String = ""
        private set
    var imageUrl: String = ""
        private set
    var hasPlayButton = false
        private set

    fun setPostTitle(title: String): PostPreviewCardModel
    {
        postTitle = title
        return this
    }

    fun setPostContent(content: String): PostPreviewCardModel
    {
        postContent = content
        return this
    }

    fun setImageUrl(url: String): PostPreviewCardModel
    {
        imageUrl = url
        return this
    }

    /**
     * The flag is stored separately from the image URL, so a play button can be set even when no
     * image is.
     */
    fun setHasPlayButton(hasPlayButton: Boolean): PostPreviewCardModel
    {
        this.hasPlayButton = hasPlayButton
        return this
    }
}

/*
 * Holds an image URL, null until set, and whether it stands for a video. Both change only through
 * chaining setters, and hasImage reports whether a URL was set.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.BaseComponentModel

class ImageBoxModel : BaseComponentModel<ImageBoxModel>() {
    // Variables
    var imageUrl: String? = null
        private set
    var isVideo = false
        private set

    fun hasImage(): Boolean = imageUrl.isNotNull()

    // Methods
    fun setImageUrl(imageUrl: String) = apply {
        this.imageUrl = imageUrl
    }

    fun setIsVideo(isVideo: Boolean) = apply {
        this.isVideo = isVideo
    }

}

/*
 * Holds what an image view shows: a URL or a drawable resource, plus size, tint, placeholder and
 * an overlay icon. The URL and the resource exclude each other, since each setter clears the
 * other. hasImage is true while either is set, and a blank URL counts as unset.
 */
package com.syrino.android.models.component.generic

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.BaseComponentModel

class ImageModel : BaseComponentModel<ImageModel>() {
    // Variables
    var imageHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    var imageWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    var imageResId: Int? = null
        private set
    var placeholderImageResId: Int? = null
        private set
    var iconResId: Int? = null
        private set
    var imageColorTint: Int? = null
        private set
    var imageUrl = ""
        private set

    fun hasImage() = hasImageUrl() || hasImageResource()
    fun hasImageUrl() = imageUrl.isNotBlank()
    fun hasImageResource() = imageResId.isNotNull()
    fun hasPlaceholderImage() = placeholderImageResId.isNotNull()
    fun hasIcon() = iconResId.isNotNull()

    // Methods
    fun setImageUrl(url: String) = apply {
        this.imageUrl = url
        this.imageResId = null
    }

    fun setImageResId(resourceId: Int) = apply {
        this.imageUrl = ""
        this.imageResId = resourceId
    }

    fun setImageColorTint(colorTint: Int) = apply {
        this.imageColorTint = colorTint
    }

    fun setPlaceholderImageResId(resourceId: Int) = apply {
        this.placeholderImageResId = resourceId
    }

    fun setIconResId(resourceId: Int) = apply {
        this.iconResId = resourceId
    }

    /**
     * Sets the play icon, and clearIcon removes it again by nulling iconResId.
     */
    fun setIconPlay() = setIconResId(R.drawable.play_button_40)

    fun clearIcon() = apply {
        this.iconResId = null
    }
}

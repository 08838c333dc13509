/*
 * Describes a stack of avatars for a view to draw: an optional leading avatar, a list of URL or
 * bitmap avatars each with a border style, and settings for layout, spacing, size, an item cap and
 * an original count. Setters return the model so calls can be chained, and addAvatar appends in
 * call order.
 */
package com.syrino.android.models.component.content.shared

import android.graphics.Bitmap
import com.syrino.android.R
import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.AvatarItem

class StackedAvatarModel : BaseComponentModel<StackedAvatarModel>() {
    companion object {
        /**
         * Every URL becomes an avatar with border style 1, the same default that
         * setLeadingAvatar(url) uses.
         */
        fun createAllWithWhiteBorders(avatars: ArrayList<String>): StackedAvatarModel {
            val model = StackedAvatarModel()
            for (item in avatars) {
                model.addAvatar(item, 1)
            }
            return model
        }
    }

    var leadingAvatar: AvatarItem? = null
        private set

    fun hasLeadingAvatar(): Boolean {
        return leadingAvatar.isNotNull()
    }

    fun setLeadingAvatar(avatar: AvatarItem): StackedAvatarModel {
        leadingAvatar = avatar
        return this
    }

    fun setLeadingAvatar(url: String, borderStyle: Int = 1): StackedAvatarModel {
        return setLeadingAvatar(AvatarItem(url, borderStyle))
    }

    fun addAvatar(url: String, borderStyle: Int): StackedAvatarModel {
        avatars.add(AvatarItem(url, borderStyle))
        return this
    }

    fun addAvatar(bitmap: Bitmap, borderStyle: Int): StackedAvatarModel {
        avatars.add(AvatarItem(bitmap, borderStyle))
        return this
    }

    /**
     * Although it is declared after the methods that use it, the list is initialized when the
     * instance is built, so it exists before any call.
     */
    var avatars: ArrayList<AvatarItem> = ArrayList<AvatarItem>()
        private set

    fun setAvatars(avatars: ArrayList<AvatarItem>): StackedAvatarModel {
        // Keeps the caller's list itself, so later addAvatar calls also change that list.
        this.avatars = avatars
        return this
    }

    var layout: Int = 0
        private set

    fun setLayout(layout: Int): StackedAvatarModel {
        this.layout = layout
        return this
    }

    var spacing: Int = 1
        private set

    fun setSpacing(spacing: Int): StackedAvatarModel {
        this.spacing = spacing
        return this
    }

    /**
     * Holds a dimension resource id, not a pixel count.
     */
    var size: Int = R.dimen.pixel_64dp
        private set

    fun setSize(size: Int): StackedAvatarModel {
        this.size = size
        return this
    }

    /**
     * The cap is only stored here, and this class does not trim avatars to it.
     */
    var maxItemCount: Int = 6
        private set

    fun setMaxItemCount(maxItemCount: Int): StackedAvatarModel {
        this.maxItemCount = maxItemCount
        return this
    }

    /**
     * Set separately from avatars.size, and removeOriginalAvatarCount puts it back to 0.
     */
    var originalAvatarCount: Int = 0
        private set

    fun setOriginalAvatarCount(originalAvatarCount: Int): StackedAvatarModel {
        this.originalAvatarCount = originalAvatarCount
        return this
    }

    fun removeOriginalAvatarCount(): StackedAvatarModel {
        originalAvatarCount = 0
        return this
    }
}

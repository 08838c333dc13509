/*
 * Describes an avatar title for a header gutter: the avatars, the text and an optional icon, each
 * set through a chaining setter that returns the model.
 */
package com.syrino.android.models.component.subcomponent.title

import androidx.annotation.DrawableRes
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.views.ui.StackedAvatarView

/**
 * An avatar title of a header (AvatarGutterItem): one or more stacked avatars with a text and an
 * optional icon beside it.
 */
class AvatarGutterModel : BaseGutterModel<AvatarGutterModel>()
{
    var avatars: List<AvatarItem> = listOf()
        private set

    var title: String = ""
        private set

    /**
     * Null means no icon is shown beside the title.
     */
    @DrawableRes
    var iconImage: Int? = null
        private set

    fun setAvatar(avatarUrl: String): AvatarGutterModel
    {
        // Replaces any earlier avatars with a single one, using AvatarItem's default border.
        avatars = listOf(AvatarItem(avatarUrl))
        return this
    }

    /**
     * Several avatars, each drawn with a white border so the stack stays readable.
     */
    fun setAvatarsWhiteBorders(avatarUrls: List<String>): AvatarGutterModel
    {
        // Each call replaces the whole list; an empty list leaves the item with no avatars.
        avatars = avatarUrls.map { AvatarItem(it, StackedAvatarView.BorderStyle.WHITE) }
        return this
    }

    fun setTitle(title: String): AvatarGutterModel
    {
        this.title = title
        return this
    }

    fun setIconImage(@DrawableRes icon: Int?): AvatarGutterModel
    {
        iconImage = icon
        return this
    }
}

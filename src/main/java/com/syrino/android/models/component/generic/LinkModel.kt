/*
 * Holds the display state for a link row: an optional left icon or avatar, a title and subtitle
 * with line limits, an optional right icon, icon tints and click callbacks for each icon. The left
 * drawable and the left avatar URL are held as alternatives, since setLeftIconResId blanks the URL
 * and setLeftAvatarUrl zeroes the drawable. Most state sits in private backing fields that are
 * read through getters and written through setters that return the model itself, so calls can be
 * chained. The has* checks give a renderer what it needs to decide which parts to show.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isValidResourceId
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNConsumer

class LinkModel : BaseComponentModel<LinkModel>()
{
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(AvatarSize.SIZE_16, AvatarSize.SIZE_24)
    annotation class AvatarSize
    {
        companion object
        {
            const val SIZE_16 = 0
            const val SIZE_24 = 1
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(SubtitleAlignment.BOTTOM, SubtitleAlignment.RIGHT)
    annotation class SubtitleAlignment
    {
        companion object {
            const val BOTTOM = 0
            const val RIGHT = 1
        }
    }

    private var minHeightEnabled: Boolean = true

    val hasMinHeight: Boolean
        get() = minHeightEnabled

    /**
     * Starts at 2, and setSpinnerAlignmentStyle only ever stores 0 or 2.
     */
    var spinnerAlignment = 2
        private set

    /**
     * Defaults to the larger avatar size, SIZE_24, until setAvatarSize is called.
     */
    @AvatarSize
    private var avatarSizeValue = AvatarSize.SIZE_24

    @AvatarSize
    val avatarSize: Int
        get() = avatarSizeValue

    var disableAvatarCircleTransformation = false

    @DrawableRes
    private var leftIconResIdValue = 0

    /**
     * A value of 0 means no left icon; hasLeftIcon leaves the validity check to isValidResourceId.
     */
    @get:DrawableRes
    val leftIconResId: Int
        get() = leftIconResIdValue

    var paintLeftIcon = true

    var paintRightIcon = true

    /**
     * Grey default tint, restored by clearLeftIcon and resetLeftIconColor.
     */
    @ColorInt
    var leftIconColor = MNColor.grey_5

    @ColorInt
    var rightIconColor = MNColor.grey_5

    private var leftAvatarUrlValue = ""

    val leftAvatarUrl: String
        get() = leftAvatarUrlValue

    private var titleValue = ""

    val title: String
        get() = titleValue

    /**
     * Titles default to at most 3 lines and subtitles to 1; the setters store any Int with no
     * range check.
     */
    private var titleMaxLinesValue = 3

    val titleMaxLines: Int
        get() = titleMaxLinesValue

    private var subtitleValue = ""

    val subtitle: String
        get() = subtitleValue

    private var subtitleMaxLinesValue = 1

    val subtitleMaxLines: Int
        get() = subtitleMaxLinesValue

    @SubtitleAlignment
    var subtitleAlignment = SubtitleAlignment.BOTTOM

    @DrawableRes
    private var rightIconResIdValue = 0

    @get:DrawableRes
    val rightIconResId: Int
        get() = rightIconResIdValue

    var leftIconClickListener: MNConsumer<LinkModel>? = null

    var rightIconClickListener: MNConsumer<LinkModel>? = null

    fun setHasMinHeight(enabled: Boolean = true): LinkModel
    {
        minHeightEnabled = enabled
        return this
    }

    /**
     * Only the drawable id is checked here; an avatar URL is reported separately by hasLeftAvatar.
     */
    fun hasLeftIcon(): Boolean = leftIconResIdValue.isValidResourceId()

    fun setLeftIconResId(@DrawableRes resId: Int): LinkModel
    {
        leftIconResIdValue = resId
        // Clearing the URL means that after this call hasLeftAvatar is false.
        leftAvatarUrlValue = ""
        return this
    }

    fun setLeftIconPerson(): LinkModel = setLeftIconResId(R.drawable.person_circle_16)

    fun setLeftIconLocation(): LinkModel = setLeftIconResId(R.drawable.location_fill_16)

    fun setLeftIconLink(): LinkModel = setLeftIconResId(R.drawable.link_24)

    fun setLeftIconSettings(): LinkModel = setLeftIconResId(R.drawable.settings_16)

    fun setLeftIconChevronBack(): LinkModel = setLeftIconResId(R.drawable.chevron_back_24)

    fun setLeftIconArrowTipBackward(): LinkModel = setLeftIconResId(R.drawable.arrow_tip_back_16)

    fun clearLeftIcon(): LinkModel
    {
        leftIconResIdValue = 0
        // Resetting the tint as well means a later icon starts from the grey default instead of
        // keeping an old color; the avatar URL is left untouched.
        resetLeftIconColor()

        return this
    }

    fun resetLeftIconColor(): LinkModel
    {
        leftIconColor = MNColor.grey_5
        return this
    }

    /**
     * A URL made only of spaces counts as no avatar, because isNullOrBlank treats it as blank.
     */
    fun hasLeftAvatar(): Boolean = !leftAvatarUrlValue.isNullOrBlank()

    fun setLeftAvatarUrl(url: String): LinkModel
    {
        leftAvatarUrlValue = url
        // Zeroing the drawable means the avatar replaces any left icon set earlier.
        leftIconResIdValue = 0
        return this
    }

    fun setAvatarSize(@AvatarSize avatarSize: Int): LinkModel
    {
        avatarSizeValue = avatarSize
        return this
    }

    /**
     * A whitespace-only title counts as no title.
     */
    fun hasTitle(): Boolean = !titleValue.isBlank()

    fun setTitle(title: String): LinkModel
    {
        titleValue = title
        return this
    }

    /**
     * Resolves the resource through getStringTemplate, then stores it through the String overload.
     */
    fun setTitle(@StringRes stringId: Int): LinkModel
    {
        return setTitle(getStringTemplate(stringId))
    }

    fun setTitleMaxLines(maxLines: Int): LinkModel
    {
        titleMaxLinesValue = maxLines
        return this
    }

    fun hasSubtitle(): Boolean = !subtitleValue.isBlank()

    fun setSubtitle(subtitle: String): LinkModel
    {
        subtitleValue = subtitle
        return this
    }

    fun setSubtitle(@StringRes stringId: Int): LinkModel
    {
        return setSubtitle(getStringTemplate(stringId))
    }

    fun clearSubtitle(): LinkModel
    {
        subtitleValue = ""
        return this
    }

    /**
     * Does the same as assigning the public subtitleAlignment property, but returns the model so
     * calls can chain.
     */
    fun setSubtitleAligment(@SubtitleAlignment alignment: Int): LinkModel
    {
        subtitleAlignment = alignment
        return this
    }

    fun setSubtitleMaxLines(maxLines: Int): LinkModel
    {
        subtitleMaxLinesValue = maxLines
        return this
    }

    fun hasRightIcon(): Boolean = rightIconResIdValue.isValidResourceId()

    fun setRightIconResId(@DrawableRes resId: Int): LinkModel
    {
        rightIconResIdValue = resId
        return this
    }

    fun setRightIconChevronForward(): LinkModel = setRightIconResId(R.drawable.chevron_forward_16)

    fun setRightIconArrowTipForward(): LinkModel = setRightIconResId(R.drawable.arrow_tip_forward_16)

    /**
     * Like clearLeftIcon, this also restores the default grey tint.
     */
    fun clearRightIcon(): LinkModel
    {
        rightIconResIdValue = 0
        resetRightIconColor()
        return this
    }

    fun resetRightIconColor(): LinkModel
    {
        rightIconColor = MNColor.grey_5
        return this
    }

    fun setSpinnerAlignmentStyle(alignmentStyle: Int): LinkModel
    {
        // Any nonzero style maps to 2, so for example 1 becomes 2 and 0 stays 0.
        spinnerAlignment = if (alignmentStyle == 0) 0 else 2
        return this
    }
}

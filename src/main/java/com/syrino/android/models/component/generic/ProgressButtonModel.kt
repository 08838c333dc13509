/*
 * Holds the display state for a button that shows an optional image, title and subtitle, a video
 * icon flag, a right icon and a progress value. Text and image fields start empty, and the has*
 * checks treat blank strings as absent. The right icon is written only through applyRightIcon,
 * which the arrow, lock and clear methods call, with 0 meaning no icon. Most setters return the
 * model so calls can chain.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel

class ProgressButtonModel : BaseComponentModel<ProgressButtonModel>()
{
    private var hasVideoIconValue = false
    val hasVideoIcon: Boolean
        get() = hasVideoIconValue

    private var progressValue = 0
    val progress: Int
        get() = progressValue

    /**
     * The private setter sends every write through applyRightIcon; hasRightIcon compares the value
     * directly against 0.
     */
    @DrawableRes
    var rightIconResId = 0
        private set

    private var imageUrlValue = ""
    val imageUrl: String
        get() = imageUrlValue

    private var titleValue = ""
    val title: String
        get() = titleValue

    private var subTitleValue = ""
    val subTitle: String
        get() = subTitleValue

    fun hasImage(): Boolean = !imageUrlValue.isBlank()

    fun setImageUrl(imageUrl: String): ProgressButtonModel
    {
        imageUrlValue = imageUrl
        return this
    }

    fun hasTitle(): Boolean = !titleValue.isBlank()

    fun setTitle(string: String): ProgressButtonModel
    {
        titleValue = string
        return this
    }

    fun setTitle(@StringRes stringId: Int): ProgressButtonModel
    {
        return setTitle(getStringTemplate(stringId))
    }

    fun hasSubTitle(): Boolean = !subTitleValue.isBlank()

    fun setSubTitle(string: String): ProgressButtonModel
    {
        subTitleValue = string
        return this
    }

    fun setSubTitle(@StringRes stringId: Int): ProgressButtonModel
    {
        return setSubTitle(getStringTemplate(stringId))
    }

    fun setHasVideoIcon(visible: Boolean): ProgressButtonModel
    {
        hasVideoIconValue = visible
        return this
    }

    fun hasRightIcon(): Boolean = rightIconResId != 0

    fun setRightIconArrow(): ProgressButtonModel = applyRightIcon(R.drawable.chevron_forward_16)

    fun setRightIconLock(): ProgressButtonModel = applyRightIcon(R.drawable.lock_fill_16)

    /**
     * Stores 0 and, unlike the other setters, returns Unit.
     */
    fun clearRightIcon()
    {
        applyRightIcon(0)
    }

    /**
     * Only positive values count, so 0 or a negative number means no progress is shown.
     */
    fun hasProgress(): Boolean = progressValue > 0

    /**
     * Stored without clamping, so 150 stays 150.
     */
    fun setProgress(percent: Int): ProgressButtonModel
    {
        progressValue = percent
        return this
    }

    private fun applyRightIcon(@DrawableRes rightIconResId: Int): ProgressButtonModel
    {
        this.rightIconResId = rightIconResId
        return this
    }
}

/*
 * Holds the texts and icon of a label row, and every setter returns the model for chaining. The
 * title and label can be given as plain strings or as string resources, which are resolved once
 * through getStringTemplate.
 */
package com.syrino.android.models.component.settings

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel

/**
 * A settings row showing a small title over a label, with an optional icon at its end
 * (SettingsLabelComponent).
 */
class SettingsLabelModel : BaseComponentModel<SettingsLabelModel>()
{
    var title: String = ""
        private set
    var label: String = ""
        private set
    @DrawableRes
    var iconResId: Int? = null
        private set

    /**
     * Only the empty string counts as missing here, so unlike the blank checks in the Java models,
     * whitespace still counts as text.
     */
    fun hasTitle(): Boolean = title.isNotEmpty()

    fun hasLabel(): Boolean = label.isNotEmpty()

    fun hasIcon(): Boolean = iconResId != null

    fun setTitle(title: String): SettingsLabelModel
    {
        this.title = title
        return this
    }

    fun setTitle(@StringRes titleResId: Int): SettingsLabelModel = setTitle(titleResId.getStringTemplate())

    fun setLabel(label: String): SettingsLabelModel
    {
        this.label = label
        return this
    }

    fun setLabel(@StringRes labelResId: Int): SettingsLabelModel = setLabel(labelResId.getStringTemplate())

    /**
     * Null clears the icon, which makes hasIcon false.
     */
    fun setIcon(@DrawableRes iconResId: Int?): SettingsLabelModel
    {
        this.iconResId = iconResId
        return this
    }

    /**
     * A chevron telling the row opens more.
     */
    fun setIconChevron(): SettingsLabelModel = setIcon(R.drawable.chevron_forward_16)
}

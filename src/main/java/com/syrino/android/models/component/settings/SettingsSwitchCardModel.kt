/*
 * Holds the icon, texts and switch state of a settings card, with setters that chain. The toggled
 * property keeps a public setter, while the icon, title and description change only through their
 * fluent setters. The has methods treat an empty string or a null icon as absent.
 */
package com.syrino.android.models.component.settings

import androidx.annotation.DrawableRes
import com.syrino.android.models.component.BaseComponentModel

/**
 * A settings card with an icon, a title, a description and a switch (SettingsSwitchCardComponent).
 */
class SettingsSwitchCardModel : BaseComponentModel<SettingsSwitchCardModel>()
{
    @DrawableRes
    var iconResId: Int? = null
        private set
    var title: String = ""
        private set
    var description: String = ""
        private set

    // The property setter sits beside the fluent setToggled under another JVM name.
    @set:JvmName("assignToggled")
    var toggled = false

    fun hasIcon(): Boolean = iconResId != null

    fun hasTitle(): Boolean = title.isNotEmpty()

    fun hasDescription(): Boolean = description.isNotEmpty()

    fun setIcon(@DrawableRes iconResId: Int?): SettingsSwitchCardModel
    {
        this.iconResId = iconResId
        return this
    }

    fun setTitle(title: String): SettingsSwitchCardModel
    {
        this.title = title
        return this
    }

    fun setDescription(description: String): SettingsSwitchCardModel
    {
        this.description = description
        return this
    }

    /**
     * Writes the same field as the toggled property setter, but returns the model so calls can be
     * chained.
     */
    fun setToggled(toggled: Boolean): SettingsSwitchCardModel
    {
        this.toggled = toggled
        return this
    }
}

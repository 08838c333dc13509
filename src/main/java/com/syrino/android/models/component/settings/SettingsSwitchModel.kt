/*
 * Holds the title, description and switch state of a settings row. Each field can be set through
 * its property or through a fluent setter that returns the model, and both write the same backing
 * field. The has methods treat only the empty string as missing.
 */
package com.syrino.android.models.component.settings

import com.syrino.android.models.component.BaseComponentModel

/**
 * A settings row with a title, an optional description and a switch (SettingsSwitchComponent).
 */
class SettingsSwitchModel : BaseComponentModel<SettingsSwitchModel>()
{
    // The property setters sit beside the fluent setters under other JVM names.
    @set:JvmName("assignTitle")
    var title: String = ""

    @set:JvmName("assignDescription")
    var description: String = ""

    @set:JvmName("assignToggled")
    var toggled = false

    fun hasTitle(): Boolean = title.isNotEmpty()

    fun hasDescription(): Boolean = description.isNotEmpty()

    fun setTitle(title: String): SettingsSwitchModel
    {
        this.title = title
        return this
    }

    fun setDescription(description: String): SettingsSwitchModel
    {
        this.description = description
        return this
    }

    fun setToggled(toggled: Boolean): SettingsSwitchModel
    {
        this.toggled = toggled
        return this
    }
}

/*
 * Shows a settings card with an icon, a title, a description and a switch, all backed by the
 * model's toggled flag. onRenderLayout sets the switch's state-based tints once. onPopulateView
 * copies the model's content into the views. Each click flips model.toggled, updates the switch,
 * and repaints the icon and its background in the on or off colour.
 */
package com.syrino.android.views.component.settings

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.SwitchCompat
import com.syrino.android.R
import com.syrino.android.extensions.paintColor
import com.syrino.android.models.component.settings.SettingsSwitchCardModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView

class SettingsSwitchCardComponent(
    model: SettingsSwitchCardModel
) : BaseComponent<SettingsSwitchCardComponent, SettingsSwitchCardModel>(model) {

    override fun getLayoutResource() = R.layout.component_settings_switch_card

    override fun onInitializeLayout(root: View) {
        // Registers the switch with the base component's click handling, so a tap on it ends in
        // onClick.
        attachViewClickListener(rootView.findViewById<SwitchCompat>(R.id.switch_button))
    }

    override fun onRenderLayout() {
        rootView.findViewById<SwitchCompat>(R.id.switch_button)
                .apply {
                    // The thumb is white in both states, while the track uses colorOn when checked
                    // and colorOff when unchecked.
                    thumbTintList = thumbTint()
                    trackTintList = trackTint()
                }

        rootView.findViewById<IconView>(R.id.icon).apply {
            // Sets the icon background's alpha to 51 on the 0–255 scale.
            background.alpha = 51
        }
    }

    override fun onPopulateView() {
        if (model.hasIcon()) {
            rootView.findViewById<IconView>(R.id.icon).apply {
                setImageResource(model.iconResId!!)
            }
        }
        // Runs even when no icon is set, so the icon colours always match the model's toggled
        // state after a populate.
        updateIconTint()

        if (model.hasTitle()) {
            rootView.findViewById<CustomTextView>(R.id.title).text = model.title
        }

        if (model.hasDescription()) {
            rootView.findViewById<CustomTextView>(R.id.description).text = model.description
        }

        // Sets the switch directly from the model, so a populate after an outside change shows the
        // new state.
        rootView.findViewById<SwitchCompat>(R.id.switch_button).isChecked = model.toggled
    }

    override fun onClick() {
        // The model is flipped first, and the switch and icon are then made to mirror it, so the
        // model holds the state.
        model.toggled = !model.toggled
        rootView.findViewById<SwitchCompat>(R.id.switch_button).isChecked = model.toggled

        updateIconTint()
    }

    override fun onEnableChanged(enabled: Boolean) {
        // Only the switch follows the enabled flag; the icon, title and description keep their
        // look.
        rootView.findViewById<SwitchCompat>(R.id.switch_button).isEnabled = enabled
    }

    //region Helper Methods
    private fun updateIconTint() {
        if (model.toggled) {
            rootView.findViewById<ImageView>(R.id.icon).paintColor(colorOn)
            rootView.findViewById<IconView>(R.id.icon).background.paintColor(colorOn)
        }
        else {
            rootView.findViewById<ImageView>(R.id.icon).paintColor(colorOff)
            rootView.findViewById<IconView>(R.id.icon).background.paintColor(colorOff)
        }
    }

    private fun thumbTint() = ColorStateList(
            checkedStates,
            intArrayOf(MNColor.white, MNColor.white))

    private fun trackTint() = ColorStateList(
            checkedStates,
            intArrayOf(colorOn, colorOff))

    companion object {
        private val colorOn = MNColor.color_5
        private val colorOff = MNColor.grey_5

        // Order matters: a ColorStateList uses the first entry whose states match, so the checked
        // entry comes before the negated one, which matches every unchecked state.
        private val checkedStates =
                arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                )

        //region Factory Methods
        @JvmStatic
        @JvmOverloads
        fun create(
            @DrawableRes icon: Int,
            title: String,
            description: String = "",
            toggled: Boolean = false): SettingsSwitchCardComponent {

            // @JvmOverloads gives Java callers overloads that leave out description, toggled, or
            // both.
            return SettingsSwitchCardComponent(SettingsSwitchCardModel()
                    .setIcon(icon)
                    .setTitle(title)
                    .setDescription(description)
                    .setToggled(toggled))
        }
        //endregion FactoryMethods
    }
    //endregion Helper Methods
}

/*
 * Shows a settings row with a title, an optional description and a toggle switch, all read from a
 * SettingsSwitchModel. The create factory builds the model. onInitializeLayout wires the switch's
 * clicks, onRenderLayout tints the switch and puts the bottom spacing on the lowest element, and
 * onPopulateView copies the title, description and toggled state into the views. The model's
 * toggled flag is the shared state: onClick flips it and then pushes it to the switch, so the view
 * follows the model.
 */
package com.syrino.android.views.component.settings

import android.content.res.ColorStateList
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.settings.SettingsSwitchModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper

class SettingsSwitchComponent(
    model: SettingsSwitchModel
) : BaseComponent<SettingsSwitchComponent, SettingsSwitchModel>(model) {

    companion object {
        /**
         * State rows for both tint lists. ColorStateList uses the first row that matches, so index
         * 0 applies when checked and index 1 to every other state, and both color arrays below
         * must keep that order.
         */
        private val checkedStates = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )

        /**
         * JvmOverloads lets Java callers leave out description and toggled, which default to an
         * empty string and false.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            title: String,
            description: String = "",
            toggled: Boolean = false
        ): SettingsSwitchComponent = SettingsSwitchComponent(
            SettingsSwitchModel()
                .setTitle(title)
                .setDescription(description)
                .setToggled(toggled)
        )
    }

    override fun onInitializeLayout(view: View) {
        rootView.findViewById<SwitchCompat>(R.id.switch_button)
            .apply {
                attachViewClickListener(this)
            }
    }

    override fun onRenderLayout() {
        rootView.findViewById<SwitchCompat>(R.id.switch_button).apply {
            thumbTintList = createThumbTintList()
            trackTintList = createTrackTintList()
        }

        // Only one of the two elements gets the 16dp margin. With a description, the description
        // takes it and the switch row gets 0; without one, the switch row takes it. Either way the
        // row ends with the same spacing.
        if (model.hasDescription()) {
            ViewHelper.alterMargins(
                rootView.findViewById<RelativeLayout>(R.id.switch_layout),
                null, null, null, getDp(R.dimen.pixel_0dp)
            )
            ViewHelper.alterMargins(
                rootView.findViewById<CustomTextView>(R.id.description),
                null, null, null, getDp(R.dimen.pixel_16dp)
            )
        } else {
            ViewHelper.alterMargins(
                rootView.findViewById<RelativeLayout>(R.id.switch_layout),
                null, null, null, getDp(R.dimen.pixel_16dp)
            )
            ViewHelper.alterMargins(
                rootView.findViewById<CustomTextView>(R.id.description),
                null, null, null, getDp(R.dimen.pixel_0dp)
            )
        }
    }

    override fun onPopulateView() {
        if (model.hasTitle()) rootView.findViewById<CustomTextView>(R.id.title)
            .text = model.title

        rootView.findViewById<CustomTextView>(R.id.description).visible(model.hasDescription())
        if (model.hasDescription()) rootView.findViewById<CustomTextView>(R.id.description).text =
            model.description

        rootView.findViewById<SwitchCompat>(R.id.switch_button).isChecked = model.toggled
    }

    override fun onClick() {
        // The model is updated first and the switch is then set from it, so the model stays the
        // source of truth.
        model.toggled = !model.toggled
        rootView.findViewById<SwitchCompat>(R.id.switch_button).isChecked = model.toggled
    }

    override fun getLayoutResource() = R.layout.component_settings_switch

    private fun createThumbTintList(): ColorStateList {
        return ColorStateList(
            checkedStates, intArrayOf(
                getColor(R.color.white),
                getColor(R.color.white)
            )
        )
    }

    private fun createTrackTintList(): ColorStateList {
        return ColorStateList(
            checkedStates, intArrayOf(
                MNColor.color_5,
                MNColor.grey_5
            )
        )
    }
}

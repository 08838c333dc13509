/*
 * Shows a title next to either a switch or a text toggle and keeps both widgets in step with the
 * model's toggled state. Clicks on the two widgets lead to onClick, which flips model.isToggled
 * and signals it, while title clicks go to a separate signal. onRenderLayout picks which widget is
 * visible, and onShowSpinner swaps them for a spinner; both go by hideToggle and hasToggleText.
 */
package com.syrino.android.views.component.generic

import android.content.res.ColorStateList
import android.text.method.LinkMovementMethod
import android.view.View

import com.syrino.android.R
import com.syrino.android.databinding.ComponentSwitchBinding
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.SwitchModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper

class SwitchComponent(
    model: SwitchModel
) : BaseComponent<SwitchComponent, SwitchModel>(model) {

    /**
     * Binds lazily on first access, so rootView must already exist by then.
     */
    private val binding: ComponentSwitchBinding by lazy {
        ComponentSwitchBinding.bind(rootView)
    }

    // ---------------------------------------------------------
    // BaseComponent
    // ---------------------------------------------------------

    override fun getLayoutResource(): Int =
        R.layout.component_switch

    override fun onInitializeLayout(view: View) {
        // The root's click listener is removed so a tap on the row itself does not toggle; only
        // the switch and toggle widgets are wired to clicks.
        detachRootViewClickListener() // Manually handling clicks
        attachViewClickListener(binding.switchButton, binding.toggleButton)
        binding.text.setOnClickListenerNoDebounce { model.signalTitleClick() }
    }

    override fun onRenderLayout() {
        binding.switchButton.apply {
            thumbTintList = createThumbTintList()
            trackTintList = createTrackTintList()
        }

        // hideToggle wins over toggle text; with text the text toggle is shown, otherwise the
        // switch.
        if (model.hideToggle) {
            binding.switchButton.gone()
            binding.toggleButton.gone()
        }
        else if (model.hasToggleText()) {
            binding.switchButton.gone()
            binding.toggleButton.visible()
        }
        else {
            binding.toggleButton.gone()
            binding.switchButton.visible()
        }

        // Values outside 0 to 3 leave the current text appearance unchanged.
        when (model.titleStyle) {
            0 -> binding.text.setTextAppearance(R.style.TextStyle4_Grey5_Regular)
            1 -> binding.text.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
            2 -> binding.text.setTextAppearance(R.style.TextStyle2_Grey1_Bold)
            3 -> binding.text.setTextAppearance(R.style.TextStyle2_White_Bold)
        }

    }

    override fun onPopulateView() {
        binding.text.text = model.title

        if (model.hasToggleText()) {
            binding.toggleButton.setOnText(model.toggledOnText)
            binding.toggleButton.setOffText(model.toggledOffText)
        }

        // Both widgets get the state so whichever one is visible matches the model.
        binding.switchButton.isChecked = model.isToggled
        binding.toggleButton.setToggle(model.isToggled)

        // The link movement method is only ever set here, never removed when links go away.
        if (model.hasClickableLinks()) {
            binding.text.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onShowSpinner(busy: Boolean) {
        super.onShowSpinner(busy)

        binding.spinner.visible(busy)
        binding.text.visible(!busy)
        val toggleView = if (model.hasToggleText()) binding.toggleButton else binding.switchButton
        // After the spinner ends, the toggle stays hidden if hideToggle is set.
        toggleView.visible(!busy && !model.hideToggle)
    }

    override fun onClick() {
        // Only the model is flipped here; the widgets update when the view is populated again.
        model.isToggled = !model.isToggled
        model.signalToggleClick()
    }

    // ---------------------------------------------------------
    // Widget Positions
    // ---------------------------------------------------------
    val toggleXOnScreen: Int
        get() = if (isLayoutInitialized) {
            // Int.MIN_VALUE is returned as a sentinel before the layout exists.
            ViewHelper.getViewXOnScreen(binding.switchLayout)
        }
        else {
            Int.MIN_VALUE
        }

    val toggleXCenterOnScreen: Int
        get() = if (isLayoutInitialized) {
            ViewHelper.getViewXCenterOnScreen(binding.switchLayout)
        }
        else {
            Int.MIN_VALUE
        }

    // ---------------------------------------------------------
    // Private
    // ---------------------------------------------------------

    private fun createThumbTintList(): ColorStateList {
        // The thumb is white in both states; entries pair with checkedStates by index.
        val thumbTints = intArrayOf(
                MNColor.white,
                MNColor.white
        )
        return ColorStateList(checkedStates, thumbTints)
    }

    private fun createTrackTintList(): ColorStateList {
        // The track uses color_5 when checked and grey_5 when unchecked.
        val trackTints = intArrayOf(MNColor.color_5, MNColor.grey_5)
        return ColorStateList(checkedStates, trackTints)
    }

    /**
     * A negative attribute matches views where that state is not set, so the second entry covers
     * the unchecked state.
     */
    companion object {
        // Checked state first, unchecked state second
        private val checkedStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
    }

}

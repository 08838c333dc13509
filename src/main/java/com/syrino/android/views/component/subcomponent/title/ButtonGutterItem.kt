/*
 * Shows one styled button with an optional icon, text and a pulsing coachmark. onRenderLayout
 * applies size and style from model.style. onPopulateView fills in the icon, text, spinner color
 * and pulse. Spinner and enabled state are passed straight to the button. Both the lazy binding
 * and the findViewById lookups read rootView, so neither can run before it exists.
 */
package com.syrino.android.views.component.subcomponent.title

import android.annotation.SuppressLint
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.TitleGutterButtonBinding
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.constants.ButtonStyle
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.ui.ButtonView
import pl.bclogic.pulsator4droid.library.PulsatorLayout

@SuppressLint("ViewConstructor")
class ButtonGutterItem(model: ButtonGutterModel)
    : BaseSubComponent<ButtonGutterItem, ButtonGutterModel>(model)
{
    private val bindingLazy: TitleGutterButtonBinding by lazy {
        TitleGutterButtonBinding.bind(rootView)
    }

    private val b: TitleGutterButtonBinding get() = bindingLazy

    override fun getLayoutResource(): Int = R.layout.title_gutter_button

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout()
    {
        b.button.apply {
            setSize(0)
            // The style is resolved against themeContext, so the same model.style can look
            // different under different themes.
            setButtonFromStyle(model.style, themeContext)
        }
    }

    override fun onShowSpinner(busy: Boolean)
    {
        b.button.showSpinner(busy)
    }

    override fun onEnableChanged(enabled: Boolean)
    {
        // super is kept first, and then the button is set to match the new state.
        super.onEnableChanged(enabled)
        b.button.isEnabled = enabled
    }

    override fun onPopulateView()
    {
        rootView.apply {
            // The color handed to setIcon is chosen by iff, using hasIconColor, model.iconColor
            // and the style's text color.
            if(model.hasIconRes())
            {
                findViewById<ButtonView>(R.id.button).apply {
                    setIconSize(model.iconSize)
                    setIcon(model.iconResId,
                            iff(model.hasIconColor, model.iconColor, ButtonStyle.getTextColor(model.style,themeContext)),
                            model.iconAlignment, model.iconPadding)
                }
            }
            else
            {
                findViewById<ButtonView>(R.id.button).apply {
                    // Cleared so that a reused button does not keep the icon from an earlier
                    // populate.
                    clearIcon()
                }
            }

            findViewById<ButtonView>(R.id.button).setText(model.text)

            findViewById<PulsatorLayout>(R.id.button_pulse).visible(model.showCoachmark)
            // The spinner color comes from the style's text color: 0 when it equals MNColor.white,
            // 1 for any other color.
            if(ButtonStyle.getTextColor(model.style, themeContext) == MNColor.white)
                findViewById<ButtonView>(R.id.button).setSpinnerColor(0)
            else findViewById<ButtonView>(R.id.button).setSpinnerColor(1)
            // The animation follows the same flag as the visibility set above, so a hidden pulse
            // is not left running.
            if(model.showCoachmark) findViewById<PulsatorLayout>(R.id.button_pulse).start()
            else findViewById<PulsatorLayout>(R.id.button_pulse).stop()
        }
    }
}

/*
 * Shows a text label with an optional icon and a pulsing coachmark, all set from the model in
 * onPopulateView; layout needs no extra work.
 */
package com.syrino.android.views.component.subcomponent.title

import android.annotation.SuppressLint
import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView
import pl.bclogic.pulsator4droid.library.PulsatorLayout

@SuppressLint("ViewConstructor")
class TextGutterItem(model: TextGutterModel)
    : BaseSubComponent<TextGutterItem, TextGutterModel>(model)
{
    override fun getLayoutResource(): Int = R.layout.title_gutter_text

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout() {}

    override fun onPopulateView()
    {
        // With no text, the label keeps whatever text and color it already had, so a reused view
        // is not cleared.
        if(model.hasText())
        {
            rootView.findViewById<CustomTextView>(R.id.title_text).apply {
                text = model.text
                setTextColor(model.textColor)
            }
        }

        // Visibility and animation both follow showCoachmark, so a hidden pulse is not left
        // running.
        rootView.findViewById<PulsatorLayout>(R.id.text_pulse).apply {
            visible(model.showCoachmark)
            if (model.showCoachmark) start() else stop()
        }
        rootView.findViewById<IconView>(R.id.avatar_icon).apply {
            visible(model.iconImage != null)
            // 0 is passed when iconImage is null, and the line above hides the icon in that case.
            setImageResource(model.iconImage ?: 0)
        }
    }
}

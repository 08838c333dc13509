/*
 * Builds a button that has no data of its own. The label is set once when the layout is bound.
 * Each render repaints a rounded, translucent white box with a lighter outline and white text.
 * Populating the view therefore has nothing to do.
 */
package com.syrino.android.views.component.specialized

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentCoverButtonBinding
import com.syrino.android.extensions.dp
import com.syrino.android.models.component.generic.EmptyModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.component.BaseComponent

/**
 * Bordered button of the profile editor that opens the cover photo editor; the click goes to the
 * component's click listener.
 */
class CoverButtonComponent : BaseComponent<CoverButtonComponent, EmptyModel>(EmptyModel())
{
    private lateinit var binding: ComponentCoverButtonBinding

    override fun getLayoutResource(): Int = R.layout.component_cover_button

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentCoverButtonBinding.bind(view)
        binding.coverButtonTextview.text = StringUtil.getString(R.string.add_a_photo)
    }

    override fun onRenderLayout()
    {
        // A new drawable is built on every render, so each render replaces the whole background,
        // including corner radius, fill and outline.
        rootView.background = GradientDrawable().apply {
            cornerRadius = R.dimen.pixel_4dp.dp.toFloat()
            setColor(MNColor.white_alpha10)
            setStroke(R.dimen.pixel_1dp.dp, MNColor.white_alpha30)
        }
        binding.coverButtonTextview.setTextColor(MNColor.white)
    }

    override fun onPopulateView() {}
}

/*
 * Shows a placeholder component, visible only when Config.isDebug() is true, that carries a
 * message and an optional dismiss icon. create builds the model and wraps it. onInitializeLayout
 * wires the icon click once. onRenderLayout sets the visibility, and onPopulateView fills in the
 * message and shows or hides the icon. A click runs the model's dismiss sequence.
 */
package com.syrino.android.views.component.generic

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.UnimplementedModel
import com.syrino.android.models.configs.Config
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView
import timber.log.Timber

class UnimplementedComponent(model: UnimplementedModel)
    : BaseComponent<UnimplementedComponent, UnimplementedModel>(model)
{
    companion object
    {
        // The defaults give an empty message with the dismiss icon shown.
        fun create(message: String = "", allowDismiss: Boolean = true): UnimplementedComponent
        {
            return UnimplementedModel().let {
                it.message = message
                it.allowDismiss = allowDismiss
                UnimplementedComponent(it)
            }
        }
    }

    override fun getLayoutResource() = R.layout.component_unimplemented

    override fun onInitializeLayout(view: View)
    {
        rootView.findViewById<IconView>(R.id.dismiss_icon)
                .setOnClickListener { onDismissClick() }
    }

    override fun onRenderLayout()
    {
        rootView.visible(Config.isDebug())
    }

    override fun onPopulateView()
    {
        rootView.findViewById<IconView>(R.id.dismiss_icon)
                .visible(model.allowDismiss)

        rootView.findViewById<CustomTextView>(R.id.debug_message)
                .text = model.message
    }

    /**
     * Calls gone, markDirty and signalDismissClick on the model, in that order. This component's
     * own views are not changed here.
     */
    private fun onDismissClick()
    {
        Timber.d("Dismissing Component")
        model.gone()
        model.markDirty()
        model.signalDismissClick()
    }
}

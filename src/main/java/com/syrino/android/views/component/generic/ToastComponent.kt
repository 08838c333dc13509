/*
 * Shows an HTML text message on a tinted background and reports link taps in the text back to its
 * model.
 */
package com.syrino.android.views.component.generic

import android.view.View

import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.models.component.generic.ToastModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView

import timber.log.Timber

class ToastComponent(
    model: ToastModel
) : BaseComponent<ToastComponent, ToastModel>(model) {
    // ---------------------------------------------------------
    // BaseComponent
    // ---------------------------------------------------------

    override fun getLayoutResource(): Int =
        R.layout.component_toast

    override fun onInitializeLayout(view: View) {
        // Each link tap is logged at debug level and passed to the model with the tapped url.
        rootView.findViewById<CustomTextView>(R.id.toast_text).setOnLinkClickedListener { _, url ->
            Timber.d("Link Clicked: $url")
            model.signalLinkClicked(url)
        }
    }

    override fun onRenderLayout() {
        rootView.findViewById<CustomTextView>(R.id.toast_text).apply {
            useThemeForLinks(false)
            setTextColor(model.textColor)
        }

        // Paints the layout's existing background drawable with the model color instead of
        // replacing it.
        ColorPainter.paintColor(rootView.background, model.backgroundColor)
    }

    override fun onPopulateView() {
        // The text is parsed as HTML rather than set as plain text.
        rootView.findViewById<CustomTextView>(R.id.toast_text).setTextAsHtml(model.getText())
    }
}

/*
 * Applies a header-button change from the web page to the primary title bar when run as a () ->
 * Unit action. It replaces the right-hand item with a text button or an icon, and sends any tap
 * back to the page through hooks.jsFunctions.
 */
package com.syrino.android.views.fragments.web

import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.json.data.webui.JSHeaderButtonData

class HeaderButtonUpdate(val hooks: WebJSHooks, val data: JSHeaderButtonData): () -> Unit
{
    override fun invoke()
    {
        val target = hooks.ui.getPrimaryTitle().model
        val titleModel = target as TitleModel

        if(data.hasTextUpdate())
        {
            titleModel.removePrimaryRightItem()
            titleModel.setPrimaryRightTextButton(data.text!!) { handleHeaderClick(hooks, it) }
        }
        // This check runs after the text update, so when both updates are present the icon wins
        // and the text button is removed again.
        if(data.hasIconUpdate())
        {
            titleModel.removePrimaryRightItem()
            titleModel.setPrimaryRightIcon(data.getIconResource()) { handleHeaderClick(hooks, it) }
        }

        // Reapplies the title's current enabled state to the newly added right item before the
        // model is marked dirty for redraw.
        titleModel.togglePrimaryRightEnabled(titleModel.isEnabled)
        titleModel.markDirty()
    }

    companion object
    {
        private fun handleHeaderClick(hooks: WebJSHooks, it: TextGutterModel)
        {
            hooks.jsFunctions.handleHeaderButton()
        }

        private fun handleHeaderClick(hooks: WebJSHooks, it: IconGutterModel)
        {
            hooks.jsFunctions.handleHeaderButton()
        }
    }
}

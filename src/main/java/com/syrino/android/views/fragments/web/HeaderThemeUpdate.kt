/*
 * Applies one colour and light/dark flag from the web page to both the primary and secondary title
 * models, and marks each one dirty so it redraws.
 */
package com.syrino.android.views.fragments.web

import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.json.data.webui.JSHeaderThemeData

class HeaderThemeUpdate(val hooks: WebJSHooks, val data: JSHeaderThemeData): () -> Unit
{
    override fun invoke()
    {
        //cast model as TitleModel
        val target = hooks.ui.getPrimaryTitle().model
        val titleModel = target as TitleModel

        // let's set the given title style
        titleModel.setCustomStyle(data.getColor(), data.isLight)
        titleModel.markDirty()

        val secondaryTarget = hooks.ui.getSecondaryTitle().model
        // The secondary title model is cast to TitleModel as well, so any other model type here
        // throws ClassCastException.
        val subtitleModel = secondaryTarget as TitleModel

        subtitleModel.setCustomStyle(data.getColor(), data.isLight)
        subtitleModel.markDirty()
    }
}

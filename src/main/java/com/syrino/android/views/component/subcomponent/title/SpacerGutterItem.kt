/*
 * Takes up horizontal space in a title gutter; it has no content and only sets its own size when
 * laid out.
 */
package com.syrino.android.views.component.subcomponent.title

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.subcomponent.title.SpacerGutterModel
import com.syrino.android.views.component.subcomponent.BaseSubComponent

@SuppressLint("ViewConstructor")
class SpacerGutterItem(model: SpacerGutterModel)
    : BaseSubComponent<SpacerGutterItem, SpacerGutterModel>(model)
{
    override fun getLayoutResource(): Int = R.layout.title_gutter_spacer

    override fun onInitializeLayout(view: View) {}

    override fun onPopulateView() {}

    override fun onRenderLayout()
    {
        // The width is model.width as given, with no dp conversion, and the height is the title
        // bar height. These LinearLayout params replace any set before.
        rootView.layoutParams = LinearLayout.LayoutParams(
                model.width,
                getDp(R.dimen.title_bar_height)
        )
    }
}

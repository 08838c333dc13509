/*
 * Inflates component_empty and leaves every rendering, wiring and populating hook empty, so
 * nothing in its model changes the view.
 */
package com.syrino.android.views.component.generic

import android.view.View

import com.syrino.android.R
import com.syrino.android.models.component.generic.EmptyModel
import com.syrino.android.views.component.BaseComponent

class EmptyComponent(model: EmptyModel) : BaseComponent<EmptyComponent, EmptyModel>(model) {

	override fun getLayoutResource() = R.layout.component_empty
	override fun onRenderLayout() {}
	override fun onInitializeLayout(view: View) {}
	override fun onPopulateView() {}

}

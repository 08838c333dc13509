/*
 * Shows a BadgeWithCountView whose count and title come from a BadgeWithCountModel. There is no
 * setup or layout work, so onPopulateView does all the filling and spinner requests go straight to
 * the view.
 */
package com.syrino.android.views.component.specialized

import android.view.View
import com.syrino.android.R
import com.syrino.android.models.component.specialized.BadgeWithCountModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.BadgeWithCountView

class BadgeWithCountComponent(
    model: BadgeWithCountModel,
): BaseComponent<BadgeWithCountComponent, BadgeWithCountModel>(model) {
    override fun getLayoutResource(): Int = R.layout.component_badge_with_count

    override fun onInitializeLayout(view: View) {}
    override fun onRenderLayout() {}

    override fun onPopulateView() {
        rootView.findViewById<BadgeWithCountView>(R.id.badge_with_count).apply {
            setCount(model.getCount())
            setTitle(model.getTitle())
        }
    }

    /**
     * Spinner state is not kept here; the flag is passed directly to the badge view.
     */
    override fun onShowSpinner(shouldShowSpinner: Boolean) {
        rootView.findViewById<BadgeWithCountView>(R.id.badge_with_count)
            .showSpinner(shouldShowSpinner)
    }
}

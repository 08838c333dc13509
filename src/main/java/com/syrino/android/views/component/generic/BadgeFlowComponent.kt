/*
 * Renders each BadgeModel of a BadgeFlowModel as a BadgeView inside a wrapping flow layout and
 * forwards badge taps to one optional listener. onPopulateView rebuilds the container from
 * scratch, so repeated calls don't duplicate badges. Clicks go through the companion's
 * onBadgeClick, which drops them while the model is disabled or no listener is set.
 */
package com.syrino.android.views.component.generic

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.setMargins
import com.syrino.android.models.component.generic.BadgeFlowModel
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.BadgeView
import org.apmem.tools.layouts.FlowLayout

class BadgeFlowComponent(model: BadgeFlowModel) : BaseComponent<BadgeFlowComponent, BadgeFlowModel>(model) {

  private var badgeClickListener: MNConsumer<BadgeModel>? = null

  override fun getLayoutResource(): Int {
    return R.layout.component_badge_flow
  }

  override fun onInitializeLayout(view: View) {

  }

  override fun onPopulateView() {
    rootView.findViewById<FlowLayout>(R.id.badge_container).removeAllViews()

    model.badges.forEach {
      val badgeView = BadgeView(rootView.context).apply {
        setBadgeModel(it)
        setOnClickListener { view ->
          onBadgeClick(this@BadgeFlowComponent, it, view)
        }
      }
      rootView.findViewById<FlowLayout>(R.id.badge_container).addView(badgeView)
      // Margins are applied after addView, once the container has given the badge layout params;
      // 8dp top and right margins space badges apart within and between wrapped rows.
      badgeView.setMargins(top = getDimen(R.dimen.pixel_8dp), right = getDimen(R.dimen.pixel_8dp))
    }
  }

  override fun onRenderLayout() {

  }

  /**
   * Returns this so the call can be chained after create. The listener is read only at click time,
   * so setting it after the view has been populated still works.
   */
  fun setOnBadgeClickListener(listener: MNConsumer<BadgeModel>): BadgeFlowComponent {
    this.badgeClickListener = listener
    return this
  }

  companion object {
    fun create(vararg badges: BadgeModel): BadgeFlowComponent = BadgeFlowComponent(BadgeFlowModel.create(*badges))

    private fun onBadgeClick(component: BadgeFlowComponent, badge: BadgeModel, view: View?) {
      // isEnabled is checked on each click, so disabling the model later silences badges that are
      // already shown.
      if (component.model.isEnabled) {
        component.badgeClickListener?.accept(badge)
      }
    }
  }


}

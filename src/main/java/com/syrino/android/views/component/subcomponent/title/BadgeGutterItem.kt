/*
 * Rebuilds a horizontal set of badge views from the model on every populate. A tap on a badge, or
 * on its right icon, is passed to the model, but only while the model is enabled. Each badge's
 * model is stored in its tag, and the click wiring reads it back from there.
 */
package com.syrino.android.views.component.subcomponent.title

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.subcomponent.title.BadgeGutterModel
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.ui.BadgeView
import com.syrino.android.views.utils.ViewHelper

@SuppressLint("ViewConstructor")
class BadgeGutterItem(model: BadgeGutterModel)
    : BaseSubComponent<BadgeGutterItem, BadgeGutterModel>(model)
{
    override fun getLayoutResource(): Int = R.layout.title_gutter_badge

    override fun onInitializeLayout(view: View) {}

    override fun onPopulateView()
    {
        // Cleared first so that repeated populates don't stack duplicate badges; with no badges
        // the container is left empty.
        rootView.findViewById<LinearLayout>(R.id.badge_container).removeAllViews()
        if(model.hasBadges().not()) return

        for(badgeModel in model.badges)
        {
            BadgeView(rootView.findViewById<LinearLayout>(R.id.badge_container).context).apply {
                setBadgeModel(badgeModel)
                // The tag must be set before attachClickListener runs, because that extension
                // casts tag back to BadgeModel.
                tag = badgeModel
            }.also {
                it.attachClickListener()
                rootView.findViewById<LinearLayout>(R.id.badge_container).addView(it)
                // The margin is changed after addView, once the badge is in the container; only
                // the second margin argument gets 5dp and the rest are null.
                ViewHelper.alterMargins(it, null, getDp(R.dimen.pixel_5dp), null, null)
            }
        }
    }

    override fun onRenderLayout() {}

    private fun BadgeView.attachClickListener()
    {
        // The badge model is captured once here, so changing the tag later does not change what a
        // click reports.
        val badgeModel = tag as BadgeModel
        setRightIconClickListener {
            this@BadgeGutterItem.handleBadgeClick(badgeModel, it)
        }
        setOnClickListener {
            this@BadgeGutterItem.handleBadgeClick(badgeModel, it)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun handleBadgeClick(badgeModel: BadgeModel, view: View)
    {
        // Clicks on a disabled component are dropped instead of being signalled.
        if(model.isEnabled)
        {
            model.signalBadgeClick(badgeModel)
        }
    }
}

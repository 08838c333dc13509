/*
 * Draws a row of stacked avatars from a StackedAvatarModel into a PrefixedStackedAvatarView.
 * setHorizontalAlignment only stores the value; onRenderLayout turns it into layout gravity along
 * with size, spacing and layout, so alignment must be set before rendering to take effect.
 * onPopulateView pushes the item limits and avatars, and loads a leading avatar only when the
 * model has one.
 */
package com.syrino.android.views.component.content.shared

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.models.component.content.shared.StackedAvatarModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.HorizontalAlignableComponent
import com.syrino.android.views.ui.PrefixedStackedAvatarView

class StackedAvatarComponent(model: StackedAvatarModel)
    : BaseComponent<StackedAvatarComponent, StackedAvatarModel>(model)
    , HorizontalAlignableComponent<StackedAvatarComponent>
{
    /**
     * 1 centres and 2 aligns right; the default 0, or any other value, aligns left.
     */
    private var horizontalAlignment = 0

    override fun getLayoutResource() = R.layout.component_stacked_avatar

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout()
    {
        setupStyle()
    }

    override fun onPopulateView()
    {
        rootView.findViewById<PrefixedStackedAvatarView>(R.id.stacked_avatar).apply {
            setMaxItemCount(model.maxItemCount)
            setOriginalAvatarCount(model.originalAvatarCount)
            setAvatars(model.avatars)
            if (model.hasLeadingAvatar())
            {
                loadLeadingAvatar(model.leadingAvatar!!.avatarUrl)
            }
        }
    }

    override fun setHorizontalAlignment(alignment: Int): StackedAvatarComponent
    {
        this.horizontalAlignment = alignment

        return this
    }

    private fun setupStyle()
    {
        val stackedAvatarView = rootView.findViewById<PrefixedStackedAvatarView>(R.id.stacked_avatar)

        // The cast requires the avatar view's parent to be a FrameLayout; any other parent type
        // throws ClassCastException here.
        val layoutParams = stackedAvatarView.rootView.findViewById<PrefixedStackedAvatarView>(R.id.stacked_avatar)
                .layoutParams as FrameLayout.LayoutParams

        when (horizontalAlignment)
        {
            1 -> layoutParams.gravity = Gravity.CENTER
            2 -> layoutParams.gravity = Gravity.RIGHT
            else -> layoutParams.gravity = Gravity.LEFT
        }

        stackedAvatarView.apply {
            // Assigning the params back makes the new gravity take effect on the next layout pass.
            this.layoutParams = layoutParams
            setSize(model.size)
            setSpacing(model.spacing)
            setLayout(model.layout)
        }
    }
}

/*
 * Turns a TagModel's tag list into BadgeView children of a scrolling container, rebuilt on every
 * populate. Each badge is built from its tag, its selected state, the model's contrast style and
 * theme, and passes taps to the model's signalTagClick. getSelectedState decides which tags get
 * the remove icon.
 */
package com.syrino.android.views.component.content.feed

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentTagBinding
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.feed.TagModel
import com.syrino.android.models.constants.BadgeSize
import com.syrino.android.models.data.Tag
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.BadgeView

/**
 * A post's tags as a horizontally scrolling row of badges; tapping one goes to the model's tag
 * listener. In composer mode the tags the writer added show a remove icon.
 */
class TagComponent(model: TagModel) : BaseComponent<TagComponent, TagModel>(model)
{
    private lateinit var binding: ComponentTagBinding

    override fun getLayoutResource(): Int = R.layout.component_tag

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentTagBinding.bind(view)
    }

    override fun onRenderLayout() {}

    override fun onPopulateView()
    {
        val tags = model.tagList
        binding.tagContainer.removeAllViews()
        // With no tags the whole component is hidden, and the container has already been emptied
        // by then.
        rootView.visible(tags.isNotEmpty())

        tags.forEach { tag ->
            val badge = BadgeView(rootView.context).apply {
                // Every badge uses the medium size and the feed-card tag look, whatever the mode.
                setBadgeModel(BadgeModel.createFeedCardTag(tag, getSelectedState(tag), model.contrastStyle, model.getThemeContext(), BadgeSize.MEDIUM))
                setOnClickListener { model.signalTagClick(tag) }
            }
            binding.tagContainer.addView(badge)
            // Margins go on after addView, once the badge has the row's layout params.
            badge.setMargins(right = R.dimen.pixel_8dp.dp)
        }
    }

    /**
     * Tags are removable only in composer mode, and topic and space placeholders never are; they
     * keep the plain state.
     */
    private fun getSelectedState(tag: Tag): Int = when
    {
        model.composerMode && !tag.isTopicPlaceholder && !tag.isSpacePlaceholder -> BadgeModel.SelectedState.REMOVABLE
        else -> BadgeModel.SelectedState.NONE
    }
}

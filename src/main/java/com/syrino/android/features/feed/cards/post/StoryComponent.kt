/*
 * Renders a post card's story line from the StoryModel's postCard and feedContext, which are
 * re-read on every populate. If the card has no story text for the context, the whole component is
 * hidden. Otherwise it shows the story text in a contrast-dependent color. When a visibility
 * warning applies, it adds a privacy label, a privacy icon and an animated coachmark until a
 * shared preference records it. Tapping then opens a tip about the owning space's visibility.
 */
package com.syrino.android.features.feed.cards.post

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentStoryBinding
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.lightBackgroundTransparency
import com.syrino.android.extensions.visible
import com.syrino.android.features.feed.constants.FeedContext
import com.syrino.android.models.constants.SpacePrivacy
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.models.utils.SiloUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.overlays.tips.TipTarget
import com.syrino.android.views.overlays.tips.TipWithButton

class StoryComponent(
    model: StoryModel
) : BaseComponent<StoryComponent, StoryModel>(model)
{
    /**
     * Bound lazily to rootView on first access, so it must not be read before the view exists.
     */
    private val binding: ComponentStoryBinding by lazy { ComponentStoryBinding.bind(rootView) }
    private val feedContext get() = model.feedContext
    private val card get() = model.postCard
    private val shouldShowVisibilityWarning get() = card.shouldShowVisibilityContextWarning(feedContext)
    private val owningSpaceTag get() = card.owningSpaceTag

    override fun getLayoutResource() = R.layout.component_story

    override fun onInitializeLayout(view: View) = Unit
    override fun onRenderLayout() = Unit
    override fun onPopulateView()
    {
        // Reset first so a coachmark left over from an earlier populate is cleared before the
        // checks below.
        binding.coachmark.visible(false)
        // The default handler is reassigned on every populate; it is replaced further down only
        // when the visibility warning applies.
        model.onClickHandler = this::onStoryClick
        if (card.hasStoryText(feedContext))
        {
            model.show()
            val builder = StringBuilder()

            // Contrast style 1 gives white at 80% alpha, 2 gives the theme's text-on-button color,
            // and any other value gives grey_5.
            val storyColor = when (card.getStoryAndAttributionContrastStyle(FeedContext.isDetailMode(feedContext))) {
                1 -> MNColor.white_alpha80
                2 -> card.contextTheme.textOnButtonColor
                else -> MNColor.grey_5
            }

            if (shouldShowVisibilityWarning)
            {
                // The preference defaults to false, so the first warning shown animates the
                // coachmark.
                val didHideCoachMark = SharedPrefUtil.getBoolean("pref_showed_visibility_context_tooltip", false)
                if (didHideCoachMark) {
                    binding.coachmark.gone()
                } else {
                    binding.coachmark.setColor(storyColor)
                    binding.coachmark.visible()
                    binding.coachmark.start()
                }

                // Captures didHideCoachMark as it was during this populate; later taps still see
                // that value until the next populate.
                model.onClickHandler = { showVisibilityCoachmark(this, didHideCoachMark, it) }
                binding.icon.visible()
                binding.icon.background.paintColor(storyColor.lightBackgroundTransparency())
                binding.icon.paintColor(storyColor)

                // "private" and "secret" get a lock icon; any other privacy value gets the premium
                // icon.
                if (owningSpaceTag.privacy.isEqualAny("private", "secret")) {
                    binding.icon.setImageResource(R.drawable.lock_fill_10)
                } else {
                    binding.icon.setImageResource(R.drawable.premium_fill_10)
                }

                builder.append(SpacePrivacy.toUserFacingString(owningSpaceTag.privacy))
            }
            else
            {
                binding.icon.gone()
            }

            // With a warning and non-blank story text, the output is the privacy label, " • ",
            // then the story. A blank story leaves just the label, and with no warning only the
            // story appears.
            if (shouldShowVisibilityWarning && card.storyText.isNotBlank())
            {
                builder.append(" • ")
            }
            builder.append(card.storyText)
            binding.textview.text = builder.toString()
            binding.textview.setTextColor(storyColor)
        }
        else
        {
            // Hides the entire component when the card has no story text for this feed context.
            model.gone()
        }
    }

    /**
     * The tip text combines the owning space's name, its user-facing privacy and its silo name,
     * and the tip is anchored at this component's root view.
     */
    private fun showVisibilityCoachmark(storyComponent: StoryComponent, hasShownCoachmark: Boolean, storyModel: StoryModel)
    {
        val message = R.string.feed_card_visibility_coachmark_template.getStringTemplate(
                storyComponent.owningSpaceTag.name,
                SpacePrivacy.toUserFacingString(storyComponent.owningSpaceTag.privacy),
                SiloUtil.getSiloNameFromTag(storyComponent.owningSpaceTag))
        TipWithButton.create(message, TipTarget.fromView(storyComponent.rootView)).show()

        // The flag is written once; later taps skip it because the captured value is already true
        // after the next populate.
        if (!hasShownCoachmark)
        {
            SharedPrefUtil.putBoolean("pref_showed_visibility_context_tooltip", true)
        }

        // Hidden on every tap, whether or not the preference was just written.
        storyComponent.binding.coachmark.gone()
    }

    /**
     * Left as a no-op, so taps do nothing unless the visibility warning handler is installed.
     */
    private fun onStoryClick(storyModel: StoryModel)
    {
    }
}

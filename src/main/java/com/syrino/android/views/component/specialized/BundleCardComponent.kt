/*
 * Shows a bundle card from a BundleCardModel: an optional header image or video, avatars, a title,
 * a sales pitch, either a price or a more-details button, an action button and a purchased badge.
 * onInitializeLayout binds the views, paints the card, sets fixed styles and sizes, and routes
 * both button clicks back to the model. onPopulateView then shows or hides each section from the
 * model's has-checks and canPurchaseDigitalPlans, so it depends on binding already being set.
 */
package com.syrino.android.views.component.specialized

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentBundleCardBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.setLayoutParamsWeight
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.specialized.BundleCardModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.images.ImgUtil
import com.syrino.android.views.component.BaseComponent

class BundleCardComponent(
    model: BundleCardModel
) : BaseComponent<BundleCardComponent, BundleCardModel>(model) {
    /**
     * Set in onInitializeLayout; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ComponentBundleCardBinding

    override fun getLayoutResource() = R.layout.component_bundle_card

    override fun onInitializeLayout(view: View) {
        binding = ComponentBundleCardBinding.bind(view)

        binding.root.apply {
            ColorPainter.paint(background, R.color.white)
            ColorPainter.paintStrokeColorDp(background, R.dimen.pixel_1dp, MNColor.grey_7)
        }
        binding.image.apply {
            // Rounds the image corners by 4dp, converted to a float because the shape model takes
            // a float size.
            shapeAppearanceModel = shapeAppearanceModel.withCornerSize(getDp(R.dimen.pixel_4dp).toFloat())
        }
        binding.avatars.apply {
            setSize(R.dimen.pixel_32dp)
        }
        binding.moreDetailsButton.apply {
            setButtonFromStyle(201)
            setSize(0)
            // Clicks are not handled here; the model is signalled and reacts to them itself.
            setOnClickListener { model.signalMoreDetailsButtonClick() }
        }
        binding.price.apply {
            setSize(2)
        }
        binding.actionButton.apply {
            setButtonFromStyle(103)
            setSize(0)
            setOnClickListener { model.signalPrimaryButtonClick() }
        }
    }

    override fun onRenderLayout() {
    }

    override fun onPopulateView() {
        binding.headerContainer.toggleVisibilityWithAction(model.hasHeader(), {
            binding.playButton.visible(model.hasHeaderVideo())
            binding.image.load(
                ImgUtil.generateImagePath(
                    model.headerImage,
                    binding.image.layoutParams.width,
                    binding.image.layoutParams.height,
                    3
                )
            )
        })
        binding.avatars.apply {
            loadLeadingAvatar(model.leadingAvatar)
            setAvatarUrls(model.avatarUrls)
            setOriginalAvatarCount(model.totalAvatarCount)
        }
        binding.title.setText(model.title)
        binding.salesPitch.toggleVisibilityWithAction(model.hasSalesPitch(), {
            setText(model.salesPitch)
            // A header leaves less room, so the pitch is cut to 2 lines; without a header it may
            // use any number of lines.
            maxLines = if (model.hasHeader()) 2 else Int.MAX_VALUE
        })
        // The price and the more-details button never show together: a purchasable bundle shows
        // the price, and otherwise the more-details button takes its place.
        if (model.canPurchaseDigitalPlans) {
            binding.price.apply {
                visible()
                showStartingAtText(model.showStartingAtText)
                setAmount(model.price)
            }
            binding.moreDetailsButton.gone()
        } else {
            binding.price.gone()
            binding.moreDetailsButton.visible()
        }

        binding.actionButton.toggleVisibilityWithAction(model.hasButton(), {
            setText(model.primaryButtonText)
            // Weight 0 keeps the button at its own width beside the price; weight 1 lets it fill
            // the space the hidden price leaves.
            if (model.canPurchaseDigitalPlans) {
                setLayoutParamsWeight(0f)
            } else {
                setLayoutParamsWeight(1f)
            }
        })

        binding.purchasedBadge.toggleVisibilityWithAction(model.hasPurchasedBadge(), {
            binding.purchasedBadge.setBadgeModel(model.purchasedBadge)
        })
    }

    companion object
}

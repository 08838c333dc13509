/*
 * Renders a space header in one of two modes, chosen by whether a brand banner URL was found. For
 * a network with advanced branding, the banner image is shown at the model's computed height, and
 * the avatars and title are hidden. Otherwise the avatar pair and the themed space title are shown
 * and the banner area is hidden. Only onPopulateView does work, reading everything from
 * model.spaceInfo.
 */
package com.syrino.android.features.feed.headers

import android.view.View
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.databinding.ComponentSpaceHeaderBinding
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.views.component.BaseComponent

class SpaceHeaderComponent(model: SpaceHeaderModel) : BaseComponent<SpaceHeaderComponent, SpaceHeaderModel>(model) {

    /**
     * Bound lazily on first access, so it needs rootView to already exist when onPopulateView
     * first runs.
     */
    private val binding: ComponentSpaceHeaderBinding by lazy {
        ComponentSpaceHeaderBinding.bind(rootView)
    }

    companion object {
        // region Factory

        @JvmStatic
        fun forSpace(space: SpaceInfo): SpaceHeaderComponent {
            return SpaceHeaderComponent(SpaceHeaderModel().setSpaceInfo(space))
        }

        // endregion
    }

    override fun getLayoutResource(): Int {
        return R.layout.component_space_header
    }

    override fun onInitializeLayout(view: View) {
        // no-op
    }

    override fun onPopulateView() = with(binding) {
        // Both conditions must hold to get a non-empty URL; an empty string marks the unbranded
        // mode for every later check in this method.
        val brandBannerImageUrl = if (model.spaceInfo.isNetwork && model.spaceInfo.featuresEnabled.advancedBranding) {
            model.spaceInfo.network.brandBannerOnColorUrl
        } else {
            String.empty()
        }

        brandBanner.load(brandBannerImageUrl)

        headerAvatars.run {
            setLeftImageUrl(
                if (brandBannerImageUrl.isEmpty() && model.spaceInfo.isNetwork) {
                    String.empty()
                } else {
                    Community.current().avatarUrl
                }
            )
            if (brandBannerImageUrl.isEmpty()) {
                setRightImageUrl(model.spaceInfo.avatarUrl)
            } else {
                setRightImageUrl(String.empty())
            }
            visible(brandBannerImageUrl.isBlank())
        }

        // Replaced on each populate: full width, with the height the model computed from the
        // screen width.
        brandBannerLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            model.brandBannerImageHeight
        )

        brandBannerLayout.visible(!brandBannerImageUrl.isBlank())

        headerTitle.run {
            text = if (brandBannerImageUrl.isBlank()) {
                model.spaceInfo.spaceTitle
            } else {
                String.empty()
            }
            // The theme text colour is applied even when the title is emptied and hidden.
            setTextColor(model.spaceInfo.theme.textOnHeaderColor)
            visible(brandBannerImageUrl.isBlank())
        }
    }

    override fun onRenderLayout() {
        // no-op
    }
}

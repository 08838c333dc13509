/*
 * Renders a member space card from the member_group_list_item layout. onSetupComponents hides the
 * progress bar and wires the tap to the model's navigation. onPopulateView fills the image, title
 * and subtitle from the card's spaceInfo.
 */
package com.syrino.android.features.feed.cards.space.member

import com.syrino.android.R
import com.syrino.android.databinding.MemberGroupListItemBinding
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.features.feed.cards.space.BaseSpaceCardComponent

/**
 * Card of a space the user belongs to: its image, title and subtitle; a tap opens the space.
 */
class SpaceMemberCardComposite(
    model: SpaceMemberCardModel
) : BaseSpaceCardComponent<SpaceMemberCardComposite, SpaceMemberCardModel, MemberCard>(model) {

    private val binding by lazy { MemberGroupListItemBinding.bind(rootView) }

    override fun getLayoutResource(): Int = R.layout.member_group_list_item

    override fun onSetupComponents() {
        binding.progressBar.gone()
        binding.contentLayout.root.setOnClickListener { model.handlePrimaryNavigation() }
    }

    override fun onRenderLayout() {}

    override fun onPopulateView() {
        val space = model.cardModel.spaceInfo

        // The header image is preferred, and a blank header url falls back to the avatar url.
        binding.contentLayout.itemImage.load(space.headerImageUrl.ifBlank { space.avatarUrl })
        binding.contentLayout.itemTitle.text = space.spaceTitle
        binding.contentLayout.itemSubtitle.text = space.spaceSubTitle
        // The subtitle row is hidden when the subtitle is blank, so no empty line shows.
        binding.contentLayout.itemSubtitle.visible(space.spaceSubTitle.isNotBlank())
    }
}

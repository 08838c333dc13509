/*
 * populate fills the holder passed to the base class from one CommunityData. The shared bottom
 * part and the click handling come from the base, then the logo, name, subtitle and privacy badge
 * are set here. Every field is written on every call, so a recycled holder keeps nothing from the
 * network it showed before.
 */
package com.syrino.android.views.populators.discovery

import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.utils.ViewHelper

/**
 * Binds a network (community) record onto a discovery card: its logo, name, subtitle and privacy
 * badge, with a tap joining it during network onboarding.
 */
class DiscoveryCardCommunityPopulator(
    adapter: DiscoveryCardAdapter,
    fragment: MBFragment,
    holder: DiscoveryCardAdapter.NetworkViewHolder
) : DiscoveryCardBasePopulator<DiscoveryCardAdapter.NetworkViewHolder>(adapter, fragment, holder) {

    fun populate(community: CommunityData) {
        mHolder.apply {
            populateBottom(community)

            // The same handler is attached to the card, its title and its subtitle, so a tap on
            // any of them does the same thing.
            setClickHandler(community, communityLayout, communityTitleTextView, communitySubtitleTextView)

            communityLogo.load(community.avatarImageUrl)
            communityTitleTextView.text = community.name
            communitySubtitleTextView.text = community.subtitle

            // The badge is removed, not just hidden, for a public network, so a recycled holder
            // never shows the badge of an earlier network.
            BadgeModel.createPrivacyBadge(SpaceInfo(community), 1)?.let {
                communityPrivacyBadge.setBadgeModel(it)
                ViewHelper.showViews(communityPrivacyBadge)
            } ?: ViewHelper.removeViews(communityPrivacyBadge)
        }
    }
}

/*
 * Fills a group discovery card from a CircleData. The base populator first binds the shared bottom
 * area and click handling, then this code binds the privacy badge, logo and the three text lines,
 * and tints them with the group's theme colors.
 */
package com.syrino.android.views.populators.discovery

import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.halfTransparent
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.utils.SiloUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.utils.ViewHelper

class DiscoveryCardGroupPopulator(
    adapter: DiscoveryCardAdapter,
    fragment: MBFragment,
    holder: DiscoveryCardAdapter.GroupViewHolder
) : DiscoveryCardBasePopulator<DiscoveryCardAdapter.GroupViewHolder>(adapter, fragment, holder) {

    fun populate(groupData: CircleData) {
        mHolder.apply {
            populateBottom(groupData)

            setClickHandler(groupData, circleLayout, groupTitleTextView, groupSubtitleTextView)

            // The badge is optional: when createPrivacyBadge returns null, the badge view is
            // removed instead of shown, so no badge left from an earlier bind stays on screen.
            BadgeModel.createPrivacyBadge(SpaceInfo(groupData), 2)?.let {
                mHolder.groupPrivacyBadge.setBadgeModel(it)
                ViewHelper.showViews(groupPrivacyBadge)
            } ?: ViewHelper.removeViews(groupPrivacyBadge)

            groupLogo.load(groupData.avatarImageUrl)
            groupSuperTitleTextView.text = SiloUtil.getSiloNameFromData(groupData)
            groupTitleTextView.text = groupData.name
            groupSubtitleTextView.text = groupData.subtitle

            // The card background takes the theme's button color, and all three texts use the
            // on-button text color; the super title uses a half-transparent version of it so it
            // reads as secondary.
            ColorPainter.paintColor(circleLayout.background, groupData.theme.buttonColor)
            groupSuperTitleTextView.setTextColor(groupData.theme.textOnButtonColor.halfTransparent())
            groupTitleTextView.setTextColor(groupData.theme.textOnButtonColor)
            groupSubtitleTextView.setTextColor(groupData.theme.textOnButtonColor)
        }
    }
}

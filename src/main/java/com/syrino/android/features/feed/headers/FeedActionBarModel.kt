/*
 * Holds what the feed action bar reads: the primary and secondary spaces, the feed host it
 * refreshes after a join, the shadow height, and the feed whose live space id decides the live
 * button. The setters use apply so they can be chained, as forSpace does.
 */
package com.syrino.android.features.feed.headers

import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.features.feed.models.FeedInstance
import com.syrino.android.features.feed.shared.FeedScreenHost
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.views.utils.ViewHelper

class FeedActionBarModel : BaseComponentModel<FeedActionBarModel>() {
    var feedHost: FeedScreenHost = FeedScreenHost.EMPTY

    var feedInstance: FeedInstance = FeedInstance.empty()

    /**
     * Defaults to the current network until setSpaceInfo replaces it.
     */
    var spaceInfo: SpaceInfo = SpaceInfo.createFromCurrentNetwork()
        private set

    var secondarySpace: SpaceInfo = SpaceInfo.empty()
        private set

    var shadowHeight = ViewHelper.VERY_HIGH_ELEVATION
        private set

    /**
     * Only this field, not feedInstance, feeds getLiveSpaceId.
     */
    var feed: FeedInstance = FeedInstance.empty()

    fun setSpaceInfo(spaceInfo: SpaceInfo, secondarySpace: SpaceInfo) = apply {
        this.spaceInfo = spaceInfo
        this.secondarySpace = secondarySpace
    }

    fun hasSecondarySpace() = !secondarySpace.isEmpty

    fun shouldColor() = !hasSecondarySpace()
            && spaceInfo.isAnyOfTypes("Circle", "Course")

    fun updateSpaceInfo(spaceInfo: SpaceInfo) {
        this.spaceInfo = spaceInfo
    }

    fun setShadowHeight(height: Int) = apply {
        this.shadowHeight = height
    }

    /**
     * Any id above -1 counts as live, so an id of 0 counts too.
     */
    fun hasLiveSpace() = getLiveSpaceId() > -1L

    fun getLiveSpaceId() = feed.liveSpaceId

    /**
     * The live button shows when a live space exists or the current network lets the user go live.
     */
    fun shouldShowLiveSpaceButton() = hasLiveSpace() || Network.current().canCurrentUserGoLive
}

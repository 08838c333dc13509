/*
 * Decides whether a space's feed is in context: the current network, a space held in SpaceContext,
 * or an ownable space the user belongs to.
 */
package com.syrino.android.features.feed.navigation

import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.navigation.SpaceContext
import com.syrino.android.models.constants.SpaceType
import com.syrino.android.models.data.User

object FeedNavigator
{
    @JvmStatic
    fun isFeedInContext(spaceId: Long, spaceType: String): Boolean
    {
        val id = spaceId
        val isCurrentNetwork = id == Network.current().id

        // && binds tighter than ||, so membership is checked only for ownable space types.
        return isCurrentNetwork
            || SpaceContext.isSpaceInContext(id)
            || SpaceType.isOwnableType(spaceType) && User.current().isMemberOf(id, spaceType)
    }
}

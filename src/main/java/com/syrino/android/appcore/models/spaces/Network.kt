/*
 * Models a community as an ownable space and exposes its live-space and billing flags from
 * CommunityData. A user may go live only when the community enables live spaces and the current
 * user may create them. Each lookup reads the Spaces cache by a community id and falls back to an
 * uncached empty Network on a miss or type mismatch.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.space.CommunityData

class Network(networkData : CommunityData) : OwnableSpace<CommunityData>(networkData)
{
	private val isLiveSpacesEnabled : Boolean
		get() = spaceData.enabledFeatures.liveSpaces

	val canCurrentUserGoLive : Boolean
		get() = isLiveSpacesEnabled && User.current().canCreateLiveSpaces

	val canUpgradeBillingPlan : Boolean
		get() = spaceData.canUpgradeBillingPlan

	companion object
	{
		@JvmStatic
		fun empty() = Network(CommunityData())

		@JvmStatic
		fun get() = Spaces.get(Community.intermediate(true).id) as? Network ?: empty()

		@JvmStatic
		fun current() = Spaces.get(Community.current().id) as? Network ?: empty()

		fun intermediate() = Spaces.get(Community.intermediate().id) as? Network ?: empty()
	}
}

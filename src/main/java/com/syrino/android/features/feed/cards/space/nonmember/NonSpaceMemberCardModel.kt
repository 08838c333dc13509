/*
 * Model for non-member space cards; navigation comes from BaseSpaceCardModel.
 */
package com.syrino.android.features.feed.cards.space.nonmember

import com.syrino.android.features.feed.cards.space.BaseSpaceCardModel

class NonSpaceMemberCardModel : BaseSpaceCardModel<NonSpaceMemberCardModel, NonMemberCard>()

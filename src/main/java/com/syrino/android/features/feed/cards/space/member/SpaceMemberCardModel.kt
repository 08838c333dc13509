/*
 * Model for member space cards; navigation comes from BaseSpaceCardModel.
 */
package com.syrino.android.features.feed.cards.space.member

import com.syrino.android.features.feed.cards.space.BaseSpaceCardModel

class SpaceMemberCardModel : BaseSpaceCardModel<SpaceMemberCardModel, MemberCard>()

package com.syrino.android.features.feed.cards.space

import com.syrino.android.features.feed.cards.BaseFeedCardComponent
import com.syrino.android.views.component.BaseCompositeComponent

/**
 * Base of the feed cards that show a space; its model opens the space.
 */
abstract class BaseSpaceCardComponent<C : BaseCompositeComponent<C, M>, M : BaseSpaceCardModel<M, SC>, SC : SpaceCard>(
    model: M
) : BaseFeedCardComponent<C, M, SC>(model)

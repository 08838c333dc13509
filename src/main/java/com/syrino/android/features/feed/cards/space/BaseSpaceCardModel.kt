/*
 * Base model for space cards: handlePrimaryNavigation opens the space in the bound card's
 * spaceInfo through ContentController.
 */
package com.syrino.android.features.feed.cards.space

import com.syrino.android.features.feed.cards.BaseCardModel
import com.syrino.android.presenters.ContentController

/**
 * Model of a space card; a tap on the card opens its space.
 */
abstract class BaseSpaceCardModel<M, SC : SpaceCard> : BaseCardModel<M, SC>() {

    fun handlePrimaryNavigation() {
        ContentController.selectSpaceInfo(cardModel.spaceInfo).go()
    }
}

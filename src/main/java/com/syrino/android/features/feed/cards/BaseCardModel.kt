/*
 * Base model for feed cards. It holds the card data, the hosting feed screen and height settings,
 * and gives subclasses one hook, onCardModelUpdate, which runs only when an assigned card carries
 * data.
 */
package com.syrino.android.features.feed.cards

import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.features.feed.shared.FeedScreenHost
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.HeightAdjustableModel

abstract class BaseCardModel<M, FC> : BaseComponentModel<M>(), HeightAdjustableModel
{
    override var height : Int = -2

    override var minimumHeight : Int = 0

    var feedHost : FeedScreenHost = FeedScreenHost.EMPTY

    open var cardModel : FC = FeedCard.empty() as FC
        set(it)
        {
            field = it
            // The card is always stored, but assigning a card whose feedData is empty skips
            // onCardModelUpdate.
            if ((it as FeedCard).feedData.isNotEmpty())
            {
                this.onCardModelUpdate()
            }
        }

    open fun onCardModelUpdate() { }

    override fun setMatchParentHeight()
    {
        super<HeightAdjustableModel>.setMatchParentHeight()
    }

    override fun setWrapContentHeight()
    {
        super<HeightAdjustableModel>.setWrapContentHeight()
    }
}

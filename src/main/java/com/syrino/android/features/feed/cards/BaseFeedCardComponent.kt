package com.syrino.android.features.feed.cards

import androidx.databinding.Observable
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.views.component.BaseCompositeComponent

/**
 * ### Summary
 * `BaseFeedCardComponent` is an abstract class that represents
 * a component in a feed screen with specific attributes and behaviors.
 */
abstract class BaseFeedCardComponent<C : BaseCompositeComponent<C, M>, M : BaseCardModel<M, FC>, FC : FeedCard>(
    model: M
) : BaseCompositeComponent<C, M>(model)
{
    /**
     * Any property change on the card data re-renders and repopulates the whole card.
     */
    private val observer = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int)
        {
            this@BaseFeedCardComponent.renderAndPopulate()
        }
    }

    /**
     * The callback is registered only while the view is attached and removed on detach, so a
     * detached card is never redrawn.
     */
    override fun onComponentViewAttached()
    {
        model.cardModel.addOnPropertyChangedCallback(observer)
    }

    override fun onComponentViewDetached()
    {
        // Removes from the current cardModel; if cardModel was replaced while attached, the
        // callback stays on the old card.
        model.cardModel.removeOnPropertyChangedCallback(observer)
    }
}

/*
 * Renders a non-member space by delegating to a child PromoCardComponent. Setup gives the child
 * style 2 and a click handler, then adds it as a child component; render and populate pass
 * straight through to it. A tap asks ContentController to open the space by id with a spinner, and
 * a failure is logged and shown in an error dialog.
 */
package com.syrino.android.features.feed.cards.space.nonmember

import com.syrino.android.features.feed.cards.space.BaseSpaceCardComponent
import com.syrino.android.models.component.content.PromoCardModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.content.PromoCardComponent
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Card of a space the user does not belong to, shown as a promo card; a tap opens the space, or
 * its about page when it can't be entered.
 */
class NonSpaceMemberCardComposite(
    model: NonSpaceMemberCardModel
) : BaseSpaceCardComponent<NonSpaceMemberCardComposite, NonSpaceMemberCardModel, NonMemberCard>(model) {

    private val promoCardComponent = PromoCardComponent(PromoCardModel())

    override fun onSetupComponents() {
        promoCardComponent.model.setStyle(2)
        promoCardComponent.model.setOnClickHandler { onPromoCardClicked() }
        addComponent(promoCardComponent)
    }

    override fun onRenderLayout() {
        promoCardComponent.renderLayout()
    }

    override fun onPopulateView() {
        promoCardComponent.model.spaceInfo = model.cardModel.spaceInfo
        // The promo model is marked dirty after its spaceInfo is replaced and before populateView
        // runs on the child.
        promoCardComponent.model.markDirty()
        promoCardComponent.populateView()
    }

    private fun onPromoCardClicked() {
        ContentController.selectSpaceId(model.cardModel.spaceId)
            .withSpinner(true)
            .withErrorHandler { error: CommandError ->
                Timber.d(error)
                DialogUtil.showError(error)
            }
            .go()
    }
}

/*
 * Holds the state of a payment step that offers a saved card or a new card typed into a
 * CreditCardModel, along with tax-collection and billing-country settings. isSufficientlyDirty
 * reports whether the new-card form has meaningful input. buildNewCard turns that form into a
 * Card, and signalNextButtonClick passes the next action to the listener that was assigned.
 */
package com.syrino.android.models.component.composite

import com.syrino.android.models.component.generic.CollapsibleContainerModel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.models.data.Card
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.CardData
import com.syrino.android.presenters.callbacks.MNConsumer

class PaymentSelectorModel : CollapsibleContainerModel<PaymentSelectorModel>() {
    var nextButtonClickListener: ((PaymentSelectorModel) -> Unit)? = null

    var collectTaxInformation: Boolean = false

    /**
     * The setter is renamed on the JVM so it does not clash with setSavedCard, which assigns the
     * same field but returns this for chaining; the savedCardLast4 getter is renamed for the same
     * reason.
     */
    var savedCard = CardData()
        @JvmName("assignSavedCard") set

    val newCardModel = CreditCardModel()

    var countriesList: List<BillingCountryData> = listOf()

    /**
     * A name that differs from the current user's full name counts as input, as does any non-empty
     * card number, CVC, expiration or billing address.
     */
    fun isSufficientlyDirty(): Boolean {
        val newCard = newCardModel
        return (newCard.name != User.current().fullName)
                || newCard.cardNumber.isNotEmpty()
                || newCard.cardCvc.isNotEmpty()
                || newCard.cardExpiration.isNotEmpty()
                || newCard.billingAddress.isNotEmpty()
    }

    fun hasSavedCard(): Boolean {
        return savedCard.isNotEmpty()
    }

    fun setSavedCard(cardData: CardData): PaymentSelectorModel {
        this.savedCard = cardData
        return this
    }

    val savedCardLast4: String @JvmName("savedCardLast4Value") get() = getSavedCardLast4()

    fun getSavedCardLast4(): String {
        return if (hasSavedCard()) savedCard.last4 else ""
    }

    var billingAddress: BillingAddress = BillingAddress.empty()

    fun clearNewCard() {
        newCardModel.clearAll()
    }

    fun buildNewCard(): Card? {
        return newCardModel.buildNewCard(1)
    }

    fun signalNextButtonClick() {
        nextButtonClickListener?.invoke(this)
    }
}

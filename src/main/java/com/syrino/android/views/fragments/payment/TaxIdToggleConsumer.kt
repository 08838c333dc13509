package com.syrino.android.views.fragments.payment

import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Adapts a generic consumer to the tax ID toggle; the value passed in must be a Boolean.
 */
internal class TaxIdToggleConsumer<T>(private val fragment: PaymentConfirmFragment) : MNConsumer<T>
{
    override fun accept(value: T)
    {
        // An unchecked cast, so any non-Boolean value throws ClassCastException.
        updateTaxIdError(value as Boolean)
    }

    // Shows the tax ID error only when no valid tax ID is present
    fun updateTaxIdError(hasTaxId: Boolean) {
        // The error flag is the inverse of hasTaxId, so true clears the error.
        fragment.paymentSelector.toggleTaxIdError(!hasTaxId)
    }
}

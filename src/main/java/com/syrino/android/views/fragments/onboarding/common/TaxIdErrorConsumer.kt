/*
 * Forwards a Boolean success result to the PaymentFragment's payment selector, showing the tax ID
 * error when the result is false.
 */
package com.syrino.android.views.fragments.onboarding.common

import com.syrino.android.presenters.callbacks.MNConsumer

internal class TaxIdErrorConsumer<T : Boolean>(internal val fragment: PaymentFragment) : MNConsumer<T> {

    override fun accept(t: T) {
        updateTaxIdError(t)
    }

    fun updateTaxIdError(isSuccess: Boolean) {
        fragment.paymentSelector.toggleTaxIdError(!isSuccess)
    }
}

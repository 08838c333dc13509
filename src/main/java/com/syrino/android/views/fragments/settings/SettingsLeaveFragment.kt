/*
 * Builds the popup screen for deactivating the account, choosing its layout from the current
 * user's subscription state when components are set up. Subscribers get an extra bold notice, an
 * Apple-subscription warning when one is active, and a button gated by a confirmation checkbox.
 * Other users get plain text and one button. Both buttons end in requestLeaveNetwork, which hands
 * the request to App.leaveNetwork and runs the caller's completion action from its callback.
 * create returns null unless the current user may leave the network, so callers must handle that.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.managers.app.App
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.data.User
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.navigation.PopupNavigation

@PopupNavigation
class SettingsLeaveFragment : BaseSettingsFragment<SettingsLeaveFragment>() {
    override fun onSetupComponents() {
        super.onSetupComponents()

        addBoldText(R.string.deactivate_my_account_title)
            .withTopMarginRes(R.dimen.pixel_40dp)
            .withBottomMarginRes(R.dimen.pixel_24dp)

        // The subscription check decides the whole layout: with a subscription, the deactivate
        // button only becomes usable through the confirmation checkbox.
        if (User.current().hasOngoingSubscription()) {
            addBoldText(R.string.leave_paid_network_description_template)
                .withBottomMarginRes(R.dimen.pixel_24dp)

            // Nested inside the subscription branch, so the Apple warning never appears for users
            // without an ongoing subscription.
            if (User.current().hasActiveAppleSubscription) {
                addDangerBox(true, R.string.leave_network_subscriptions_apple)
                    .withBottomMarginRes(R.dimen.pixel_24dp)
            }

            addCheckboxAndButton(
                R.string.confirm_deactivate_account,
                R.string.deactivate_my_account,
                onButtonClick = ::leaveWithCallback,
            )
        } else {
            addText(R.string.leave_network_description_template)
                .withBottomMarginRes(R.dimen.pixel_24dp)

            addSimpleButton(true, R.string.deactivate_my_account, ::leaveAndMarkIdle)
                .withZeroTopMargin()
        }
    }

    private fun leaveWithCallback(onProcessingComplete: MNAction) =
        requestLeaveNetwork(onProcessingComplete)

    /**
     * Marks the button busy before the request and passes markIdle as the completion, so the
     * button stays busy until App.leaveNetwork calls back.
     */
    private fun leaveAndMarkIdle(it: ButtonModel) {
        it.markBusy()
        requestLeaveNetwork(it::markIdle)
    }

    /**
     * The completion action goes through MNCallback.safeInvoke rather than being called directly.
     */
    private fun requestLeaveNetwork(onProcessingComplete: MNAction) =
        App.leaveNetwork(this) { MNCallback.safeInvoke(onProcessingComplete) }

    companion object {

        @JvmStatic
        fun create(): SettingsLeaveFragment? = if (User.current().shouldBeAllowedNetworkLeave()) {
            SettingsLeaveFragment()
        } else {
            null
        }

    }
}

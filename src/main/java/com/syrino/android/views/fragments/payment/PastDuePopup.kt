/*
 * Popup that tells the user their last payment failed and routes them to the fix that fits their
 * account. The same three-way check, payment authorization first, then an Apple-billed
 * subscription, then ordinary billing, picks the title, subtitle, button text and the action the
 * pay button runs, so text and action agree. The pay button goes busy on click and returns to idle
 * when the chosen flow calls back. Stopping the screen records a reminder dismissal for the
 * current community.
 */
package com.syrino.android.views.fragments.payment

import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation

@PopupNavigation
class PastDuePopup private constructor() : FullComponentFragment()
{
    companion object
    {
        @JvmStatic
        fun create(): PastDuePopup?
        {
            // Returns null when a PastDuePopup is already the current fragment, so callers must
            // handle null and an identical popup is not pushed over the first.
            val current = FragmentNavigator.getCurrentFragment()
            return if (current is PastDuePopup) null else PastDuePopup()
        }
    }

    override fun onSetupComponents()
    {
        // The space comes from the current network at setup time rather than from arguments, which
        // is why the factory takes no parameters.
        val space = SpaceInfo.createFromCurrentNetwork()
        TitleComponent(TitleModel.createFor(this)).also {
            it.model.apply {
                setCornerStyle(1)
                setColorStyle(0)
                setTitle(R.string.past_due_subscription)
            }
        }.attachToFragment(this)

        addBodyComponent(AttributionComponent(AttributionModel().setImageUrl(space.avatarUrl).setTitleText(space.spaceTitle).setStyle(21)))
        addBodyComponent(DividerComponent.spaceDivider20dp())
        // title, subtitle and buttonText are getters, so each access re-evaluates the user's
        // state; they are read once here, when the body and footer are built.
        addBodyComponent(TextComponent.create(title, 3211552))
        addBodyComponent(DividerComponent.spaceDivider10dp())
        addBodyComponent(TextComponent.create(subtitle, 3211520))

        addFooterComponent(ButtonComponent.create(buttonText, 105).also {
            it.model.setThemeContext(space).setOnClickHandler { _ -> onPayClicked(it, this) }
        })
        addFooterComponent(ButtonComponent.create(R.string.need_help_contact_support, 140).also {
            it.model.setThemeContext(space).setOnClickHandler { _ -> onContactSupportClicked() }
        })

        withBodyMargins(getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), 0)
        withFooterMargins(getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), 0, getDimen(R.dimen.pixel_40dp))
    }

    private fun onPayClicked(button: ButtonComponent, fragment: PastDuePopup)
    {
        button.model.markBusy()
        // wrapAction defers the work: nothing launches until run() is called, and resetPayButton
        // becomes the completion handed to the launched flow.
        fragment.wrapAction {
            resetPayButton(button)
        }.run()
    }

    private fun resetPayButton(button: ButtonComponent)
    {
        button.model.markIdle()
    }

    private fun onContactSupportClicked()
    {
        AppUtil.launchBrowser(AppConfig.helpPageLink)
    }

    override fun onStop()
    {
        // Community.current() is only called when hasCurrent() is true; onStop also fires when the
        // app goes to the background, so the tracking call runs then too.
        if (Community.hasCurrent())
        {
            Community.current().trackPastDueReminderPopupDismissed()
        }
        super.onStop()
    }

    private val title: String
        get() = if (User.current().needsPaymentAuthorization()) getResourceString(R.string.last_payment_requires_extra_authorization) else getResourceString(R.string.not_able_to_process_last_payment)

    private val subtitle: String
        get() =
            if (User.current().needsPaymentAuthorization())
                getResourceString(R.string.authorize_payments_or_be_canceled)
            else if (User.current().isPastDueSubscriptionApple)
                getResourceString(R.string.update_billing_info_or_subscription_canceled_apple)
            else
                getResourceString(R.string.update_billing_info_or_subscription_canceled)

    /**
     * Example: a user who needs payment authorization and is also Apple-billed gets the purchases
     * text, because authorization is checked first, matching the order in runPaymentAction.
     */
    private val buttonText: String
        get() = if (User.current().needsPaymentAuthorization()) getResourceString(R.string.go_to_purchases) else if (User.current().isPastDueSubscriptionApple) getResourceString(R.string.manage_apple_subscriptions) else getResourceString(R.string.update_billing_info)

    // Returns an action that opens the screen matching the user's payment problem
    private fun wrapAction(action: MNAction): MNAction
    {
        return MNAction { runPaymentAction(action) }
    }

    private fun runPaymentAction(onActionComplete: MNAction)
    {
        if (User.current().needsPaymentAuthorization())
        {
            // Both PaymentController launches receive the completion and decide when to call it,
            // which sets when the pay button goes idle.
            PaymentController.launchPurchases(onActionComplete)
        }
        else if (User.current().isPastDueSubscriptionApple)
        {
            // launchBrowser takes no callback here, so the completion runs immediately and the
            // button returns to idle at once.
            AppUtil.launchBrowser(AppConfig.subscriptionAppleManageLink)
            onActionComplete.run()
        }
        else
        {
            PaymentController.launchBillingInfo(onActionComplete)
        }
    }
}

/*
 * Blocking popup shown when a space's subscription has expired: it turns off dismissal of the
 * full-screen container on create, consumes every back press, and offers only three exits.
 * Choosing a new plan opens either the suggested plan's bundle or the space's about flow, and
 * either path selects the space again only when the returned intent reports a successful payment.
 * Back-to-network turns dismissal back on before returning to the main feed, and the support
 * button opens the help page in a browser. The space must be set before components are built
 * because the header, body text and themed buttons all read it.
 */
package com.syrino.android.views.fragments.payment

import android.content.Intent
import android.os.Bundle

import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PlanAboutLauncher
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.callbacks.OnBackInterceptListener
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil

@PopupNavigation
class ExpiredSubscriptionPopup : FullComponentFragment(), OnBackInterceptListener
{
    companion object
    {
        @JvmStatic
        fun create(spaceInfo : SpaceInfo): ExpiredSubscriptionPopup
        {
            val fragment = ExpiredSubscriptionPopup()
            HackUtil.attachFragmentArgs(fragment,
                                        mapOf("space" to spaceInfo))
            return fragment
        }
    }

    // Lateinit, so reading it before assignment throws; it must be populated before
    // onSetupComponents runs.
    lateinit var space: SpaceInfo

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // The popup must not be dismissed until the user picks an action
        FullScreenContainerDialog.getInstance()?.enableDismiss(false)
    }

    override fun onSetupComponents()
    {
        // Removing the primary left item leaves the header without that entry, consistent with
        // only the footer buttons leading out of this popup.
        TitleComponent(TitleModel.createFor(this)).also {
            it.model.apply {
                removePrimaryLeftItem()
                setTitle(R.string.expired_subscription)
                setCornerStyle(1)
                setColorStyle(0)
            }
        }.attachToFragment(this)

        addBodyComponent(AttributionComponent(AttributionModel().setStyle(21).setImageUrl(space.avatarUrl).setTitleText(space.spaceTitle)))
        addBodyComponent(DividerComponent.spaceDivider20dp())
        // Body text is a greeting built from the current user's first name, followed by a line
        // naming the space; the numeric style codes are passed through unchanged.
        addBodyComponent(TextComponent.create(getStringTemplate(R.string.trouble_with_subscription_template, User.current().firstName), 3211552))
        addBodyComponent(DividerComponent.spaceDivider10dp())
        addBodyComponent(TextComponent.create(getStringTemplate(R.string.choose_plan_for_access_template, space.spaceTitle), 3211520))

        addFooterComponent(ButtonComponent.create(R.string.choose_new_plan, 105).also {
            // The click lambda hands over the button itself so the handlers can mark it busy and
            // later idle.
            it.model.setThemeContext(this.space).setOnClickHandler { _ -> onChoosePlanClicked(it, this) }
        })
        addFooterComponent(ButtonComponent.create(R.string.back_to_network, 202).also {
            it.model.setThemeContext(this.space).setOnClickHandler { _ -> onBackToNetworkClicked() }
        })
        // Unlike the two buttons above, support is wired with setOnClickListener on the component
        // and is not themed to the space.
        addFooterComponent(ButtonComponent.create(R.string.need_help_contact_support, 140).setOnClickListener { c ->
            onContactSupportClicked(c)
        })

        withBodyMargins(getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), 0)
        withFooterMargins(getDimen(R.dimen.pixel_16dp), getDimen(R.dimen.pixel_16dp), 0, getDimen(R.dimen.pixel_16dp))
    }

    private fun onChoosePlanClicked(selectNewPlanButton: ButtonComponent, fragment: ExpiredSubscriptionPopup)
    {
        // Busy state is cleared by the error or success handler of whichever flow starts below.
        selectNewPlanButton.model.markBusy()
        // Example: a space with a suggested plan goes straight to that plan's bundle; a space
        // without one runs the about flow with its plan-about page skipped.
        if (fragment.space.hasSuggestedPlan())
        {
            PlanAboutLauncher.forBundle(fragment.space.suggestedPlan.bundleId)
                .withDismissHandler { data: Intent -> onChoosePlanDismissed(fragment, data) }
                .withErrorHandler { error: CommandError -> onChoosePlanError(selectNewPlanButton, error) }
                .withSuccessHandler { onChoosePlanSuccess(selectNewPlanButton) }
                .go()
        }
        else
        {
            ContentController.selectSpaceInfoForAboutPopup(fragment.space)
                .withForceSkipPlanAboutPage(true)
                .withDismissListener { data: Intent -> onAboutPopupDismissed(fragment, data) }
                .withErrorHandler { error: CommandError -> onAboutPopupError(selectNewPlanButton, error) }
                .withSuccessHandler { onAboutPopupSuccess(selectNewPlanButton) }
                .go()
        }
    }

    private fun onChoosePlanDismissed(fragment: ExpiredSubscriptionPopup, data: Intent)
    {
        // The extra defaults to false, so an intent without it counts as no payment and nothing is
        // selected again.
        if (data.getBooleanExtra("Key::payment_success", false))
        {
            // After a successful payment the space is selected again; only a failure of that call
            // is handled, with an error dialog.
            ContentController.selectSpaceInfo(fragment.space)
                .withErrorHandler<CommandError> { error: CommandError -> showPlanSelectError(error) }
                .go()
        }
    }

    private fun showPlanSelectError(error: CommandError)
    {
        DialogUtil.showError(error)
    }

    private fun onChoosePlanError(selectNewPlanButton: ButtonComponent, error: CommandError)
    {
        DialogUtil.showError(error)
        selectNewPlanButton.model.markIdle()
    }

    private fun onChoosePlanSuccess(selectNewPlanButton: ButtonComponent)
    {
        selectNewPlanButton.model.markIdle()
    }

    // Mirrors onChoosePlanDismissed for the about flow, with the same payment_success check and
    // the same reselection.
    private fun onAboutPopupDismissed(fragment: ExpiredSubscriptionPopup, data: Intent)
    {
        if (data.getBooleanExtra("Key::payment_success", false))
        {
            ContentController.selectSpaceInfo(fragment.space)
                .withErrorHandler<CommandError> { error: CommandError -> showAboutPopupSelectError(error) }
                .go()
        }
    }

    private fun showAboutPopupSelectError(error: CommandError)
    {
        DialogUtil.showError(error)
    }

    private fun onAboutPopupError(selectNewPlanButton: ButtonComponent, error: CommandError)
    {
        DialogUtil.showError(error)
        selectNewPlanButton.model.markIdle()
    }

    private fun onAboutPopupSuccess(selectNewPlanButton: ButtonComponent)
    {
        selectNewPlanButton.model.markIdle()
    }

    private fun onBackToNetworkClicked()
    {
        // Dismissal is turned back on first because onCreate disabled it, and this is the only
        // handler here that restores it before leaving.
        FullScreenContainerDialog.getInstance()?.enableDismiss(true)
        FragmentNavigator.popToMainFeedFragment()
    }

    private fun onContactSupportClicked(button: ButtonComponent)
    {
        // Opens the help page in an external browser while the popup stays in place.
        AppUtil.launchBrowser(AppConfig.helpPageLink)
    }

    // Back presses are always consumed so the popup stays open
    override fun onBackPressed(): Boolean
    {
        return true
    }
}

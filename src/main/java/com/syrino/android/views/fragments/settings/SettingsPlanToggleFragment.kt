/*
 * Builds a popup that confirms switching a purchased bundle to another plan. create stores the
 * bundle as a fragment argument and onCreate reads it back. onSetupComponents derives the current
 * and new plan, then lays out the description, the new price, a tax note, the date the change
 * applies and a confirm button. Tapping the button marks it busy and asks NetworkPresenter to
 * change the plan. Success shows a toast and closes the popup; failure resets the button and shows
 * an error dialog that also closes it.
 */
package com.syrino.android.views.fragments.settings

import android.os.Bundle

import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.PriceModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.PriceComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil

import java.util.Locale

import timber.log.Timber

@PopupNavigation
class SettingsPlanToggleFragment
    : BaseSettingsFragment<SettingsPlanToggleFragment>()
{
    private lateinit var bundle: PurchasedBundleData

    companion object {
        @Suppress("SameParameterValue")
        fun create(bundle: BundleData): SettingsPlanToggleFragment {
            return SettingsPlanToggleFragment().apply {
                HackUtil.attachFragmentArgs(this, mapOf(
                    "bundle" to bundle
                ))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to an empty PurchasedBundleData when the argument is absent, and casts
        // whatever is stored to PurchasedBundleData.
        bundle = getArgumentSafe("bundle", PurchasedBundleData()) as PurchasedBundleData
    }

    override fun onSetupComponents() {
        super.onSetupComponents()

        // currentPlan comes from getPendingPlanIfAvailable and newPlan is whatever getOppositePlan
        // returns for it; every text below and the request itself use this pair.
        val currentPlan = bundle.getPendingPlanIfAvailable()
        val newPlan = bundle.getOppositePlan(currentPlan)

        setTitle(R.string.switch_subscription)

        // The interval text is lowercased with the device locale before being inserted into the
        // template.
        addText(getStringTemplate(R.string.switch_subscription_description_template, currentPlan.buildPriceAmountText(), newPlan.getIntervalText().lowercase(Locale.getDefault())))
            .withTopMarginRes(R.dimen.pixel_20dp)
            .withBottomMarginRes(R.dimen.pixel_20dp)

        val priceModel = PriceModel.createFromPlan(newPlan).setThemeContext(bundle.associatedSpace)

        addBodyComponent(PriceComponent(priceModel)
            .setStyle(1)
            .setHorizontalAlignment(1))

        // Tax wording follows SpaceInfo built from the current network: includes_taxes when
        // isTaxInclusive is true, otherwise excludes_taxes.
        SpaceInfo.createFromCurrentNetwork().run {
            addBodyComponent(TextComponent
                .create(if (isTaxInclusive) R.string.includes_taxes else R.string.excludes_taxes, 3212032)
                .setHorizontalAlignment(1)
                .withTopMarginRes(R.dimen.pixel_12dp)
            )
        }

        // The date shown is the end of the subscription's current period, formatted as month, day
        // and year.
        addText(getStringTemplate(R.string.switch_subscription_new_plan_template, TimeKeeper.formatMonthDayYear(bundle.subscription.currentPeriodEnd)))
            .withTopMarginRes(R.dimen.pixel_20dp)

        addSimpleButton(false, R.string.switch_subscription, { onToggleClicked(this, newPlan, it) })
            .withTopMarginRes(R.dimen.pixel_32dp)
    }

    private fun onToggleClicked(fragment: SettingsPlanToggleFragment, newPlan: PlanData, button: ButtonModel) {
        // The button stays busy until a result arrives. Only the failure path calls markIdle,
        // because the success path closes the popup.
        button.markBusy()

        // The request carries the bundle id and the target plan's id.
        NetworkPresenter.changeBundlePlan(fragment, fragment.bundle.id, newPlan.id, { onPlanToggled() }, { onToggleFailed(button, it) })
    }

    private fun onPlanToggled() {
        ToastUtil.showDefault(R.string.subscription_toggled)
        FragmentNavigator.handleBackPressed()
    }

    private fun onToggleFailed(button: ButtonModel, error: CommandError) {
        Timber.d("Failed to toggle plan: %s", error.message)

        button.markIdle()

        DialogUtil.showError(error) { goBackOnToggleError() }
    }

    private fun goBackOnToggleError() {
        FragmentNavigator.handleBackPressed()
    }
}

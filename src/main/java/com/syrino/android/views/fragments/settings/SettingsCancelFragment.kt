/*
 * Shows the cancel-subscription popup for one purchased bundle, which is stored as a fragment
 * argument. External bundles get a period-end explanation, warning bullets, an optional
 * Apple-subscription warning and a checkbox-guarded cancel button. Other bundles get a
 * description, one row per included space and a plain cancel button. Both paths send the request
 * through cancelBundle. Afterwards an external bundle that was trialing or past due signs the user
 * out, while other bundles notify PaymentController and then either return to the main feed or
 * re-fetch the bundle and go back.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.managers.app.App
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.NavigationButtonModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

@PopupNavigation
class SettingsCancelFragment : BaseSettingsFragment<SettingsCancelFragment>()
{
    companion object
    {
        // Key under which create stores the bundle and getBundleArgument reads it back.
        private const val ARGUMENT_BUNDLE = "bundle"

        // Community feature ids
        private const val FEATURE_CIRCLES = 120
        private const val FEATURE_COURSES = 121

        // Returns a fragment only for subscription bundles. For any other bundle the id is logged
        // and the result is null, because .let { null } turns the Unit from Timber.d into null, so
        // callers must handle null.
        fun create(bundle: PurchasedBundleData) =
            bundle.takeIf(PurchasedBundleData::isSubscription)?.let {
                SettingsCancelFragment().also {
                    HackUtil.attachFragmentArgs(it, mapOf(ARGUMENT_BUNDLE to bundle))
                }
            } ?: Timber.d("Supplied bundle was not a subscription: %s", bundle.id).let { null }
    }

    override fun onSetupComponents()
    {
        super.onSetupComponents()
        val bundle = getBundleArgument()
        val subscription = bundle.subscription

        setTitle(R.string.cancel_subscription)
        addSpacer()

        // The choice of body rests only on isExternalBundle.
        if(bundle.isExternalBundle)
        {
            addSubscriptionCancelContent(bundle, subscription)
        }
        else
        {
            addProductCancelContent(bundle, subscription)
        }
    }

    /**
     * Passes a freshly constructed PurchasedBundleData as the fallback to getArgumentSafe and
     * casts the result back to the bundle type.
     */
    private fun getBundleArgument(): PurchasedBundleData = getArgumentSafe(
        ARGUMENT_BUNDLE, PurchasedBundleData()) as PurchasedBundleData

    private fun addSubscriptionCancelContent(
        bundle: PurchasedBundleData,
        subscription: SubscriptionData)
    {
        // Trialing or past-due subscriptions get a fixed message; otherwise the template is filled
        // with the current period end formatted as month, day and year.
        val periodEndsDescription = when
        {
            bundle.isTrialingSubscription || subscription.isPastDue -> getResourceString(
                R.string.network_cancel_with_trial_or_past_due_effects)
            else -> getStringTemplate(
                R.string.network_cancel_description_template,
                TimeKeeper.formatMonthDayYear(subscription.currentPeriodEnd))
        }

        addText(periodEndsDescription)
            .withBottomMarginRes(R.dimen.pixel_40dp)

        // Three bullets in order: loss of access, a fixed second bullet and a feature-dependent
        // warning, which is an empty string when neither feature is enabled.
        addDangerBullets(
            getLoseAccessBullet(),
            getResourceString(R.string.network_cancel_bullet_2),
            getBundleWarningBullet())

        // Users with an active Apple subscription get a tappable danger box that opens the
        // configured Apple management link.
        if(User.current().hasActiveAppleSubscription)
        {
            addDangerBox(true, R.string.network_cancel_apple_warning, R.string.manage_apple_subscriptions_bold_arrow)
                .also {
                    // The box's model is cast to ContainerModel to reach setOnClickHandler.
                    val model = it.model as ContainerModel
                    model.setOnClickHandler(::onAppleManageClicked)
                    it.withTopMarginRes(R.dimen.pixel_16dp)
                }
        }

        addSpacer()

        // addCheckboxAndButton supplies a completion action, which is passed through so the button
        // can be released when the request finishes.
        addCheckboxAndButton(R.string.confirm_cancel_subscription, R.string.cancel_subscription) { onProcessingComplete ->
            onCancelRequested(bundle, onProcessingComplete)
        }
        addDontCancelButton()
    }

    private fun getLoseAccessBullet() = when
    {
        // For a trialing subscription the template is filled with the days from now to the current
        // period end, read again from the bundle argument; otherwise a fixed bullet is used.
        getBundleArgument().isTrialingSubscription -> getStringTemplate(R.string.network_cancel_lose_access_immediately_template,
            TimeKeeper.getDaysFromNow(getBundleArgument().subscription.currentPeriodEnd))
        else -> getResourceString(R.string.network_cancel_bullet_1)
    }

    private fun getBundleWarningBullet() = when
    {
        // Checks run in order, so a community with both features gets the combined template even
        // though each single-feature check would also match.
        Community.current().isAllFeatureEnabled(FEATURE_CIRCLES, FEATURE_COURSES) -> getStringTemplate(R.string.network_cancel_bullet_3_with_all_template)
        Community.current().isFeatureEnabled(FEATURE_CIRCLES) -> getStringTemplate(R.string.network_cancel_bullet_3_with_group_template)
        Community.current().isFeatureEnabled(FEATURE_COURSES) -> getStringTemplate(R.string.network_cancel_bullet_3_with_course_template)
        else -> ""
    }

    private fun onAppleManageClicked(@Suppress("UNUSED_PARAMETER") model: ContainerModel)
    {
        AppUtil.launchBrowser(AppConfig.subscriptionAppleManageLink)
    }

    private fun onCancelRequested(bundle: PurchasedBundleData, onProcessingComplete: MNAction)
    {
        cancelBundle(bundle, onProcessingComplete)
    }

    private fun addProductCancelContent(
        bundle: PurchasedBundleData,
        subscription: SubscriptionData)
    {
        // Trialing or past-due bundles use the immediate-loss templates. Otherwise enabled
        // features decide, and the courses template is used whenever circles is not enabled.
        val topDescriptionResId = when
        {
            bundle.isTrialingSubscription || subscription.isPastDue -> getImmediateLoseAccessTemplate()
            Community.current().isAllFeatureEnabled(FEATURE_CIRCLES, FEATURE_COURSES) -> R.string.space_cancel_description_all_template
            Community.current().isFeatureEnabled(FEATURE_CIRCLES) -> R.string.space_cancel_description_groups_template
            else -> R.string.space_cancel_description_courses_template
        }
        val daysLeft = subscription.currentPeriodEnd.let(TimeKeeper::getDaysFromNow)
        val endDate = subscription.currentPeriodEnd.let(TimeKeeper::formatMonthDayYear)

        // Every template receives the same two arguments, days left and then the formatted end
        // date, whether or not it uses both.
        addText(getStringTemplate(topDescriptionResId, daysLeft, endDate))

        addDivider().withTopMarginRes(R.dimen.pixel_40dp)

        // Adds one button per loaded product, titled and pictured from a SpaceInfo built from it;
        // tapping opens that space's about popup.
        bundle.products.items.forEach {
            val spaceInfo = SpaceInfo(it)
            val name = spaceInfo.getSpaceTitle()
            val logoUrl = spaceInfo.getAvatarUrl()
            addButton(name, arrayListOf(logoUrl)) { onSpaceClicked(spaceInfo, it) }
        }

        // When fewer products are loaded than totalCount, for example 5 of 12, a View more row
        // opens the full product list for this bundle.
        if(bundle.products.items.size < bundle.products.totalCount)
        {
            addButton(R.string.view_more) { onViewMoreClicked(bundle, it) }
        }

        addSimpleButton(true, R.string.cancel_subscription) { onCancelButtonClicked(bundle, it) }
            .withTopMarginRes(R.dimen.pixel_40dp)

        addDontCancelButton()
    }

    private fun onSpaceClicked(space: SpaceInfo, model: NavigationButtonModel)
    {
        // The row stays busy until the about popup shows or fails; on failure only the busy state
        // is cleared and no error is displayed.
        model.markBusy()
        ContentController.selectSpaceInfoForAboutPopup(space)
            .withSuccessHandler { onSpaceAboutShown(model) }
            .withErrorHandler { onSpaceAboutError(model, it) }
            .go()
    }

    private fun onSpaceAboutShown(model: NavigationButtonModel)
    {
        model.markIdle()
    }

    private fun onSpaceAboutError(model: NavigationButtonModel, it: CommandError)
    {
        model.markIdle()
    }

    private fun onViewMoreClicked(bundle: PurchasedBundleData, it: NavigationButtonModel)
    {
        FragmentNavigator.showFragment(SettingsProductsFragment.forBundle(bundle))
    }

    private fun onCancelButtonClicked(bundle: PurchasedBundleData, model: ButtonModel)
    {
        // The plain cancel button is marked busy here and released by onCancelProcessed once
        // cancelBundle reports completion.
        model.markBusy()
        cancelBundle(bundle) { onCancelProcessed(model) }
    }

    private fun onCancelProcessed(model: ButtonModel)
    {
        model.markIdle()
    }

    /**
     * Shared by both layouts: sends the cancel request for the bundle id with this fragment passed
     * first. Success goes to onCancelConfirmed and failure to onCancelFailed.
     */
    private fun cancelBundle(bundle: PurchasedBundleData, onProcessingComplete: MNAction)
    {
        NetworkPresenter.cancelBundle(
            this,
            bundle.id,
            { onCancelConfirmed(bundle, onProcessingComplete) },
            { onCancelFailed(onProcessingComplete, it) })
    }

    private fun onCancelConfirmed(
        bundle: PurchasedBundleData,
        onProcessingComplete: MNAction
    )
    {
        // An external bundle that is trialing or past due triggers sign-out, and the toast appears
        // only if the sign-out callback reports true.
        if(bundle.isExternalBundle && bundle.isTrialingSubscriptionOrPastDue)
        {
            App.signOut(this) { showCanceledToast(it) }
        }
        else
        {
            // Payment state is updated first, and only then does refreshAfterCancel decide what to
            // show.
            PaymentController.onBundleBuyOrCancel { refreshAfterCancel(bundle, onProcessingComplete) }
        }
    }

    private fun showCanceledToast(didSignOut: Boolean)
    {
        if(didSignOut)
        {
            ToastUtil.showDefault(R.string.subscription_canceled)
        }
    }

    private fun refreshAfterCancel(
        bundle: PurchasedBundleData,
        onProcessingComplete: MNAction
    )
    {
        // Trialing or past-due bundles show the toast and jump to the main feed. Others are
        // fetched again by id, and both the success and failure handlers release the completion
        // action.
        when
        {
            bundle.isTrialingSubscription || bundle.subscription.isPastDue -> {
                ToastUtil.showDefault(R.string.subscription_canceled)
                FragmentNavigator.popToMainFeedFragment()
            }
            else -> NetworkPresenter.getPurchasedBundle(
                this,
                bundle.id,
                { onBundleRefreshed(onProcessingComplete, it) },
                { onFetchBundleFailed(onProcessingComplete, it) })
        }
    }

    private fun onBundleRefreshed(onProcessingComplete: MNAction, it: PurchasedBundleData)
    {
        // The completion action is released before the toast and back navigation; the refreshed
        // bundle itself is not used.
        MNCallback.safeInvoke(onProcessingComplete)

        ToastUtil.showDefault(R.string.subscription_canceled)
        FragmentNavigator.handleBackPressed()
    }

    private fun onFetchBundleFailed(onProcessingComplete: MNAction, it: CommandError)
    {
        MNCallback.safeInvoke(onProcessingComplete)

        Timber.d("Could not fetch bundle: %s", it.message)
        DialogUtil.showError(it)
    }

    private fun onCancelFailed(onProcessingComplete: MNAction, it: CommandError)
    {
        MNCallback.safeInvoke(onProcessingComplete)

        Timber.d("Could not cancel subscription: %s", it.message)
        DialogUtil.showError(it)
    }

    /**
     * Picks the immediate-loss template by enabled features; with neither feature enabled it falls
     * back to the combined template.
     */
    private fun getImmediateLoseAccessTemplate(): Int
    {
        return when
        {
            Community.current().isAllFeatureEnabled(FEATURE_CIRCLES, FEATURE_COURSES) -> R.string.space_cancel_immediate_lose_access_all_template
            Community.current().isFeatureEnabled(FEATURE_CIRCLES) -> R.string.space_cancel_immediate_lose_access_circle_template
            Community.current().isFeatureEnabled(FEATURE_COURSES) -> R.string.space_cancel_immediate_lose_access_course_template
            else -> R.string.space_cancel_immediate_lose_access_all_template
        }
    }

    /**
     * Adds a clickable text row that goes back when tapped; both layouts add it as their final
     * element.
     */
    private fun addDontCancelButton()
    {
        addBodyComponent(TextComponent(TextModel()
            .setText(R.string.no_dont_cancel)
            .setOnClickHandler(::onDontCancelClicked))
            .setStyle(3212544)
            .setHorizontalAlignment(1)
            .withDefaultHorizontalMargins())
    }

    private fun onDontCancelClicked(model: TextModel)
    {
        FragmentNavigator.handleBackPressed()
    }
}

/*
 * Builds the account settings popup from the current community and user. Which email control
 * appears depends on whether the community is SSO. Billing, Zoom, deactivation and the
 * unsubscribed-from-emails warning rows are each added only when their condition holds. Rows that
 * start a request mark their button model busy first and idle again in the callback. Email edits
 * are validated, then committed on the current user, and the edit dropdown learns the outcome
 * through a boolean consumer.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.app.AppSessionResult
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.NavigationButtonModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.SSOProfileDialog
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

@PopupNavigation
class SettingsAccountFragment : BaseSettingsFragment<SettingsAccountFragment>()
{
    /**
     * Rows appear in the order of these calls, after whatever the base class adds, so the email
     * control comes before every conditional row and the screen is reported to analytics last.
     */
    override fun onSetupComponents()
    {
        super.onSetupComponents()

        setTitle(R.string.settings_account)

        when
        {
            // SSO communities get an update-email button that opens the SSO profile dialog plus a
            // template sync action, in place of the inline email editor.
            Community.current().isSSO -> setupSsoEmailDropdown()
            else -> {
                // The dropdown starts from the user's current email and hands the typed value with
                // a completion consumer to changeEmail, which reports true or false through it.
                addEditDropdown(R.string.change_email, R.string.email_address, User.current().email) { email, callback -> changeEmail(email, callback) }
            }
        }

        if (Community.current().hasBundles())
        {
            addButton(R.string.billing_information) { onBillingInfoClicked(it) }
        }

        // A blank or whitespace-only Zoom management URL hides this row.
        if(!Community.current().manageZoomUrl.isBlank())
        {
            addButton(R.string.manage_zoom) { onManageZoomClicked(it) }
        }

        if (User.current().shouldBeAllowedNetworkLeave())
        {
            addButton(R.string.deactivate_my_account) { onDeactivateClicked(it) }
        }

        if(User.current().isBlacklisted)
        {
            // The warning box's button opens the configured report-problem link in the browser.
            addTitledWarningBoxWithButton(
                R.string.unsubscribed_from_emails,
                R.string.contact_support_email_notifications,
                R.string.contact_support)
            {
                onContactSupportClicked(it)
            }
        }

        Analytics.sendGAScreen("Settings Account")
    }

    private fun setupSsoEmailDropdown()
    {
        addButton(R.string.update_email)
        {
            Timber.d("[SSO] Update Email Clicked")
            val dialog = SSOProfileDialog.create(false)
            FragmentNavigator.showDialog(dialog)
        }
        addActionButton(R.string.sync_with_template) { model ->
            run { syncWithTemplate(model) }
        }
    }

    /**
     * The row stays busy until onSyncResult runs, which clears it whether the sync succeeded or
     * not.
     */
    private fun syncWithTemplate(model: NavigationButtonModel)
    {
        model.markBusy()
        AppSession.synchronize(this) { onSyncResult(model, it) }
    }

    private fun onSyncResult(model: NavigationButtonModel, result: AppSessionResult)
    {
        model.markIdle()
        when
        {
            // A failed sync shows the result's original error in a dialog rather than a toast.
            result.isSuccess -> ToastUtil.showSuccess(R.string.synced)
            else -> DialogUtil.showError(result.originalError)
        }
    }

    /**
     * The address is validated before the user is touched; an invalid one only shows an error
     * toast and reports false, with no request sent.
     */
    private fun changeEmail(email: String, callback: MNConsumer<Boolean>)
    {
        when(StringUtil.isValidEmailAddress(email))
        {
            // The new email is set on the current user and then committed; the first lambda runs
            // on success, the second receives the CommandError on failure.
            true -> { User.current().also { user ->
                user.email = email
                user.commitChanges(
                    this,
                    { onEmailUpdated(callback) },
                    { onEmailChangeFailed(user, callback, it) }
                ) } }
            else -> {
                ToastUtil.showError(R.string.error_email_invalid)
                MNCallback.safeInvoke(callback, false)
            }
        }
    }

    private fun onEmailUpdated(callback: MNConsumer<Boolean>)
    {
        ToastUtil.showSuccess(R.string.email_updated_successfully)
        MNCallback.safeInvoke(callback, true)
    }

    private fun onEmailChangeFailed(
        user: User,
        callback: MNConsumer<Boolean>,
        it: CommandError
    )
    {
        // Clears the uncommitted changes so the local user no longer holds the rejected address,
        // then shows the error and reports false.
        user.clearChanges()
        DialogUtil.showError(it)
        MNCallback.safeInvoke(callback, false)
    }

    private fun onBillingInfoClicked(model: NavigationButtonModel)
    {
        Timber.d("Billing Information Clicked")

        // The billing row stays busy until PaymentController calls back from the billing flow.
        model.markBusy()
        PaymentController.launchBillingInfo { onBillingInfoDone(model) }
    }

    private fun onBillingInfoDone(model: NavigationButtonModel)
    {
        model.markIdle()
    }

    private fun onManageZoomClicked(model: NavigationButtonModel)
    {
        Timber.d("Manage Zoom Clicked")
        WebUiNavigator.inNetwork().manageZoom().show()
    }

    private fun onDeactivateClicked(model: NavigationButtonModel)
    {
        Timber.d("Account Deactivation Clicked")
        // create() may return null, in which case nothing is shown.
        SettingsLeaveFragment.create()?.show()
    }

    private fun onContactSupportClicked(model: ButtonModel)
    {
        Timber.d("Contact Support Button Clicked")
        AppUtil.launchBrowser(AppConfig.reportProblemLink)
    }
}

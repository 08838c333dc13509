/*
 * Builds the notification settings popup from the current user's delivery settings and
 * notification flags. Every switch or radio change first writes into User.current(). It then calls
 * saveUserSettings, which commits the pending changes. If the save fails, those changes are
 * cleared. The email frequency box and the two warning boxes are kept in fields so their
 * visibility can be recomputed from the live getters after each toggle. The per-space section,
 * added only when circles or courses apply, is fetched over the network. Its switches send each
 * change straight to the server, and the screen is rendered again once the fetch returns.
 */
package com.syrino.android.views.fragments.settings

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.contexts.services.RegistrationIntentService
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.settings.SettingsSwitchCardModel
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.RadioGroupItem
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.NotificationSettingsData
import com.syrino.android.models.utils.SiloUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import okhttp3.internal.toLongOrDefault
import timber.log.Timber

@PopupNavigation
class SettingsNotificationsFragment : BaseSettingsFragment<SettingsNotificationsFragment>() {
    /**
     * These three fields are assigned only inside addNotificationMethodsSection and are null
     * before it runs, which is why every use goes through ?.
     */
    private var emailFrequencyBox: ContainerComponent? = null
    private var emailAlertsOffBox: ContainerComponent? = null
    private var allAlertsOffBox: ContainerComponent? = null

    override fun onSetupComponents() {
        super.onSetupComponents()

        setTitle(R.string.notifications)

        addSmallSpacer()

        // Blacklisted users get a warning box at the top whose button opens the report-problem
        // link in a browser.
        if (User.current().isBlacklisted) {
            addWarningBoxWithButton(
                getString(R.string.blacklisted_description),
                getString(R.string.contact_support))
                .setOnClickListener(this::onContactSupportClicked)
                .withTopMarginRes(R.dimen.pixel_20dp)
                .withBottomMarginRes(R.dimen.pixel_32dp)
        }

        addNotificationMethodsSection()
        addSpacedDivider()
        addNotificationTypesSection()

        // The space section and its divider are added only when hasSpaceNotificationSettings
        // holds, so no network fetch is made otherwise.
        if (hasSpaceNotificationSettings()) {
            addSpacedDivider()
            addSpaceNotificationSection()
        }

        Analytics.sendGAScreen("Settings Notifications")
    }

    private fun onContactSupportClicked(it: ContainerComponent) {
        Timber.d("Contact Support Clicked")
        AppUtil.launchBrowser(AppConfig.reportProblemLink)
    }

    private fun addNotificationMethodsSection() {
        Timber.d("Adding Notification Methods Section...")
        addSection(R.string.group_notification_methods, R.string.group_notification_methods_description, false)

        addSwitchBox(
            R.drawable.notification_email_24,
            getString(R.string.email_updates),
            getString(R.string.email_updates_description),
            isEmailEnabled,
            this::onEmailToggled)

        // The preselected radio value comes from the digest setting: digest on selects
        // "email_freq:digest", otherwise "email_freq:activity".
        emailFrequencyBox = addRadioBox(
            getString(R.string.email_frequency),
            if (isEmailDigestEnabled) "email_freq:digest" else "email_freq:activity",
            listOf(
                RadioGroupItem(
                    "email_freq:activity",
                    getString(R.string.email_on_activity),
                    getString(R.string.email_on_activity_description)),
                RadioGroupItem(
                    "email_freq:digest",
                    getString(R.string.email_daily_digest),
                    getString(R.string.email_daily_digest_description))),
            this::onEmailFrequencyChanged)
            .withBottomMarginRes(R.dimen.pixel_24dp)

        // The frequency choice is hidden while email is off and shown again by onEmailToggled.
        emailFrequencyBox?.model?.toggleGone(!isEmailEnabled)

        emailAlertsOffBox = addOffWhiteBox(false, R.string.email_alerts_off).withBottomMarginRes(R.dimen.pixel_8dp)

        addSwitchBox(
            R.drawable.notification_push_24,
            getString(R.string.mobile_push),
            getString(R.string.mobile_push_description),
            isPushEnabled,
            this::onPushToggled)
            .withBottomMarginRes(R.dimen.pixel_24dp)

        allAlertsOffBox = addDangerBox(false, R.string.all_alerts_off)

        // Runs last, after both warning boxes exist, to set their initial visibility.
        updateAlertBoxVisibility()
    }

    private fun onEmailToggled(model: SettingsSwitchCardModel, isOn: Boolean) {
        Timber.d("Toggling Email Updates: $isOn")
        emailFrequencyBox?.model?.toggleGone(!isOn)

        // The setting is written before updateAlertBoxVisibility because that method reads the
        // same setting back through isEmailEnabled.
        User.current().setNotificationDeliverySetting("email", isOn)

        updateAlertBoxVisibility()
        saveUserSettings(true)
    }

    private fun onEmailFrequencyChanged(component: CheckBoxComponent, value: String) {
        // A value matching neither key leaves the digest setting unchanged, but the save below
        // still runs.
        when (value) {
            "email_freq:digest" -> {
                Timber.d("Email Frequency: Daily Digest Selected")
                User.current().setNotificationDeliverySetting("email_digest", true)
            }
            "email_freq:activity" -> {
                Timber.d("Email Frequency: As Activity Happens Selected")
                User.current().setNotificationDeliverySetting("email_digest", false)
            }
        }

        saveUserSettings(false)
    }

    private fun onPushToggled(model: SettingsSwitchCardModel, isOn: Boolean) {
        // When push is switched on but notifications are disabled at the system level, the switch
        // is turned back off and a dialog is shown; nothing is stored or saved.
        if (isOn && !AppUtil.areNotificationsEnabled()) {
            model.setToggled(false).markDirty()
            DialogUtil.showPushNotificationsDisabledDialog()
            return
        }

        Timber.d("Toggling Mobile Push Updates: $isOn")
        User.current().setNotificationDeliverySetting("push", isOn)

        // Registration is started only when push is switched on; switching it off starts nothing
        // here.
        if (isOn) {
            registerForPush()
        }

        updateAlertBoxVisibility()
        saveUserSettings(true)
    }

    private fun registerForPush() {
        val app = requireContext()
        app.startService(Intent(app, RegistrationIntentService::class.java))
    }

    private fun addNotificationTypesSection() {
        Timber.d("Adding Notification Types Section...")
        addSection(R.string.group_notification_types, R.string.group_notification_types_description)

        // One labeled switch per user notification setting; each closure captures its setting's id
        // and saves without a success toast.
        for (setting in User.current().getNotificationSettings()) {
            addLabeledSwitch(setting.label, setting.description, setting.flag) { _, isToggled ->
                User.current().setNotificationSettingFlag(setting.id, isToggled)
                saveUserSettings(false)
            }
        }
    }

    private fun addSpaceNotificationSection() {
        Timber.d("Adding Space Notification Section...")

        val title = getStringTemplate(
            R.string.group_notification_space_template,
            SiloUtil.getConjoinedCircleAndCourse(false, true))

        val description = getStringTemplate(
            R.string.group_notification_space_description_template,
            SiloUtil.getConjoinedCircleAndCourse(false, false))

        addSection(title, description)

        // Sends 1 and 5 with success and failure callbacks; the section's switches are added only
        // when the response arrives.
        NetworkPresenter.getSpacesNotificationSettings(this,
            1,
            5,
            this::onSpaceSettingsLoaded,
            this::onSpaceSettingsLoadFailed
        )
    }

    private fun onSpaceSettingsLoaded(data: ListData<NotificationSettingsData>) {
        val items = data.items as List<NotificationSettingsData>
        for (setting in items) {
            addLabeledSwitch(setting.label, "", setting.value) { _, isToggled ->
                updateSpaceNotificationFlag(setting.id.toLongOrDefault(-1L), isToggled)
                saveUserSettings(false)
            }
        }

        // When more items exist, a "see more" button opens the full list fragment.
        if (data.hasMoreItems()) {
            addButton(R.string.see_more) {
                Timber.d("See More Clicked")
                FragmentNavigator.showFragment(SettingsNotificationsListFragment.create())
            }
        }

        addSpacer()
        // Needed because these components are added after the initial setup has already rendered.
        renderAndPopulate()
    }

    private fun onSpaceSettingsLoadFailed(error: CommandError) {
        Timber.e("Could not fetch space notification settings: ${error.message}")
        // A load failure logs the error and shows an error dialog, passing goBack as its callback.
        DialogUtil.showError(error) { goBack() }
    }

    private fun goBack() = FragmentNavigator.handleBackPressed()

    /**
     * The all-off box shows only when both email and push are off. The email-off box shows only
     * when email is off and push is on. For example, email off with push on hides the all-off box
     * and shows the email-off box.
     */
    private fun updateAlertBoxVisibility() {
        allAlertsOffBox?.model?.toggleGone(isEmailEnabled || isPushEnabled)
        emailAlertsOffBox?.model?.toggleGone(isEmailEnabled || !isPushEnabled)
    }

    /**
     * These getters read User.current() on every access, so they reflect changes made just before
     * they are read.
     */
    private val isEmailEnabled get() = User.current().getNotificationDeliverySetting("email")

    private val isEmailDigestEnabled get() = User.current().getNotificationDeliverySetting("email_digest")

    private val isPushEnabled get() = User.current().getNotificationDeliverySetting("push")

    /**
     * Requires the community to have circles or courses enabled and the user to have joined at
     * least one circle or course.
     */
    private fun hasSpaceNotificationSettings() = with(Community.current()) {
        isAnyFeatureEnabled(NetworkFeature.CIRCLES, NetworkFeature.COURSES) && (User.current().joinedCirclesCount > 0 || User.current().joinedCoursesCount > 0)
    }

    /**
     * Commits the user's pending changes on the main activity; shouldAlertSuccess only controls
     * the toast on success.
     */
    private fun saveUserSettings(shouldAlertSuccess: Boolean) = User.current().commitChanges(MBApplication.getMainActivity(),
        { onSettingsSaved(shouldAlertSuccess) },
        this::onSettingsSaveFailed
    )

    private fun onSettingsSaved(shouldAlertSuccess: Boolean) {
        if (shouldAlertSuccess) {
            ToastUtil.showDefault(R.string.notification_setting_saved)
        }

        Timber.d("Successfully updates user notification settings.")
    }

    private fun onSettingsSaveFailed(error: CommandError) {
        Timber.e("Failed to save user notification changes: ${error.message}")
        // Discards the pending changes in User.current() so a failed save is not carried into the
        // next commit.
        User.current().clearChanges()
    }

    /**
     * The space flag is sent in its own request, apart from commitChanges; a failure is only
     * logged.
     */
    private fun updateSpaceNotificationFlag(id: Long, flag: Boolean) {
        NetworkPresenter.updateSpaceNotificationSetting(
            MBApplication.getMainActivity(),
            id,
            flag,
            { onSpaceFlagUpdated(id, flag) },
            { onSpaceFlagUpdateFailed(id, it) })
    }

    private fun onSpaceFlagUpdated(id: Long, flag: Boolean) {
        Timber.d("Successfully updates space notification flag: $id: $flag")
    }

    private fun onSpaceFlagUpdateFailed(id: Long, error: CommandError) {
        Timber.e("Could not update notification setting for space: $id")
    }

    companion object {

        @JvmStatic
        fun create() = SettingsNotificationsFragment()

    }
}

/*
 * Builds the root settings popup: a column of navigation rows that each open another settings
 * popup, a block showing the current community's avatar, name and subtitle, an optional invite
 * button and a sign-out button. All of it is assembled once in onSetupComponents from
 * User.current() and Community.current(), and each click is routed to a private handler. The
 * purchases and sign-out handlers start asynchronous work and show a busy state until their
 * callback runs. The other handlers only log and show the next popup.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.extensions.iff
import com.syrino.android.managers.app.App
import com.syrino.android.models.component.content.shared.StackedAvatarModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.NavigationButtonModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.views.component.content.shared.StackedAvatarComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.profile.ProfileEditFragment
import com.syrino.android.views.fragments.settings.legacy.InfoFragment
import com.syrino.android.views.navigation.PopupNavigation
import timber.log.Timber

@PopupNavigation
class SettingsRootFragment : BaseSettingsFragment<SettingsRootFragment>() {

  override fun onSetupComponents() {
    super.onSetupComponents()

    setTitle(R.string.settings)

    // The purchases row exists only for users with purchases or subscriptions, so every later row
    // shifts up by one when it is absent.
    if (User.current().hasPurchasesOrSubscriptions())
      addButton(R.string.settings_purchases) { onPurchasesClicked(it) }

    addButton(R.string.settings_account) { onAccountClicked(it) }
    addButton(R.string.notifications) { onNotificationsClicked(it) }
    addButton(R.string.edit_profile) { onEditProfileClicked(it) }
    addButton(R.string.settings_feedback_and_info) { onFeedbackClicked(it) }

    // The helper returns null when no danger box is needed, so the safe call skips the margin in
    // that case.
    addPastDueSubscriptionDangerBoxIfNecessary(this)?.withTopMarginRes(R.dimen.pixel_20dp)

    // These components are added in this order, below the rows and the optional danger box.
    addBodyComponent(
        DividerComponent.spaceDivider20dp(),
        StackedAvatarComponent(StackedAvatarModel()
            .addAvatar(Community.current().getAvatarUrl(), 0)
            .setSize(R.dimen.pixel_64dp))
            .setHorizontalAlignment(1)
            .withBottomMarginRes(R.dimen.pixel_8dp),
        TextComponent.create(Community.current().name, 2162976)
            .setHorizontalAlignment(1)
            .withDefaultHorizontalMargins(),
        TextComponent.create(Community.current().subtitle, 3212288)
            .setHorizontalAlignment(1)
            .withDefaultHorizontalMargins()
    )

    // The invite button is added only for users who can invite; its presence also decides the
    // sign-out button's top margin below.
    if (User.current().canNetworkInvite()) {
      val buttonComponent = (ButtonComponent.create(R.string.invite, 100)
          .withDefaultHorizontalMargins() as ButtonComponent)
          .withTopMarginRes(R.dimen.pixel_20dp)
          .apply {
            model.setOnClickHandler { onInviteClicked(it) }
          }
      addBodyComponent(buttonComponent)
    }

    (ButtonComponent.create(R.string.sign_out, 200)
        .withDefaultHorizontalMargins() as ButtonComponent)
        .withTopMarginRes(iff(User.current().canNetworkInvite(), R.dimen.pixel_8dp, R.dimen.pixel_40dp))
        .apply {
          // Inside apply, this is the sign-out button itself. It is handed to onSignOutClicked for
          // App.signOut and added to the body here. Its top margin is 8dp when the invite button
          // sits directly above it and 40dp otherwise.
          model.setOnClickHandler { onSignOutClicked(this, it) }
          addBodyComponent(this)
        }

    addBodyComponent(DividerComponent.spaceDivider40dp())

    // A screen view is reported each time the components are set up.
    Analytics.sendGAScreen("Settings")
  }

  private fun onPurchasesClicked(
      model: NavigationButtonModel
  ) {
    Timber.d("Purchases Clicked")

    // The row stays busy until launchPurchases invokes its callback, which calls
    // onPurchasesLaunched to mark it idle.
    model.markBusy()

    PaymentController.launchPurchases {
      onPurchasesLaunched(model)
    }
  }

  private fun onPurchasesLaunched(
      model: NavigationButtonModel
  ) {
    Timber.d("Launching Purchases...")

    model.markIdle()
  }

  /**
   * Each navigation handler logs the click and shows a new instance of the target popup; the row
   * model is not used.
   */
  private fun onAccountClicked(
      model: NavigationButtonModel
  ) {
    Timber.d("Account Clicked")
    SettingsAccountFragment().show()
  }

  private fun onNotificationsClicked(
      model: NavigationButtonModel
  ) {
    Timber.d("Notifications Clicked")
    SettingsNotificationsFragment.create().show()
  }

  private fun onEditProfileClicked(
      model: NavigationButtonModel
  ) {
    Timber.d("Edit Profile Clicked")
    ProfileEditFragment.create().show()
  }

  private fun onFeedbackClicked(
      model: NavigationButtonModel
  ) {
    Timber.d("Feedback and Info Clicked")
    InfoFragment().show()
  }

  private fun onInviteClicked(
      model: ButtonModel
  ) {
    Timber.d("Invite Clicked")
    WebUiNavigator.inNetwork()
        .invite("")
        .show()
  }

  private fun onSignOutClicked(
      component: ButtonComponent,
      model: ButtonModel
  ) {
    Timber.d("Sign Out Clicked")

    // The dark loading dialog covers the screen until App.signOut reports back.
    LoadingDialog.showDark()

    App.signOut(component) {
      onSignOutFinished(it)
    }
  }

  private fun onSignOutFinished(
      success: Boolean
  ) {
    // The loading dialog is closed whether sign-out succeeded or not.
    LoadingDialog.close()
  }

}

/*
 * Shows a full-screen terms popup that must be accepted before continuing, in one of two modes
 * chosen by the type argument. create stores the type in the fragment arguments, and the lazy
 * property reads it back. The agree button starts disabled and follows the checkbox state. In
 * onboarding mode, agreeing records acceptance locally and dismisses the popup with a result
 * intent. In session mode, it commits acceptance on the current user and waits for success or
 * failure. The submitting flag is shared by the agree, checkbox and sign-out handlers, so only one
 * action runs at a time.
 */
package com.syrino.android.views.fragments.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.managers.app.App
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.models.component.generic.ShotgunTitleModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.ShotgunTitleComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.MBDialog
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import java.util.LinkedHashMap
import timber.log.Timber

@PopupNavigation class StrictPrivacyPopup : FullComponentFragment() {
  /**
   * Read lazily so the arguments set by create are in place when first accessed; SESSION is used
   * if no type was stored.
   */
  @Type private val type: Int by lazy { getArgumentSafe("type", Type.SESSION) }

  private val titleComponent = TitleComponent(TitleModel.createFor(this))

  /**
   * Set to true when agree or sign-out starts, and cleared only in their callbacks. While it is
   * true, further clicks and checkbox toggles are ignored.
   */
  private var submitting = false

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    Timber.d("Popup Launched As Type: " + Type.toDebugString(type))

    // Only allow navigating away while onboarding
    setCanNavigate(type == Type.ONBOARDING)

    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onSetupComponents() {
    titleComponent.apply {
      model.setColorStyle(0).toggleShadow(false)
      // Outside onboarding the title has no primary left item, which matches setCanNavigate(false)
      // in onCreateView.
      if (type != Type.ONBOARDING) model.removePrimaryLeftItem()
      attachToFragment(this@StrictPrivacyPopup)
    }

    // The community header is skipped when the current onboarding flow is 13.
    if (Onboarding.getCurrentFlow() != 13)
    {
      addBodyComponent(ShotgunTitleComponent(ShotgunTitleModel()
          .setAvatarUrl(Community.intermediate(true).avatarUrl)
          .setTitleText(Community.intermediate(true).name)))
    }

    addBodyComponent(
        DividerComponent.spaceDivider20dp(),
        TextComponent.create(R.string.tos_agree_to_continue, 3211552),
        DividerComponent.spaceDivider20dp())

    // The terms text is built with isHost, so it depends on whether host terms apply. The colour
    // style is 2 when an intermediate community exists and 1 otherwise.
    val checkBoxComponent = CheckBoxComponent(CheckBoxModel()
        .setSupportHyperlinks(true)
        .setTextAsHtml(Community.intermediate(true).buildLongTermsText(isHost), true)
    )
        .setStyle(0)
        .setColorStyle(if (Community.hasIntermediate()) 2 else 1)
        .setTextStyleDisabled(true)

    addBodyComponent(checkBoxComponent)
    addBodyComponent(DividerComponent.spaceDivider40dp())

    val buttonComponent = ButtonComponent(ButtonModel()
        .setTitle(R.string.agree_and_continue)
        .markDisabled()
        .apply { setOnClickHandler { onAgreeClicked(checkBoxComponent, it) } })
        .setStyle(if (Community.hasIntermediate()) 103 else 100)

    addBodyComponent(buttonComponent)

    // Keeps the agree button's enabled state equal to the checkbox. During submission it is
    // skipped, so a toggle cannot re-enable a busy button.
    checkBoxComponent.model.setOnClickHandler {
      if (submitting) return@setOnClickHandler

      buttonComponent.model.markEnabled(checkBoxComponent.model.isChecked())
    }

    // Only session mode offers signing out to use a different email.
    if (type == Type.SESSION) addBodyComponent(ButtonComponent
        .create(R.string.use_a_different_email, 251)
        .apply { model.setOnClickHandler { onSignOutClicked(it) } })

    this.withBodyMargins(R.dimen.pixel_20dp.getDp(), R.dimen.pixel_20dp.getDp(), null, null)
  }

  /**
   * For example, in onboarding with any flow other than 13 this is false, and in session mode it
   * follows User.current().isHost.
   */
  private val isHost: Boolean
    get() = Onboarding.getCurrentFlow() == 13 || (type == Type.SESSION && User.current().isHost)

  private fun onAgreeClicked(
      checkBoxComponent: CheckBoxComponent,
      model: ButtonModel
  ) {
    if (submitting) return

    model.markBusy()
    submitting = true

    when (type) {
      Type.ONBOARDING -> {
        // Onboarding only records the flag on the pending credentials and returns the accepted_tos
        // extra. submitting is not reset, and the popup is dismissed.
        Onboarding.userCredentials.setPrivacyTermsAccepted(true)
        FragmentNavigator.setReturnIntent(Intent().putExtra("Key::accepted_tos", true))
        FullScreenContainerDialog.dismissIfShowing()
      }

      Type.SESSION -> {
        // Hosts accept the host policy as well as the member policy; members accept only the
        // member policy. Both are saved by the single commitChanges call.
        if (User.current().isHost) User.current().acceptHostPrivacyPolicy()
        User.current().acceptMemberPrivacyPolicy()

        User.current()
            .commitChanges(this,
                { onAgreeFinished(model) },
                { onAgreeFailed(model, checkBoxComponent, it) })
      }
    }
  }

  private fun onAgreeFinished(
      model: ButtonModel
  ) {
    model.markIdle() // Set Button Back to Idle
    submitting = false

    FragmentNavigator.setReturnIntent(Intent().putExtra("Key::accepted_tos", true))
    // Navigation is allowed again only after the commit succeeds, just before the popup is
    // dismissed.
    this.setCanNavigate(true)

    FullScreenContainerDialog.dismissIfShowing()
  }

  private fun onAgreeFailed(
      model: ButtonModel,
      checkBoxComponent: CheckBoxComponent,
      error: CommandError
  ) {
    // After a failure the button is re-enabled to match the checkbox, so the user can retry once
    // the error is shown.
    model.markEnabled(checkBoxComponent.model.isChecked())
    model.markIdle()
    submitting = false
    DialogUtil.showError(error)
  }

  private fun onSignOutClicked(model: ButtonModel) {
    if (submitting) return

    model.markBusy()
    submitting = true
    // On failure the popup stays open with the button idle. On success the hosting dialog is
    // allowed to dismiss and is then closed.
    App.signOut(this) { onSignOutFinished(model, it) }
  }

  private fun onSignOutFinished(model: ButtonModel, success: Boolean) {
    model.markIdle() // Set Button Back to Idle
    submitting = false
    if (success) {
      (containerHost as MBDialog).also {
        it.enableDismiss(true)
        it.dismiss()
      }
    }
  }

  @androidx.annotation.IntDef(Type.ONBOARDING, Type.SESSION)
  @Retention(AnnotationRetention.SOURCE)
  annotation class Type {
    companion object {
      const val ONBOARDING = 1
      const val SESSION = 2

      /**
       * Used only for the launch log line; any other value prints "Invalid".
       */
      fun toDebugString(@Type type: Int): String = when (type) {
        ONBOARDING -> "Onboarding"
        SESSION -> "Session"
        else -> "Invalid"
      }
    }
  }

  companion object {
    @JvmStatic fun create(@Type type: Int): StrictPrivacyPopup {
      // The keyboard is hidden before the popup is built.
      AppUtil.hideKeyboard()
      val fragment = StrictPrivacyPopup()
      // Any existing arguments bundle is reused. Each map entry is stored as a Serializable under
      // its key, so type is read back under "type".
      val arguments = fragment.arguments ?: Bundle()
      val map = LinkedHashMap<String, Serializable>()
      map["type"] = type
      for ((key, value) in map) arguments.putSerializable(key, value)
      fragment.arguments = arguments
      return fragment
    }
  }
}

/*
 * Onboarding step that collects an email address and passes it on through continueOnboarding.
 * onSetupComponents builds a prompt and one email field prefilled from userCredentials.
 * onNextButtonClicked, which the keyboard Done action also fires, copies the field text into
 * userCredentials and shows an invalid-email error if continuing fails. The text-change handler
 * links the two by enabling Next only while the field has text and by clearing that error on the
 * next edit.
 */
package com.syrino.android.views.fragments.onboarding.signin

import android.view.inputmethod.EditorInfo
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import timber.log.Timber

class ForgotPasswordFragment : BaseOnboardingFragment() {
    private lateinit var emailField: EditComponent

    override fun onSetupComponents() {
        toggleTitleBar(false)
        footerNavBar.setProgress(Onboarding.progress)
        footerNavBar.showBackButton(true)
        footerNavBar.showNextButton(true)
        addBodyComponent(DividerComponent.spaceDivider(getDp(R.dimen.pixel_30dp)))
        addBodyComponent(TextComponent.create(R.string.enter_email_for_link, 2109952).withDefaultHorizontalMargins())
        addBodyComponent(DividerComponent.spaceDivider20dp())
        emailField = EditComponent(EditModel())
        emailField.model.apply {
            setHintText(R.string.email_lowercase)
            inputLimit = 254
            // Falls back to an empty string when no email is stored yet.
            inputText = userCredentials.email ?: ""
        }
        emailField.setStyle(0)
        emailField.setInputStyle(33)
        emailField.setImeOptions(EditorInfo.IME_ACTION_DONE)
        // Only Done submits and returns true to consume the event; other actions return false.
        emailField.setEditorActionHandler { c, actionId, event ->
            var consumeEvent = false

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Timber.d("Email Field Done")
                onNextButtonClicked()
                consumeEvent = true
            }

            consumeEvent
        }
        emailField.setTextChangeHandler { c, s ->
            footerNavBar.enableNextButton(!emailField.isEmpty)
            emailField.model.clearErrorText()
        }
        emailField.withDefaultHorizontalMargins()
        addBodyComponent(emailField)

        // Focus and keyboard wait 500 after setup instead of being requested straight away.
        runWithDelay({
            emailField.requestFocus()
            AppUtil.showKeyboard()
        }, 500)
    }

    override fun onNextButtonClicked() {
        AppUtil.hideKeyboard()

        footerNavBar.showLoadingNextButton(true)

        // Saved before continuing, so the typed email stays in userCredentials even when
        // continuation fails.
        userCredentials.email = emailField.inputText

        continueOnboarding { success ->
            footerNavBar.showLoadingNextButton(false)
            
            if (!success) {
                // markDirty flags the model so the new error text is drawn.
                emailField.model.apply {
                    errorText = com.syrino.android.extensions.getString(R.string.error_email_invalid)
                    markDirty()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }
    }
}

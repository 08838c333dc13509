/*
 * Email step of sign-in: shows an email field, a hidden request-access link and a block of Google,
 * Facebook and LinkedIn buttons, and hands a valid address to continueOnboarding.
 * onNextButtonClicked validates the address and is also called by the keyboard Done action.
 * submitEmail stores the address in userCredentials and turns error statuses 403 and 432 into
 * field errors. Community privacy decides what the title button and the request-access link do:
 * private communities start Onboarding.beginRequestAccess, and other cases branch elsewhere in
 * onboarding. Models changed after setup are marked dirty and then redrawn with renderAndPopulate.
 */
package com.syrino.android.views.fragments.onboarding.signin

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.databinding.SocialButtonLayoutBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.isValidColor
import com.syrino.android.extensions.safePost
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.navigation.SingleInstanceNavigation
import com.syrino.android.views.utils.KeyboardHandler
import timber.log.Timber
import java.io.Serializable

@SingleInstanceNavigation
class SignInEmailFragment : BaseOnboardingFragment() {
    /**
     * These start as empty placeholders and are replaced in onSetupComponents. Handlers read the
     * properties when they run, so they reach the components built by the latest setup.
     */
    private var emailField = EditComponent(EditModel())
    private var requestAccessText = TextComponent(TextModel())
    /**
     * Kept across setups. onSetupComponents clears its children before adding the buttons again,
     * so repeated setup does not stack duplicate buttons.
     */
    private val alternateLoginContainer = ContainerComponent(ContainerModel())

    /**
     * Private communities start request access, with the title spinner shown until its callback
     * returns. Otherwise the stored bundle and plan are cleared before branching with code 100.
     */
    override fun onTitleBarButtonClicked() {
        super.onTitleBarButtonClicked()

        if (Community.intermediate().isPrivate) {
            Timber.d("Beginning Request Access")

            toggleTitleSpinner(true)
            Onboarding.beginRequestAccess({ success ->
                toggleTitleSpinner(false)
            })
        } else {
            Timber.d("Branching to Sign Up")
            userCredentials.clearBundleAndPlan()
            branchOnboarding(100)
        }
    }

    override fun onNextButtonClicked() {
        super.onNextButtonClicked()

        // The Done action calls this method directly, so this guard also stops keyboard submits
        // while Next is disabled, for example with an empty field or after a rejected address.
        if (!footerNavBar.isNextButtonEnabled) {
            return
        }

        emailField.model.apply {
            clearErrorText()
            markDirty()
        }

        // An invalid address gets an error and disables Next. The text-change handler re-enables
        // Next on the next edit that leaves the field non-empty.
        if (!StringUtil.isValidEmailAddress(emailField.inputText)) {
            Timber.d("Invalid Email Address")
            emailField.model.apply {
                setErrorText(R.string.error_email_invalid)
                markDirty()
            }
            renderAndPopulate()
            footerNavBar.enableNextButton(false)
        } else {
            AppUtil.hideKeyboard()

            submitEmail()
        }
    }

    override fun onSetupComponents() {
        val communityInfo = SpaceInfo.createFromIntermediateNetwork()

        toggleTitleBar(true)
        toggleTitleButton(!communityInfo.isSecret)

        // Public and paid show create account, private shows request to join, and any other
        // privacy value leaves the button text empty; the button itself is hidden for secret
        // communities.
        val titleButtonText = when (communityInfo.privacy) {
            "public", "paid" -> com.syrino.android.extensions.getString(R.string.create_account)
            "private" -> com.syrino.android.extensions.getString(R.string.request_to_join)
            else -> ""
        }
        setTitleButton(titleButtonText)
        footerNavBar.setProgress(Onboarding.progress)
        footerNavBar.showBackButton(getArgumentSafe("show_back", false))

        addBodyComponent(
            TextComponent.create(R.string.sign_in, 2097184)
                .withTopMarginRes(R.dimen.pixel_30dp)
                .withBottomMarginRes(R.dimen.pixel_20dp)
        )

        emailField = EditComponent(EditModel()).apply {
            setStyle(0)
            setInputStyle(33)
            setImeOptions(EditorInfo.IME_ACTION_DONE)
            setEditorActionHandler { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Timber.d("Email Field Done")
                    onNextButtonClicked()
                    return@setEditorActionHandler true
                }
                return@setEditorActionHandler false
            }
            // Any edit hides the request-access link again and enables Next only while the field
            // has text.
            setTextChangeHandler { _, _ ->
                requestAccessText.model.invisible()
                footerNavBar.enableNextButton(!isEmpty)
            }
            model.apply {
                setHintText(R.string.email_lowercase)
                inputLimit = 254
                inputText = userCredentials.email
            }
            addBodyComponent(this)
            // Runs once after the stored email is filled in, so Next starts enabled only when
            // userCredentials held a non-empty email.
            footerNavBar.enableNextButton(!isEmpty)
        }
        
        requestAccessText = TextComponent.create(R.string.request_access_arrow, 60)
        requestAccessText.withTopMarginRes(R.dimen.pixel_20dp)
        requestAccessText.model.setOnClickHandler { onRequestAccessClicked(it) }
        addBodyComponent(requestAccessText)
        // Added hidden; only a 403 on a private community in submitEmail reveals it.
        requestAccessText.model.invisible()

        addBodyComponent(alternateLoginContainer)
        alternateLoginContainer.apply {
            clearChildren()
            addChild(DividerComponent.lineDividerDarkBgFull())
            addChild(TextComponent.create(R.string.group_alternate_login, 2097184))
            addChild(createSocialButton(R.string.sign_in_with_google,
                    R.drawable.googleg_standard_color_18, null) {
                Timber.d("Branching to Sign In Google (Button Click)")
                branchOnboarding(203)
            })
            addChild(createSocialButton(R.string.sign_in_with_facebook,
                    R.drawable.com_facebook_button_icon, getColor(R.color.com_facebook_blue)) {
                Timber.d("Branching to Sign In Facebook (Button Click)")
                branchOnboarding(201)
            })
            addChild(createSocialButton(R.string.sign_in_with_linkedin,
                    R.drawable.linkedin_login_54, getColor(R.color.linkedin_branding)) {
                Timber.d("Branching to Sign In LinkedIn (Button Click)")
                branchOnboarding(202)
            })
        }
        withBodyMargins(getDp(R.dimen.pixel_20dp), getDp(R.dimen.pixel_20dp), null, null)

        AppUtil.hideKeyboard()

        // While the keyboard is visible the social login block is set gone, and it returns when
        // the keyboard hides. The toggle is posted to the root view instead of running inside the
        // listener.
        KeyboardHandler.bindKeyboardListener(rootView, this) { visible ->
            rootView.safePost({
                alternateLoginContainer.model.toggleGone(visible)
            })
        }

        Analytics.sendGAScreen("Email Login")
    }

    private fun submitEmail() {
        userCredentials.email = emailField.inputText
        // The new email replaces the old one, and any previously held password is dropped along
        // with it.
        userCredentials.clearPassword()

        footerNavBar.showLoadingNextButton(true)

        continueOnboarding({
            footerNavBar.showLoadingNextButton(false)
        }, { error ->
            footerNavBar.showLoadingNextButton(false)

            // A 403 is explained only for private communities (wrong-network error plus the
            // request-access link) and secret ones (wrong-email error). A 403 on any other
            // community, and any status besides 403 or 432, only stops the loading indicator.
            if (error.status == 403) {
                if (Community.intermediate().isPrivate) {
                    requestAccessText.model.setText(R.string.request_access_arrow)
                            .show()
                            .markDirty()

                    emailField.model.setErrorText(R.string.error_email_wrong_private_network)
                            .markDirty()

                    renderAndPopulate()
                } else if (Community.intermediate().isSecret) {
                    emailField.model.setErrorText(R.string.error_email_wrong)
                            .markDirty()

                    renderAndPopulate()
                }
            } else if (error.status == 432) {
                emailField.model.setErrorText(R.string.error_invite_pending_template)
                    .markDirty()

                renderAndPopulate()
            }
        })
    }

    private fun onRequestAccessClicked(model: TextModel) {
        handleSignInErrorAction(model)
    }

    private fun handleSignInErrorAction(model: TextModel) {
        // Public communities branch with code 100, the same code the title button uses for
        // non-private communities.
        if (Community.intermediate().isPublic) {
            Timber.d("Branching to sign up from sign in error")
            branchOnboarding(100)
        } else {
            Timber.d("Branching to request access from sign in error")
            // The link stays busy until the request-access callback fires, whether or not it
            // succeeded.
            model.markBusy()
            Onboarding.beginRequestAccess({ success ->
                model.markIdle()
            })
        }
    }

    private fun createSocialButton(@StringRes textRes: Int,
                                   @DrawableRes iconRes: Int,
                                   @ColorInt iconColor: Int?,
                                   onClick: MNAction): ViewComponent<LinearLayout> {
        // Inflated against the container for layout parameters but not attached; the caller adds
        // it through addChild.
        val component = ViewComponent(layoutInflater.inflate(R.layout.social_button_layout,
                alternateLoginContainer.container, false) as LinearLayout)
        component.createView(layoutInflater, alternateLoginContainer.rootView as ViewGroup)

        component.wrappedView.apply {
            val binding = SocialButtonLayoutBinding.bind(this)

            ColorPainter.paint(binding.root.background, R.color.white)
            binding.socialButtonText.text = com.syrino.android.extensions.getString(textRes)
            binding.socialButtonIcon.setImageResource(iconRes)

            // A tint is applied only for a non-null color that passes isValidColor. The Google
            // button passes null and keeps its icon's own colors.
            iconColor?.takeIf { it.isValidColor() }?.also {
                ColorPainter.paintColor(binding.socialButtonIcon, it)
            }

            binding.root.setOnClickListener { onSocialButtonClicked(onClick, it) }
        }

        return component
    }

    /**
     * The tapped view is not used; the click only runs the action given to createSocialButton.
     */
    private fun onSocialButtonClicked(clickListener: MNAction, view: View) {
        clickListener.run()
    }

    companion object {
        @JvmStatic
        fun create(showBackButton: Boolean): SignInEmailFragment {
            val fragment = SignInEmailFragment()

            // Each map value is cast to Serializable before putSerializable, so any value added
            // here must be Serializable or the cast throws. onSetupComponents reads show_back back
            // through getArgumentSafe, with false as the default.
            val arguments = fragment.arguments ?: Bundle()
            val argMap = mutableMapOf<String, Any>()

            argMap["show_back"] = showBackButton

            for ((key, value) in argMap) {
                arguments.putSerializable(key, value as Serializable)
            }

            fragment.arguments = arguments
            return fragment
        }
    }
}

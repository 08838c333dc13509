/*
 * Builds an onboarding screen for a signed-in user whose account needs attention, chosen by an
 * integer problem code that create stores as a fragment argument. onSetupComponents reads that
 * code and passes it to three parallel when-switches, which pick the greeting, the body text and
 * the single action button, so one code drives all three. For REMOVED, the current community's
 * visibility (public, private or neither) splits the text and the action further. The button
 * either continues onboarding, ends the session and starts request access, signs out, or opens the
 * help page.
 */
package com.syrino.android.views.fragments.onboarding.common

import com.syrino.android.R
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.managers.app.App
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.utils.DialogHelper
import timber.log.Timber

class AccountActionFragment : BaseOnboardingFragment() {

    /**
     * Codes passed as the "problem" argument; SOURCE retention means the annotation only marks Int
     * parameters such as create's and is not checked at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Problem {
        companion object {
            const val GENERIC = 0
            const val HALF_ACCOUNT = 1
            const val REMOVED = 2
            const val BANNED = 3
        }
    }

    override fun onSetupComponents() {
        // A missing argument falls back to GENERIC; an unknown code such as 7 also reaches every
        // else branch, giving the "hi" greeting, the generic body and the contact support button.
        val problem = getArgumentSafe("problem", Problem.GENERIC) as Int
        Timber.d("Building Account Action for Code $problem")

        toggleTitleBar(true)
        toggleNetworkAvatar(true)
        setNetworkAvatar(Community.current().avatarUrl)
        toggleTitleButton(true)
        setTitleButton(R.string.sign_out)
        addBodyComponent(
            TextComponent
                .create(getGreeting(problem), 2097184)
                .withTopMarginRes(R.dimen.pixel_130dp)
                .withDefaultHorizontalMargins())
        addBodyComponent(
            TextComponent
                .create(getBodyText(problem), 2109952)
                .withDefaultHorizontalMargins())
        // The click handler captures the same problem code that getButtonText used, so the
        // button's title and its action come from matching branches; keep the two when-blocks in
        // step.
        addBodyComponent(
            ButtonComponent(ButtonModel().setThemeContext(SpaceInfo.createFromIntermediateNetwork(true))
                .setTitle(getButtonText(problem)))
                .setStyle(105)
                .setOnClickListener { handleProblemAction(problem, it) }
                .withTopMarginRes(R.dimen.pixel_64dp)
                .withDefaultHorizontalMargins())

        // With back and next hidden, the user can leave only through the body button or the
        // sign-out title button.
        footerNavBar.showBackButton(false)
        footerNavBar.showNextButton(false)
    }

    override fun onTitleBarButtonClicked() {
        signOut()
    }

    private fun getGreeting(problem: Int): String {
        return when (problem) {
            // Returning users (HALF_ACCOUNT, REMOVED) get the welcome-back greeting; BANNED and
            // GENERIC get the plain "hi" greeting.
            Problem.HALF_ACCOUNT, Problem.REMOVED -> {
                getStringTemplate(R.string.welcome_back_template, User.current().firstName)
            }
            else -> {
                getStringTemplate(R.string.hi_template, User.current().firstName)
            }
        }
    }

    private fun getBodyText(problem: Int): String {
        return when (problem) {
            Problem.HALF_ACCOUNT -> getStringTemplate(R.string.account_action_half_account_template)
            Problem.REMOVED -> {
                // isPublic is checked before isPrivate, and a community that is neither is treated
                // as secret; in that case the button reads sign out and handleProblemAction signs
                // out.
                when {
                    Community.current().isPublic -> getStringTemplate(R.string.account_action_removed_from_public_template)
                    Community.current().isPrivate -> getStringTemplate(R.string.account_action_removed_from_private_template)
                    else -> getStringTemplate(R.string.account_action_removed_from_secret_template)
                }
            }
            Problem.BANNED -> getStringTemplate(R.string.account_action_banned_template)
            else -> getStringTemplate(R.string.account_action_generic_problem_template)
        }
    }

    private fun getButtonText(problem: Int): String {
        return when (problem) {
            Problem.HALF_ACCOUNT -> getResourceString(R.string.finish_signing_up)
            Problem.REMOVED -> {
                when {
                    Community.current().isPublic -> getResourceString(R.string.rejoin)
                    Community.current().isPrivate -> getResourceString(R.string.request_to_join)
                    else -> getResourceString(R.string.sign_out)
                }
            }
            Problem.BANNED -> getResourceString(R.string.sign_out)
            else -> getResourceString(R.string.contact_support)
        }
    }

    private fun handleProblemAction(problem: Int, component: ButtonComponent) {
        when (problem) {
            Problem.HALF_ACCOUNT -> {
                Timber.d("Beginning Join Network Flow...")
                // The button is marked busy before the asynchronous step, and each completion path
                // below marks it idle again so it does not stay busy.
                component.model.markBusy()
                runOnboardingStep { (component.model as ButtonModel).markIdle() }
            }
            Problem.REMOVED -> {
                when {
                    Community.current().isPublic -> {
                        Timber.d("Beginning (Re)Join Network Flow...")
                        component.model.markBusy()
                        runOnboardingStep { (component.model as ButtonModel).markIdle() }
                    }

                    Community.current().isPrivate -> {
                        Timber.d("Beginning Request Network Access Flow...")
                        component.model.markBusy()
                        // For a private community the session is ended before request access
                        // starts; markIdle is handed to beginRequestAccess as its callback, so the
                        // button clears when that flow reports back.
                        AppSession.terminateSession(
                            this,
                            true,
                            {
                                if (it.isSuccess) {
                                    Timber.d("Session Terminated. Starting Request Access Flow...")
                                    Onboarding.beginRequestAccess({ (component.model as ButtonModel).markIdle() }, true)
                                } else {
                                    Timber.e("Failed to terminate session: ${it.originalError.message}")
                                    // On failure the loading dialog is closed in case one is
                                    // showing. The button is marked idle on this path as well.
                                    LoadingDialog.close()
                                    (component.model as ButtonModel).markIdle()
                                    DialogHelper.showErrorDialog(it.originalError)
                                }
                            })
                    }

                    else -> signOut()
                }
            }
            Problem.BANNED -> signOut()
            else -> {
                Timber.d("Launching Help Page Link...")
                AppUtil.launchBrowser(AppConfig.helpPageLink)
            }
        }
    }

    /**
     * The dark loading dialog is shown before the asynchronous sign-out and closed in its
     * callback, which also passes the result to setCanNavigate.
     */
    private fun signOut() {
        LoadingDialog.showDark()
        Timber.d("Signing Out...")
        App.signOut(this) {
            setCanNavigate(it)
            LoadingDialog.close()
        }
    }

    /**
     * The action is passed to continueOnboarding as its first callback and is also invoked through
     * safeInvoke after the error dialog, so cleanup such as markIdle runs after a failure too.
     */
    private fun runOnboardingStep(action: MNAction) {
        continueOnboarding(action,
            {
                Timber.e("Continue Onboarding Failed: ${it.message}")
                DialogHelper.showErrorDialog(it)
                MNCallback.safeInvoke(action)
            })
    }

    companion object {

        @JvmStatic
        fun create(@Problem problem: Int): AccountActionFragment {
            // Stores the code under the "problem" key that onSetupComponents reads back.
            return AccountActionFragment().also { HackUtil.attachFragmentArg(it, "problem", problem) }
        }

    }

}

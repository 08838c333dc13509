/*
 * Runs the onboarding state machine from one object: each onboarding fragment reports a numeric
 * flow and screen, and the begin methods, continueFlow, branchFlow and pop read that pair from the
 * top non-dialog fragment to decide what OnboardingNavigator shows next. What the user enters
 * builds up in the shared userCredentials and networkRegistration models, which are cleared on
 * relaunch, on finishing and when the last onboarding fragment is popped. Steps before sign-in
 * read the intermediate community from AppSession, while steps after sign-in need a current
 * network instead. Asynchronous work such as sign-in, sign-up, payment lookup and social
 * authorization reports back through MNAction and MNConsumer callbacks, which either move to the
 * next screen or pass on a CommandError.
 */
package com.syrino.android.views.fragments.onboarding

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.managers.app.App
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.app.AppSessionResult
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.NetworkRegistration
import com.syrino.android.models.data.User
import com.syrino.android.models.data.UserCredentials
import com.syrino.android.models.json.data.CommunityGalleryData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.PlanAboutLauncher
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.fragments.about.AboutNetworkFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * As a Kotlin object this is a single instance, so its models and markedFragmentTag keep their
 * values across every onboarding screen and every flow until they are cleared or reset explicitly.
 */
object Onboarding
{
    // One credential model is shared by all flows and read by sign-in, sign-up, payment bypass,
    // SSO and request-access steps; being a val, it is emptied in place by clearModelData rather
    // than replaced.
    @JvmStatic
    val userCredentials = UserCredentials()

    // Holds the name and category data for the create-network flow (13) until
    // AppSession.createNetwork consumes it at screen 301; it is cleared together with
    // userCredentials.
    @JvmStatic
    val networkRegistration = NetworkRegistration()

    // Tag of the fragment that the request-access flow returns to when it ends. It is set only in
    // onRequestAccessQuestionsFetched, reset to empty by a marked pop, and a blank value means no
    // mark.
    @JvmStatic
    var markedFragmentTag = ""
        private set

    // A getter, not a stored value: each read calls Community.intermediate() again, so once
    // AppSession.setIntermediateNetwork runs, the next read already sees the new community.
    @JvmStatic
    val network: Community get() = Community.intermediate()

    //region Status
    @JvmStatic
    fun getCurrentFlow(): Int = when (val fragment = FragmentNavigator.getCurrentFragmentNonDialog())
    {
        is BaseOnboardingFragment -> fragment.currentFlow
        is BaseOnboardingLegacyFragment -> fragment.currentFlow
        else -> -1
    }

    // Reads the screen code of the top non-dialog fragment, just as getCurrentFlow reads its flow.
    // Both return -1 when that fragment is neither onboarding base type, so every flow or screen
    // check in this object fails outside onboarding.
    @JvmStatic
    fun getCurrentScreen(): Int = when (val fragment = FragmentNavigator.getCurrentFragmentNonDialog())
    {
        is BaseOnboardingFragment -> fragment.currentScreen
        is BaseOnboardingLegacyFragment -> fragment.currentScreen
        else -> -1
    }

    // Whitespace-only tags count as no mark, the same test that pop applies before popping to the
    // marked fragment.
    @JvmStatic
    val hasMarkedFragment: Boolean
        get() = !markedFragmentTag.isBlank()

    @JvmStatic
    val progress: Int
        get() = calculateProgress()

    // True only while the top non-dialog fragment is one of the two onboarding base types, because
    // only then does getCurrentFlow return something other than -1.
    @JvmStatic
    val isActive: Boolean
        get() = getCurrentFlow() != -1

    // Example: outside onboarding, getCurrentFlowOrDefault(200) returns 200; on a flow-10
    // onboarding fragment it returns 10 whatever the default is.
    @JvmStatic
    fun getCurrentFlowOrDefault(defaultFlow: Int) = if (isActive) getCurrentFlow() else defaultFlow

    private fun calculateProgress(): Int = when (getCurrentFlow())
    {
        else -> 0
    }
    //endregion

    //region Startup Processes
    @JvmStatic
    fun beginLaunch()
    {
        Timber.d("Beginning Launch Flow...")
        // Launch may start only when onboarding is not showing, or when the top onboarding
        // fragment is already in flow 10; from any other flow it logs and shows nothing.
        if (isActive && getCurrentFlow() != 10)
        {
            Timber.e("Begin Launch invoked from an invalid flow: ${getCurrentFlow()}")
            return
        }

        // With multiple communities the user picks a network. An existing intermediate network is
        // first promoted to the previous slot, then saved networks lead to network selection under
        // flow 301, and no saved networks lead to the chooser under flow 10.
        if (Config.supportMultipleCommunities())
        {
            if (AppSession.hasIntermediateNetwork) AppSession.promoteIntermediateToPreviousNetwork()
            if (AppConfig.hasSavedNetworks) OnboardingNavigator.flow(301).networkSelect(false).show()
            else OnboardingNavigator.flow(10).chooser(false, false).show()
        }
        else
        {
            // Single-tenant launch needs the intermediate network already set, because every
            // branch below reads network and its flags.
            if (!AppSession.hasIntermediateNetwork)
            {
                Timber.e("Begin Launch invoked without having an intermediate network set!")
                return
            }

            // Sign-up is offered only when canSignUpToNetwork allows it. A paid network then
            // starts at plan selection and a free one at the name screen; otherwise sign-in opens
            // in its SSO or email form.
            if (canSignUpToNetwork(network))
            {
                if (network.isPaid()) OnboardingNavigator.flow(100).planSelection(false).show()
                else OnboardingNavigator.flow(100).signUpName(false).show()
            }
            else if (network.isSSO()) OnboardingNavigator.flow(200).signInSso(false).show()
            else OnboardingNavigator.flow(200).signInEmail(false).show()
        }
    }

    /**
     * Relaunches onboarding, showing network selection when a previous or saved network exists.
     */
    @JvmStatic
    fun beginRelaunch()
    {
        Timber.d("Beginning Relaunch Flow...")
        // Clearing first makes the relaunched screens start with empty credentials and
        // registration data, whichever branch follows.
        clearModelData()

        if (Config.supportMultipleCommunities())
        {
            // Unlike beginLaunch, which promotes the intermediate network, relaunch drops it. A
            // previous or saved network then leads to selection under flow 301; with neither, the
            // chooser opens under flow 10.
            AppSession.clearIntermediateNetwork()

            if (AppSession.hasPreviousNetwork || AppConfig.hasSavedNetworks)
            {
                OnboardingNavigator.flow(301).networkSelect(false).show()
            }
            else
            {
                OnboardingNavigator.flow(10).chooser(false, false).show()
            }
        }
        else
        {
            // Single-tenant relaunch goes straight to sign-in and never to sign-up, and the
            // network's SSO flag picks the sign-in screen.
            if (!AppSession.hasIntermediateNetwork)
            {
                Timber.e("Begin Relaunch invoked without having an intermediate network set!")
                return
            }

            if (network.isSSO())
            {
                OnboardingNavigator.flow(200).signInSso(false).show()
            }
            else
            {
                OnboardingNavigator.flow(200).signInEmail(false).show()
            }
        }
    }

    @JvmStatic
    fun beginSignInPreviousNetwork()
    {
        if (!AppSession.hasPreviousNetwork)
        {
            Timber.e("Begin Sign In Previous Network invoked without having a previous network set!")
            return
        }

        // The previous network must be copied into the intermediate slot before network is read,
        // since network always reads the intermediate community.
        AppSession.setIntermediateNetwork(AppSession.previousNetwork)

        if (network.isSSO()) OnboardingNavigator.flow(200).signInSso(true).show()
        else OnboardingNavigator.flow(200).signInEmail(true).show()
    }

    @JvmStatic
    fun beginSignUp()
    {
        // Both guards below only log and return, so a call that fails them leaves the current
        // screen in place.
        if (!AppSession.hasIntermediateNetwork)
        {
            Timber.e("Begin Sign Up invoked without having an intermediate network set!")
            return
        }

        if (!Config.supportMultipleCommunities())
        {
            Timber.e("Begin Sign In invoked from a single-tenant application!")
            return
        }

        // When the network refuses sign-up the call falls through to beginSignIn, which repeats
        // both guards and then opens SSO or email sign-in under flow 200.
        if (canSignUpToNetwork(network))
        {
            OnboardingNavigator.flow(100).signUpName(true).show()
        } else {
            Timber.d("Intermediate network does not allow Sign Up. Rerouting to Sign In...")
            beginSignIn()
        }
    }

    @JvmStatic
    fun beginSignIn()
    {
        if (!AppSession.hasIntermediateNetwork)
        {
            Timber.e("Begin Sign In invoked without having an intermediate network set!")
            return
        }

        if (!Config.supportMultipleCommunities())
        {
            Timber.e("Begin Sign In invoked from a single-tenant application!")
            return
        }

        if (network.isSSO()) OnboardingNavigator.flow(200).signInSso(true).show()
        else OnboardingNavigator.flow(200).signInEmail(true).show()
    }

    @JvmStatic
    fun beginAddNetwork(invokedFromDrawer: Boolean)
    {
        Timber.d("Beginning Add Network Flow...")
        if (!Config.supportMultipleCommunities())
        {
            Timber.e("Begin Add Network invoked from a single-tenant application!")
            return
        }

        // Opens the chooser under flow 12 and passes the caller's invokedFromDrawer flag through;
        // flows 10, 11, 12 and 301 are the sources most branchFlow targets accept.
        OnboardingNavigator.flow(12).chooser(true, invokedFromDrawer).show()
    }

    @JvmStatic
    fun beginCreateNetwork()
    {
        Timber.d("Beginning Create Network Flow...")
        if (!Config.supportMultipleCommunities())
        {
            Timber.e("Begin Create Network invoked from a single-tenant application!")
            return
        }

        // Flow 13 starts at the name screen. continueFlow then takes it through credentials (200),
        // creator categories (201), network name (300), registration (301), feed load (1030) and
        // finish (2000).
        OnboardingNavigator.flow(13).signUpName(true).show()
    }

    @JvmStatic
    fun beginNetworkOnboarding()
    {
        Timber.d("Beginning Load Network Flow...")
        if (!AppSession.hasIntermediateNetwork)
        {
            Timber.e("Begin Load Network invoked without having an intermediate network set!")
            return
        }

        if (!Config.supportMultipleCommunities())
        {
            Timber.e("Begin Add Network invoked from a single-tenant application!")
            return
        }

        // The checks run in this order. A paid network goes to sign-up when the credentials can
        // skip payment and to plan selection otherwise. A network that is neither private nor
        // secret reroutes through beginSignUp. A private or secret network goes to sign-up only
        // with an invite token, and otherwise to the About Network screen.
        if (network.isPaid())
        {
            if (userCredentials.canSkipPayment())
            {
                Timber.d("Network is Paid, but Skip Payment Enabled. Showing Sign Up...")
                OnboardingNavigator.flow(100).signUpName(true).show()
            }
            else
            {
                Timber.d("Network is Paid. Showing Plan Selection...")
                OnboardingNavigator.flow(100).planSelection(true).show()
            }
        }
        else if (!network.isPrivate() && !network.isSecret())
        {
            Timber.d("Re-routing to Begin Sign Up...")
            // beginSignUp may in turn reroute to beginSignIn when canSignUpToNetwork is false for
            // this network.
            beginSignUp()
        }
        else if (userCredentials.hasInviteToken())
        {
            Timber.d("Network is Private/Secret, but user has an Invite Token. Showing Sign up...")
            OnboardingNavigator.flow(100).signUpName(true).show()
        }
        else
        {
            Timber.d("Network is Private/Secret. Showing About Network UI...")
            FragmentNavigator.showFragment(AboutNetworkFragment.create(false, false))
        }
    }

    /**
     * Begins the request access flow for the intermediate network.
     *
     * @param onComplete a callback flag to indicate the result of the "ask to join" request
     * @param relaunchWithDone (optional) whether onboarding is relaunched when the flow finishes, instead of returning to the current fragment.
     */
    @JvmStatic
    @JvmOverloads
    fun beginRequestAccess(onComplete: MNConsumer<Boolean>, relaunchWithDone: Boolean = false)
    {
        Timber.d("Beginning Request Access Flow...")
        if (!AppSession.hasIntermediateNetwork)
        {
            Timber.e("Begin Request Access invoked without having an intermediate network set!")
            return
        }

        // A request already pending for this network id shows a prompt instead of fetching
        // questions. Cancel reports false to onComplete, and request again clears the pending
        // record and runs this method again.
        if (AppConfig.hasPendingAccessRequest(network.id))
        {
            DialogUtil.showInfo(
                    getString(R.string.error_access_pending),
                    getString(R.string.request_access_approval_instruction),
                    ActionWithTitle(R.string.cancel) { onPendingRequestCancelled(onComplete) },
                    ActionWithTitle(R.string.request_again) { restartRequestAccess(onComplete, relaunchWithDone) }
            )

            return
        }

        // Questions are fetched before any screen opens. On success the return point is marked and
        // flow 20 starts; on failure the error is shown and onComplete receives false.
        userCredentials.fetchRequestAccessQuestions(
                { onRequestAccessQuestionsFetched(relaunchWithDone, onComplete) },
                { onRequestAccessQuestionsError(onComplete, it) }
        )
    }

    private fun onPendingRequestCancelled(onComplete: MNConsumer<Boolean>)
    {
        Timber.d("User Cancelled 'Has Pending Request' Prompt")
        MNCallback.safeInvoke(onComplete, false)
    }

    private fun restartRequestAccess(onComplete: MNConsumer<Boolean>,
                                     relaunchWithDone: Boolean)
    {
        Timber.d("User Re-Requesting from Pending Request Prompt")
        // Removing the pending record first is what lets the recursive beginRequestAccess call get
        // past the pending check instead of showing the same prompt again.
        AppConfig.removePendingAccessRequest(network.id)
        beginRequestAccess(onComplete, relaunchWithDone)
    }

    private fun onRequestAccessQuestionsFetched(relaunchWithDone: Boolean, onComplete: MNConsumer<Boolean>)
    {
        Timber.d("Fetched ${userCredentials.requestAccessQuestions.size} Request Access Questions")

        // relaunchWithDone decides how screen 152 of flow 20 ends. An empty mark makes
        // continueFlow call beginRelaunch; a recorded tag of the current fragment makes it pop
        // back to that fragment.
        if (relaunchWithDone)
        {
            Timber.d("Request Access Flow Starting with Post-Relaunch...")
            markedFragmentTag = ""
        }
        else
        {
            markedFragmentTag = FragmentNavigator.getFragmentTag(FragmentNavigator.getCurrentFragmentNonDialog())
            Timber.d("Request Access Flow Starting with Flow Restoration (To: $markedFragmentTag)")
        }

        // onComplete is handed to the show call of the first flow-20 screen, and continueFlow then
        // moves flow 20 through screens 200, 150, 151 and 152.
        OnboardingNavigator.flow(20).signUpName(true).show(onComplete)
    }

    private fun onRequestAccessQuestionsError(onComplete: MNConsumer<Boolean>, error: CommandError)
    {
        Timber.w("Could not fetch Request Access Questions: ${error.message}")
        DialogUtil.showError(error)
        MNCallback.safeInvoke(onComplete, false)
    }

    @JvmStatic
    fun launchPlanAbout(onResult: MNConsumer<Boolean>,
                        bundle: BundleThinData)
    {
        Timber.d("Launching Plan About UI...")
        // Only external bundles open the plan-about UI; any other bundle is reported as true at
        // once, so the caller carries on as if nothing blocked it.
        if (!bundle.isExternalBundle())
        {
            Timber.w("Launch Plan About invoked with a non-external bundle type!")
            MNCallback.safeInvoke(onResult, true)
            return
        }

        // Both the error handler and the dismiss handler end by reporting to onResult, through
        // onPlanAboutError and onPlanAboutDismissed.
        PlanAboutLauncher.forBundle(bundle)
                .withErrorHandler { onPlanAboutError(onResult, it) }
                .withDismissHandler { onPlanAboutDismissed(onResult, it) }
                .go()
    }

    private fun onPlanAboutError(onResult: MNConsumer<Boolean>, it: CommandError)
    {
        DialogUtil.showError(it)
        // Calls accept directly, while the other paths in this object report through
        // MNCallback.safeInvoke.
        onResult.accept(false)
    }

    private fun onPlanAboutDismissed(onResult: MNConsumer<Boolean>,
                                     intent: Intent)
    {
        // The extras are checked in order and the first true one wins. A successful plan choice
        // continues the current flow with onResult; an alternate user reports true and branches to
        // flow 200; a sign-out request hands onResult to App.signOut; anything else reports true.
        when
        {
            intent.getBooleanExtra("Key::choose_plan_success", false) -> continueFlow(onResult)
            intent.getBooleanExtra("Key::alternate_user", false)      ->
            {
                MNCallback.safeInvoke(onResult, true)
                branchFlow(200)
            }
            intent.getBooleanExtra("Key::sign_out_user", false)       ->
            {
                App.signOut(FragmentNavigator.getCurrentFragment(), onResult)
            }
            else                                                      -> MNCallback.safeInvoke(onResult, true)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun beginNetworkLoad(originFlow: Int = 200)
    {
        Timber.d("Beginning Network Load Flow...")

        // Unlike most begin methods this needs the current network, not the intermediate one. The
        // flow defaults to 200 when the caller gives none.
        if (!AppSession.hasCurrentNetwork)
        {
            Timber.e("Begin Network Load invoked without having a current network set!")
            return
        }

        OnboardingNavigator.flow(originFlow).feedLoad().show()
    }

    @JvmStatic
    fun beginPlanReselection()
    {
        Timber.d("Beginning Plan Reselection Flow...")
        // Valid only on screen 1010. The new screen keeps the current flow number, so a later
        // continueFlow resolves its steps within that same flow.
        if (getCurrentScreen() != 1010)
        {
            Timber.e("Plan Reselection Flow attempted start from outside Payment UI")
            return
        }

        OnboardingNavigator.flow(getCurrentFlow()).planReselection().show()
    }

    @JvmStatic
    fun beginPlanInvalid()
    {
        Timber.d("Beginning Plan Invalid Flow...")
        // Same guard as beginPlanReselection: it works only from screen 1010 and keeps the current
        // flow number.
        if (getCurrentScreen() != 1010)
        {
            Timber.e("Plan Invalid Flow attempted start from outside Payment UI")
            return
        }

        OnboardingNavigator.flow(getCurrentFlow()).planSelectionInvalid().show()
    }

    @JvmStatic
    fun beginPaymentRecovery()
    {
        Timber.d("Beginning Payment Recovery Flow...")
        // Has no guard and always uses flow 200, whatever flow is active or even when onboarding
        // is not showing.
        OnboardingNavigator.flow(200).planSelectionRecovery().show()
    }
    //endregion

    //region Account Actions
    @JvmStatic
    fun beginAccountBroken()
    {
        Timber.d("Beginning Account Action - Broken Account Terminal Flow...")

        // Each account action in this region shares this guard on a current network and opens its
        // screen under flow 200.
        if (!AppSession.hasCurrentNetwork)
        {
            Timber.e("Begin Account Broken invoked without having a current network set!")
            return
        }

        OnboardingNavigator.flow(200).accountBroken().show()
    }

    @JvmStatic
    fun beginAccountRemoved()
    {
        Timber.d("Beginning Account Action - Removed Account Recovery Flow...")

        if (!AppSession.hasCurrentNetwork)
        {
            Timber.e("Begin Account Removed invoked without having a current network set!")
            return
        }

        OnboardingNavigator.flow(200).accountRemoved().show()
    }

    @JvmStatic
    fun beginAccountBanned()
    {
        Timber.d("Beginning Account Action - Banned Account Terminal Flow...")

        if (!AppSession.hasCurrentNetwork)
        {
            Timber.e("Begin Account Banned invoked without having a current network set!")
            return
        }

        OnboardingNavigator.flow(200).accountBanned().show()
    }

    /**
     * Shows the half account recovery screen.
     */
    @JvmStatic
    fun beginAccountIncomplete()
    {
        Timber.d("Beginning Account Action - Half Account Recovery Flow...")

        if (!AppSession.hasCurrentNetwork)
        {
            Timber.e("Begin Account Incomplete invoked without having a current network set!")
            return
        }

        OnboardingNavigator.flow(200).accountIncomplete().show()
    }
    //endregion

    //region Continue Flow
    @JvmStatic
    @JvmOverloads
    fun continueFlow(onSuccess: MNAction = MNAction { },
                     onError: MNConsumer<CommandError> = MNConsumer { })
    {
        // Flow and screen are read once from the top fragment, and the nested when picks the next
        // step from that pair. The same screen code can mean different steps: screen 200 opens
        // credentials in flows 13 and 100 but request access in flow 20.
        val flow = getCurrentFlow()
        val screen = getCurrentScreen()
        Timber.d("Continuing Onboarding Flow $flow, Screen $screen")

        when (flow)
        {
            10 ->
            {
                when (screen)
                {
                    // In flow 10, screens 1000 and 1001 both start payment, which goes to the
                    // authenticated flow instead when an invite token allows skipping payment.
                    1000,
                    1001 -> startPaymentFlow(flow, onSuccess, onError)
                    1010 -> OnboardingNavigator.flow(flow).paymentSuccess().show(onSuccess)
                    1030 -> OnboardingNavigator.flow(flow).feedLoad().show(onSuccess)
                    1100 -> startAuthenticatedFlow(flow, onSuccess, onError)
                    // Screen 2000 calls finishOnboarding, which clears the model data and launches
                    // the app core; neither onSuccess nor onError is called on this path.
                    2000 -> finishOnboarding()
                    else ->
                    {
                        // Any screen missing from a flow's table reports a bad-onboarding-state
                        // error through onError instead of navigating.
                        onUnsupportedFlow(onError)
                    }
                }
            }
            13 ->
            {
                when (screen)
                {
                    200 ->
                    {
                        OnboardingNavigator.flow(flow).signUpCredentials().show(onSuccess)
                    }
                    201 ->
                    {
                        Timber.d("Fetching Creator Categories...")
                        // Categories are fetched before the category screen is shown; a failed
                        // fetch goes straight to onError and nothing is shown.
                        networkRegistration.fetchCreatorCategories(
                                { showNetworkCategory(flow, onSuccess) },
                                onError
                        )
                    }
                    300 ->
                    {
                        OnboardingNavigator.flow(flow).networkName().show(onSuccess)
                    }
                    301 ->
                    {
                        Timber.d("Registering New Network: ${networkRegistration.name}")
                        // Registration uses both shared models. On success the authenticated flow
                        // starts under flow 13; on failure the original error goes to onError.
                        AppSession.createNetwork(
                                FragmentNavigator.getCurrentFragment(),
                                userCredentials,
                                networkRegistration
                        ) { onNetworkRegistered(flow, onSuccess, onError, it) }
                    }
                    1030 ->
                    {
                        OnboardingNavigator.flow(flow).feedLoad().show(onSuccess)
                    }
                    2000 -> finishOnboarding()
                    else ->
                    {
                        onUnsupportedFlow(onError)
                    }
                }
            }
            20 ->
            {
                when (screen)
                {
                    200 ->
                    {
                        OnboardingNavigator.flow(flow).signUpRequestAccess().show(onSuccess)
                    }
                    150 ->
                    {
                        // Screen 150 starts the question sequence at index 0 when there are
                        // questions, and otherwise goes straight to the send-request screen.
                        if (userCredentials.hasRequestAccessQuestions())
                        {
                            OnboardingNavigator.flow(flow).signUpRequestAccessQuestion(0).show(onSuccess)
                        }
                        else
                        {
                            OnboardingNavigator.flow(flow).signUpSendRequestAccess().show(onSuccess)
                        }
                    }
                    151 ->
                    {
                        // Example: with requestAccessQuestionIndex 1 and
                        // hasMoreRequestAccessQuestions(1) true, question 2 opens next; once it
                        // returns false, the send-request screen follows.
                        val currentIndex = userCredentials.requestAccessQuestionIndex

                        if (userCredentials.hasMoreRequestAccessQuestions(currentIndex))
                        {
                            OnboardingNavigator.flow(flow).signUpRequestAccessQuestion(currentIndex + 1).show(onSuccess)
                        }
                        else
                        {
                            OnboardingNavigator.flow(flow).signUpSendRequestAccess().show(onSuccess)
                        }
                    }
                    152 ->
                    {
                        Timber.d("Request Access Flow Finished...")
                        when
                        {
                            // pop(true) returns to the tag recorded in
                            // onRequestAccessQuestionsFetched and then clears both the mark and
                            // the model data.
                            hasMarkedFragment -> { Timber.d("...popping back to previous flow."); pop(true) }
                            else              -> { Timber.d("...relaunching Onboarding."); beginRelaunch() }
                        }
                    }
                    else ->
                    {
                        onUnsupportedFlow(onError)
                    }
                }
            }
            100 ->
            {
                when (screen)
                {
                    200 ->
                    {
                        OnboardingNavigator.flow(flow).signUpCredentials().show(onSuccess)
                    }
                    201 ->
                    {
                        // Screen 201 of flow 100 performs the sign-up itself, and onSignUpResult
                        // then chooses between payment and the authenticated flow.
                        startSignUp(flow, screen, onSuccess, onError)
                    }
                    1000 ->
                    {
                        // Screen 1000 moves on to the name screen in flow 100, while in flows 10
                        // and 200 the same screen starts payment.
                        OnboardingNavigator.flow(flow).signUpName(true).show(onSuccess)
                    }
                    1001 ->
                    {
                        startPaymentFlow(flow, onSuccess, onError)
                    }
                    1010 ->
                    {
                        OnboardingNavigator.flow(flow).paymentSuccess().show(onSuccess)
                    }
                    1030 ->
                    {
                        OnboardingNavigator.flow(flow).feedLoad().show(onSuccess)
                    }
                    1100 ->
                    {
                        startAuthenticatedFlow(flow, onSuccess, onError)
                    }
                    2000 -> finishOnboarding()
                    else ->
                    {
                        onUnsupportedFlow(onError)
                    }
                }
            }
            200 ->
            {
                when (screen)
                {
                    1000,
                    1001 -> startPaymentFlow(flow, onSuccess, onError)
                    1010 -> OnboardingNavigator.flow(flow).paymentSuccess().show(onSuccess)
                    1030 -> OnboardingNavigator.flow(flow).feedLoad().show(onSuccess)
                    1100 ->
                    {
                        // In flow 200, screen 1100 opens location-or-feed-load directly, while
                        // flows 10 and 100 first run session validation through
                        // startAuthenticatedFlow.
                        OnboardingNavigator.flow(flow).locationOrFeedLoad().show(onSuccess)
                    }
                    1200 ->
                    {
                        // Screen 1200 signs in with the stored credentials and runs the
                        // authenticated flow on success; flow 210 makes the same call but goes to
                        // feed load instead.
                        AppSession.intermediateSignIn(
                                FragmentNavigator.getCurrentFragment(),
                                userCredentials
                        ) { onIntermediateSignInResult(flow, onSuccess, onError, it) }
                    }
                    2000 -> finishOnboarding()
                    9001 ->
                    {
                        Timber.d("Starting Membership Restoration...")
                        // Screen 9001 restores membership first and only then runs the
                        // authenticated flow; a restore failure goes to onError.
                        AppSession.restoreUserMembership(
                                FragmentNavigator.getCurrentFragment(),
                                { onMembershipRestored(flow, onSuccess, onError) },
                                onError
                        )
                    }
                    100,
                    102 ->
                    {
                        // Screens 100 and 102 sign in straight away. Screen 101 first runs SSO
                        // authorization against the network's authentication URL and then signs in
                        // under the same flow and screen.
                        startSignIn(flow, screen, onSuccess, onError)
                    }
                    101 ->
                    {
                        Timber.d("Attempting SSO Authorization...")
                        AppSession.authorizeSso(
                                userCredentials,
                                getString(R.string.sign_in),
                                network.ssoAuthenticationUrl,
                                { onSsoAuthorized(flow, screen, onSuccess, onError) },
                                onError
                        )
                    }
                    else ->
                    {
                        onUnsupportedFlow(onError)
                    }
                }
            }
            210 ->
            {
                when (screen)
                {
                    // Flow 210 handles three screens: confirm email (110), sign-in through
                    // onRecoverySignInResult (1200) and finish (2000).
                    110 -> OnboardingNavigator.flow(flow).confirmEmail().show(onSuccess)
                    1200 ->
                    {
                        AppSession.intermediateSignIn(
                                FragmentNavigator.getCurrentFragment(),
                                userCredentials
                        ) { onRecoverySignInResult(flow, onSuccess, onError, it) }
                    }
                    2000 -> finishOnboarding()
                    else ->
                    {
                        onUnsupportedFlow(onError)
                    }
                }
            }
            // Flows 301 and 310 each accept a single screen, which opens network search and the
            // send-networks-list screen respectively.
            301 ->
            {
                when (screen)
                {
                    500 ->
                    {
                        OnboardingNavigator.flow(flow).networkSearch().show(onSuccess)
                    }
                    else ->
                    {
                        onUnsupportedFlow(onError)
                    }
                }
            }
            310 ->
            {
                when (screen)
                {
                    550 ->
                    {
                        OnboardingNavigator.flow(flow).sendNetworksList().show(onSuccess)
                    }
                    else ->
                    {
                        onUnsupportedFlow(onError)
                    }
                }
            }
            else ->
            {
                onUnsupportedFlow(onError)
            }
        }
    }

    private fun showNetworkCategory(flow: Int, onSuccess: MNAction)
    {
        Timber.d("Creator Categories Fetched!")
        OnboardingNavigator.flow(flow).networkCategory().show(onSuccess)
    }

    private fun onNetworkRegistered(flow: Int,
                                    onSuccess: MNAction,
                                    onError: MNConsumer<CommandError>,
                                    result: AppSessionResult)
    {
        // On failure only result.originalError is passed on; the authenticated flow then starts
        // only for a successful registration.
        if (result.isSuccess)
        {
            Timber.d("Network Registration Successful!")
            startAuthenticatedFlow(flow, onSuccess, onError)
        }
        else
        {
            Timber.w("Network Registration Failed: ${result.originalError.message}")
            MNCallback.safeInvoke(onError, result.originalError)
        }
    }

    private fun onSsoAuthorized(flow: Int, screen: Int, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("SSO Authorized!")
        startSignIn(flow, screen, onSuccess, onError)
    }

    private fun onMembershipRestored(flow: Int, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Restored Membership!")
        startAuthenticatedFlow(flow, onSuccess, onError)
    }

    private fun onIntermediateSignInResult(flow: Int,
                                           onSuccess: MNAction,
                                           onError: MNConsumer<CommandError>,
                                           result: AppSessionResult)
    {
        if (result.isSuccess)
        {
            startAuthenticatedFlow(flow, onSuccess, onError)
        }
        else
        {
            MNCallback.safeInvoke(onError, result.originalError)
        }
    }

    private fun onRecoverySignInResult(flow: Int,
                                       onSuccess: MNAction,
                                       onError: MNConsumer<CommandError>,
                                       result: AppSessionResult)
    {
        if (result.isSuccess)
        {
            // Unlike onIntermediateSignInResult, a successful sign-in here skips session
            // validation and opens feed load directly.
            OnboardingNavigator.flow(flow).feedLoad().show(onSuccess)
        }
        else
        {
            MNCallback.safeInvoke(onError, result.originalError)
        }
    }

    @JvmStatic
    fun continueFlow(onResult: MNConsumer<Boolean>)
    {
        // Adapts the two-callback form for callers that want a Boolean: success reports true, and
        // any CommandError is logged and reports false. Paths that call neither callback, such as
        // screen 2000, leave onResult uncalled.
        continueFlow(
                { onContinueFlowSuccess(onResult) },
                { onContinueFlowError(onResult, it) }
        )
    }

    private fun onContinueFlowSuccess(onResult: MNConsumer<Boolean>)
    {
        Timber.d("Continue Flow Success")
        MNCallback.safeInvoke(onResult, true)
    }

    private fun onContinueFlowError(onResult: MNConsumer<Boolean>,
                                    error: CommandError)
    {
        Timber.e("Error during Continue Flow: ${error.message}")
        MNCallback.safeInvoke(onResult, false)
    }
    //endregion

    //region Branch Flow
    @JvmStatic
    fun branchFlow(newFlow: Int)
    {
        // The source flow and screen are captured before navigating, so the social and SSO
        // callbacks below sign in or sign up under the flow the branch started from, not the
        // target flow.
        val flow = getCurrentFlow()
        val screen = getCurrentScreen()
        Timber.d("Branching Onboarding Flow $flow to $newFlow from screen $screen")

        // Each target first checks the source flow with isBranchAllowed, which logs and blocks
        // sources not listed. For example, branching to 210 works only from flow 200.
        when(newFlow)
        {
            13 ->
            {
                if (!isBranchAllowed(10, 11, 12, 301)) return

                // When network creation is disabled, an info dialog offers the Play Store page
                // instead of opening flow 13.
                if (AppConfig.isCreateNetworkDisabled)
                {
                    Timber.w("Branch Blocked! Network creation is disabled!")
                    val dialog = SmallDialog()
                    val string = StringUtil.getString(R.string.to_create_network_update_app)
                    DialogUtil.showInfo(string, "",
                            ActionWithTitle(R.string.cancel) { dialog.dismiss() },
                            ActionWithTitle(R.string.update) { AppUtil.launchPlayStorePage() }
                    )
                }
                else
                {
                    OnboardingNavigator.flow(newFlow).signUpName(true).show()
                }
            }
            210 ->
            {
                if (!isBranchAllowed(200)) return
                OnboardingNavigator.flow(newFlow).forgotPassword().show()
            }
            310 ->
            {
                if (!isBranchAllowed(10, 11, 12, 301)) return
                OnboardingNavigator.flow(newFlow).requestNetworksList().show()
            }
            300 ->
            {
                if (!isBranchAllowed(10, 11, 12, 301)) return

                Timber.d("Fetching Network Gallery...")
                LoadingDialog.showDark()
                // A dark loading dialog covers the gallery request, and both the success handler
                // and the error handler close it.
                NetworkPresenter.getCommunityGallery(
                        FragmentNavigator.getCurrentFragment(),
                        { onNetworkGalleryFetched(newFlow, it) },
                        { onNetworkGalleryError(it) }
                )
            }
            301 ->
            {
                if (!isBranchAllowed(300, 301)) return
                OnboardingNavigator.flow(newFlow).networkSearch().show()
            }
            100 ->
            {
                // This returns when the source flow is unexpected or sign-up is not allowed; in
                // every other case it continues to sign-up.
                if (!isBranchAllowed(10, 200) || !canSignUpToNetwork(network)) return

                // A paid network without a chosen bundle and plan starts at plan selection;
                // otherwise sign-up begins at the name screen.
                if (network.isPaid() && !userCredentials.hasBundleAndPlan())
                {
                    OnboardingNavigator.flow(newFlow).planSelection(true).show()
                }
                else
                {
                    OnboardingNavigator.flow(newFlow).signUpName(true).show()
                }
            }
            101 ->
            {
                if (!isBranchAllowed(200)) return

                Timber.d("Attempting SSO Registration...")
                LoadingDialog.showDark()
                // Registration passes the registration URL, while sign-in at screen 101 passes the
                // authentication URL. On success, onSsoRegistered signs up under the captured
                // source flow.
                AppSession.authorizeSso(
                        userCredentials,
                        getString(R.string.sign_up),
                        network.ssoRegistrationUrl,
                        { onSsoRegistered(flow, screen) },
                        { onSsoRegisterError(it) }
                )
            }
            102 ->
            {
                // Facebook, LinkedIn and Google registration (102 to 104) are allowed from flows
                // 10, 100 and 13. Each shows the loading dialog that its callbacks close.
                if (!isBranchAllowed(10, 100, 13)) return

                Timber.d("Attempting Facebook Registration...")
                LoadingDialog.showDark()
                AppSession.authorizeFacebook(
                        userCredentials,
                        { onFacebookRegistered(flow, screen) },
                        { onFacebookRegistrationError(it) }
                )
            }
            103 ->
            {
                if (!isBranchAllowed(10, 100, 13)) return

                Timber.d("Attempting LinkedIn Registration...")
                LoadingDialog.showDark()
                AppSession.authorizeLinkedIn(
                        userCredentials,
                        { onLinkedInRegistered(flow, screen) },
                        { onLinkedInRegistrationError(it) }
                )
            }
            104 ->
            {
                if (!isBranchAllowed(10, 100, 13)) return

                Timber.d("Attempting Google Registration...")
                LoadingDialog.showDark()
                AppSession.authorizeGoogle(
                        userCredentials,
                        { onGoogleRegistered(flow, screen) },
                        { onGoogleRegistrationError(it) }
                )
            }
            200 ->
            {
                if (!isBranchAllowed(10, 100, 300, 301, 20)) return

                if (network.isSSO()) OnboardingNavigator.flow(newFlow).signInSso(true).show()
                else OnboardingNavigator.flow(newFlow).signInEmail(true).show()
            }
            201 ->
            {
                // Social sign-in targets 201 to 203 are allowed only from flow 200 and sign in
                // under the captured flow on success. Their completion handlers close the loading
                // dialog and show any sign-in error.
                if (!isBranchAllowed(200)) return

                Timber.d("Attempting Facebook Authorization...")
                AppSession.authorizeFacebook(
                        userCredentials,
                        { onFacebookAuthorized(flow, screen) },
                        { onFacebookAuthError(it) }
                )
            }
            202 ->
            {
                if (!isBranchAllowed(200)) return

                Timber.d("Attempting LinkedIn Authorization...")
                AppSession.authorizeLinkedIn(
                        userCredentials,
                        { onLinkedInAuthorized(flow, screen) },
                        { onLinkedInAuthError(it) }
                )
            }
            203 ->
            {
                if (!isBranchAllowed(200)) return

                Timber.d("Attempting Google Authorization...")
                AppSession.authorizeGoogle(
                        userCredentials,
                        { onGoogleAuthorized(flow, screen) },
                        { onGoogleAuthError(it) }
                )
            }
            else -> Timber.e("Branch from Onboarding Flow $flow on Screen $screen Not Supported!")
        }
    }

    private fun onNetworkGalleryFetched(newFlow: Int, data: CommunityGalleryData)
    {
        Timber.d("Network Gallery Fetched!")
        // The loading dialog opened in branchFlow is closed before the discovery screen opens, and
        // the fetched gallery is passed to it under the target flow.
        LoadingDialog.close()
        OnboardingNavigator.flow(newFlow).networkDiscovery(data).show()
    }

    private fun onNetworkGalleryError(error: CommandError)
    {
        Timber.w("Failed to fetch network gallery: ${error.message}")
        LoadingDialog.close()
        DialogUtil.showError(error)
    }

    private fun onFacebookAuthorized(flow: Int, screen: Int)
    {
        Timber.d("Facebook Authorized!")
        // The onSuccess and onError passed to startSignIn both close the loading dialog, and the
        // error path also shows the CommandError.
        startSignIn(flow, screen,
                    { closeLoadingAfterFacebookAuth() },
                    { onFacebookRegisterCloseError(it) }
        )
    }

    private fun closeLoadingAfterFacebookAuth()
    {
        LoadingDialog.close()
    }

    private fun onFacebookRegisterCloseError(it: CommandError)
    {
        LoadingDialog.close()
        DialogUtil.showError(it)
    }

    private fun onFacebookAuthError(it: CommandError)
    {
        Timber.w("Facebook Authorization Failed: ${it.message}")
        LoadingDialog.close()
        // Authorization errors with code 19 are only logged and dismiss the loading dialog; every
        // other code is also shown in an error dialog. The LinkedIn and Google handlers below
        // follow the same rule.
        if (!it.isCode(19)) DialogUtil.showError(it)
    }

    private fun onLinkedInAuthorized(flow: Int, screen: Int)
    {
        Timber.d("LinkedIn Authorized!")
        startSignIn(flow, screen,
                    { closeLoadingAfterLinkedInAuth() },
                    { onLinkedInAuthCloseError(it) }
        )
    }

    private fun closeLoadingAfterLinkedInAuth()
    {
        LoadingDialog.close()
    }

    private fun onLinkedInAuthCloseError(it: CommandError)
    {
        LoadingDialog.close()
        DialogUtil.showError(it)
    }

    private fun onLinkedInAuthError(it: CommandError)
    {
        Timber.w("LinkedIn Authorization Failed: ${it.message}")
        LoadingDialog.close()
        if (!it.isCode(19)) DialogUtil.showError(it)
    }

    private fun onGoogleAuthorized(flow: Int, screen: Int)
    {
        Timber.d("Google Authorized!")
        startSignIn(flow, screen,
                    { closeLoadingAfterGoogleAuth() },
                    { onGoogleAuthCloseError(it) }
        )
    }

    private fun closeLoadingAfterGoogleAuth()
    {
        LoadingDialog.close()
    }

    private fun onGoogleAuthCloseError(it: CommandError)
    {
        LoadingDialog.close()
        DialogUtil.showError(it)
    }

    private fun onGoogleAuthError(it: CommandError)
    {
        Timber.w("Google Authorization Failed: ${it.message}")
        LoadingDialog.close()
        if (!it.isCode(19)) DialogUtil.showError(it)
    }

    private fun onSsoRegistered(flow: Int, screen: Int)
    {
        Timber.d("SSO Registered!")
        // Sign-up runs under the flow and screen captured when branchFlow started, and both
        // outcomes close the loading dialog.
        startSignUp(flow, screen,
                    { closeLoadingAfterSsoRegister() },
                    { onSsoRegisterCloseError(it) }
        )
    }

    private fun closeLoadingAfterSsoRegister()
    {
        LoadingDialog.close()
    }

    // Like the other close-error handlers, this one closes the loading dialog.
    private fun onSsoRegisterCloseError(it: CommandError)
    {
        LoadingDialog.close()
        DialogUtil.showError(it)
    }

    private fun onSsoRegisterError(it: CommandError)
    {
        Timber.w("SSO Registration Failed: ${it.message}")
        LoadingDialog.close()
        // Unlike the social authorization error handlers, this shows every SSO registration error,
        // with no exception for code 19.
        DialogUtil.showError(it)
    }

    private fun onFacebookRegistered(flow: Int, screen: Int)
    {
        Timber.d("Facebook Registered!")
        // In flow 13 a successful social registration goes to creator categories instead of
        // signing up. The loading dialog is shown again for the fetch and closed by the category
        // screen's show callback, or by the error handler.
        if (flow == 13)
        {
            Timber.d("Fetching Network Categories...")
            LoadingDialog.showDark()
            networkRegistration.fetchCreatorCategories(
                    { showFacebookCategories(flow) },
                    { onFacebookCategoriesError(it) }
            )
        } else
        {
            // Outside flow 13 the captured flow and screen drive a normal sign-up, and
            // onSignUpResult then decides between payment and the authenticated flow.
            startSignUp(flow, screen,
                        { closeLoadingAfterFacebookRegister() },
                        { onFacebookRegisterError(it) }
            )
        }
    }

    private fun showFacebookCategories(flow: Int)
    {
        Timber.d("Creator Categories Fetched!")
        OnboardingNavigator.flow(flow).networkCategory().show(
                MNAction { closeLoadingAfterFacebookCategories() }
        )
    }

    private fun closeLoadingAfterFacebookCategories()
    {
        LoadingDialog.close()
    }

    private fun onFacebookCategoriesError(it: CommandError)
    {
        Timber.w("Failed to fetch Creator Categories: ${it.message}")
        LoadingDialog.close()
        DialogUtil.showError(it)
    }

    private fun closeLoadingAfterFacebookRegister()
    {
        LoadingDialog.close()
    }

    private fun onFacebookRegisterError(it: CommandError)
    {
        LoadingDialog.close()
        DialogUtil.showError(it)
    }

    private fun onFacebookRegistrationError(it: CommandError)
    {
        Timber.w("Facebook Registration Failed: ${it.message}")
        LoadingDialog.close()
        if (!it.isCode(19)) DialogUtil.showError(it)
    }

    private fun onLinkedInRegistered(flow: Int, screen: Int)
    {
        Timber.d("LinkedIn Registered!")
        // Same split as onFacebookRegistered: flow 13 fetches creator categories, and any other
        // source flow signs up directly.
        if (flow == 13)
        {
            Timber.d("Fetching Network Categories...")
            LoadingDialog.showDark()
            networkRegistration.fetchCreatorCategories(
                    { showLinkedInCategories(flow) },
                    { onLinkedInCategoriesError(it) }
            )
        } else
        {
            startSignUp(flow, screen,
                        { closeLoadingAfterLinkedInRegister() },
                        { onLinkedInRegisterCloseError(it) }
            )
        }
    }

    private fun showLinkedInCategories(flow: Int)
    {
        Timber.d("Creator Categories Fetched!")
        OnboardingNavigator.flow(flow).networkCategory().show(
                MNAction { closeLoadingAfterLinkedInCategories() }
        )
    }

    private fun closeLoadingAfterLinkedInCategories()
    {
        LoadingDialog.close()
    }

    private fun onLinkedInCategoriesError(it: CommandError)
    {
        Timber.w("Failed to fetch Creator Categories: ${it.message}")
        LoadingDialog.close()
        DialogUtil.showError(it)
    }

    private fun closeLoadingAfterLinkedInRegister()
    {
        LoadingDialog.close()
    }

    private fun onLinkedInRegisterCloseError(it: CommandError)
    {
        LoadingDialog.close()
        DialogUtil.showError(it)
    }

    private fun onLinkedInRegistrationError(it: CommandError)
    {
        Timber.w("LinkedIn Registration Failed: ${it.message}")
        LoadingDialog.close()
        if (!it.isCode(19)) DialogUtil.showError(it)
    }

    private fun onGoogleRegistered(flow: Int, screen: Int)
    {
        Timber.d("Google Registered!")
        // Same split as the Facebook and LinkedIn handlers, with Google-specific log messages and
        // callbacks.
        if (flow == 13)
        {
            Timber.d("Fetching Network Categories...")
            LoadingDialog.showDark()
            networkRegistration.fetchCreatorCategories(
                    { showGoogleCategories(flow) },
                    { onGoogleCategoriesError(it) }
            )
        } else
        {
            startSignUp(flow, screen,
                        { closeLoadingAfterGoogleRegister() },
                        { onGoogleRegisterCloseError(it) }
            )
        }
    }

    private fun showGoogleCategories(flow: Int)
    {
        Timber.d("Creator Categories Fetched!")
        OnboardingNavigator.flow(flow).networkCategory().show(
                MNAction { closeLoadingAfterGoogleCategories() }
        )
    }

    private fun closeLoadingAfterGoogleCategories()
    {
        LoadingDialog.close()
    }

    private fun onGoogleCategoriesError(it: CommandError)
    {
        Timber.w("Failed to fetch Creator Categories: ${it.message}")
        LoadingDialog.close()
        DialogUtil.showError(it)
    }

    private fun closeLoadingAfterGoogleRegister()
    {
        LoadingDialog.close()
    }

    private fun onGoogleRegisterCloseError(it: CommandError)
    {
        LoadingDialog.close()
        DialogUtil.showError(it)
    }

    private fun onGoogleRegistrationError(it: CommandError)
    {
        Timber.w("Google Registration Failed: ${it.message}")
        LoadingDialog.close()
        if (!it.isCode(19)) DialogUtil.showError(it)
    }
    //endregion

    //region Pop
    @JvmOverloads
    @JvmStatic
    fun pop(toMarkedFragment: Boolean = false)
    {
        Timber.d("Popping Screen ${getCurrentScreen()} in Flow ${getCurrentFlow()}")

        // Computed before anything is popped: true when the fragment beneath is onboarding or
        // absent, or when a mark exists. When it is false, the deferred deep link is cleared
        // before navigating back.
        val popOnboardingFragment = isPreviousFragmentOnboarding() || markedFragmentTag.isNotBlank()
        if (!popOnboardingFragment) DeepLinkManager.clearDeferredLink()

        // A marked pop needs both the request and a non-blank tag; otherwise it is an ordinary
        // back press, even when toMarkedFragment is true.
        if (toMarkedFragment && !markedFragmentTag.isBlank())
        {
            Timber.d("Popping back to marked fragment: $markedFragmentTag")
            FragmentNavigator.popToFragment(markedFragmentTag)
            markedFragmentTag = ""
            clearModelData()
        }
        else
        {
            FragmentNavigator.handleBackPressed()
        }

        if (popOnboardingFragment)
        {
            // getCurrentFlow now reads the fragment left on top after the pop, so the intermediate
            // network and deferred link are cleared only when that fragment belongs to one of the
            // listed flows.
            when (getCurrentFlow())
            {
                10,
                11,
                12,
                13,
                300,
                301,
                310 ->
                {
                    Timber.d("Clearing Intermediate Network...")
                    AppSession.clearIntermediateNetwork()

                    Timber.d("Clearing Deferred Link...")
                    DeepLinkManager.clearDeferredLink()
                }
            }
        }
        else
        {
            // The last onboarding fragment is leaving, so the intermediate network and all model
            // data are dropped.
            Timber.d("Popping last Onboarding Fragment. Terminating Onboarding.")
            AppSession.clearIntermediateNetwork()
            clearModelData()
        }
    }
    //endregion

    //region Internal Routing
    private fun isPaymentRequired(): Boolean
    {
        Timber.d("Checking if payment completion flow required...")
        // A set intermediate network means it has not yet been promoted to current, so the current
        // community's paid status cannot be checked and no payment is required.
        if (AppSession.hasIntermediateNetwork)
        {
            Timber.w("...network has not been promoted to current network yet!")
            return false
        }

        if (!Community.current().isPaid)
        {
            Timber.d("...network is not paid. No payment required.")
            return false
        }

        // A paid current community requires payment only when the current user lacks access to
        // that community's id.
        if (User.current().hasAccessToSpace(Community.current().id))
        {
            Timber.d("...user already has access to the Network! No additional payment required.")
            return false
        }

        Timber.d("...payment required!")
        return true
    }

    /**
     * Starts the payment flow. A user with an invite token that allows skipping payment goes straight to the authenticated flow.
     */
    private fun startPaymentFlow(flow: Int, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Beginning User Payment Flow...")
        // The payment step is wrapped in one action so both non-skip branches run the same code;
        // only an invite token that also passes canSkipPayment bypasses it.
        val action = MNAction { fetchCustomerAndPay(flow, onSuccess) }

        if (userCredentials.hasInviteToken())
        {
            Timber.d("User has invite token. Checking for payment bypass...")
            if (userCredentials.canSkipPayment())
            {
                Timber.d("User can skip payment.")
                startAuthenticatedFlow(flow, onSuccess, onError)
            }
            else
            {
                Timber.d("User can NOT skip payment.")
                action.run()
            }
        }
        else
        {
            action.run()
        }
    }

    private fun fetchCustomerAndPay(flow: Int, onSuccess: MNAction)
    {
        Timber.d("Fetching Saved Customer Data...")
        // The fetched customer data is passed into the payment screen, whose show call receives
        // onSuccess.
        PaymentController.fetchCustomerData {
            OnboardingNavigator.flow(flow).payment(it).show(onSuccess)
        }
    }

    private fun startSignUp(flow: Int, screen: Int, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Attempting Sign Up from Flow $flow on Screen $screen")
        AppSession.intermediateSignUp(
                FragmentNavigator.getCurrentFragment(),
                userCredentials
        ) { onSignUpResult(flow, onSuccess, onError, it) }
    }

    private fun onSignUpResult(flow: Int, onSuccess: MNAction, onError: MNConsumer<CommandError>, result: AppSessionResult)
    {
        if (result.isSuccess)
        {
            Timber.d("Sign Up Success!")
            // After a successful sign-up, payment is started only when isPaymentRequired finds a
            // paid current community that the user cannot yet access.
            if (isPaymentRequired()) startPaymentFlow(flow, onSuccess, onError)
            else startAuthenticatedFlow(flow, onSuccess, onError)
            return
        }

        Timber.w("Sign Up Failed. Routing Error...")
        // Codes 100 and 2 pass the original error to onError. Code 110 instead shows a prompt
        // where both buttons call onSuccess, and the sign-in button also branches to flow 200.
        when (result.errorCode)
        {
            100 ->
            {
                Timber.w("External authorization failed. Bubbling error up...")
                MNCallback.safeInvoke(onError, result.originalError)
            }
            110 ->
            {
                Timber.w("Account already exists. Offering Sign In...")
                val title = StringUtil.getString(R.string.existing_account_title)
                val message = StringUtil.getString(R.string.existing_account_sign_in)
                DialogUtil.showInfo(title, message,
                        ActionWithTitle(R.string.cancel) { MNCallback.safeInvoke(onSuccess) },
                        ActionWithTitle(R.string.sign_in) {
                            MNCallback.safeInvoke(onSuccess)
                            branchFlow(200)
                        }
                )
            }
            2 ->
            {
                Timber.w("Unexpected result from server. Bubbling error up...")
                MNCallback.safeInvoke(onError, result.originalError)
            }
        }
    }

    private fun startSignIn(flow: Int,
                            screen: Int,
                            onSuccess: MNAction,
                            onError: MNConsumer<CommandError>)
    {
        Timber.d("Attempting Sign In from Flow $flow on Screen $screen")
        AppSession.intermediateSignIn(
                FragmentNavigator.getCurrentFragment(),
                userCredentials
        ) { onSignInResult(flow, onSuccess, onError, it) }
    }

    private fun onSignInResult(flow: Int,
                               onSuccess: MNAction,
                               onError: MNConsumer<CommandError>,
                               result: AppSessionResult)
    {
        if (result.isSuccess)
        {
            Timber.d("Sign In Success!")
            startAuthenticatedFlow(flow, onSuccess, onError)
            return
        }

        Timber.w("Sign In Failed. Routing Error...")
        // Codes 140 and 141 open the confirm-email or password screen with onSuccess instead of
        // reporting an error, while 120, 131, 142, 143 and 2 pass the original error on.
        when (result.errorCode)
        {
            120 ->
            {
                Timber.w("Account still unverified. Bubbling error up...")
                MNCallback.safeInvoke(onError, result.originalError)
            }
            131 ->
            {
                Timber.w("Account must exist to sign in. Bubbling error up...")
                MNCallback.safeInvoke(onError, result.originalError)
            }
            140 ->
            {
                Timber.w("Legacy account detected. Routing to Confirm Email UI...")
                OnboardingNavigator.flow(flow).confirmEmail().show(onSuccess)
            }
            141 ->
            {
                Timber.w("Account required password. Routing to Password UI...")
                OnboardingNavigator.flow(flow).signInPassword().show(onSuccess)
            }
            142 ->
            {
                Timber.w("Password was wrong. Bubbling error up...")
                MNCallback.safeInvoke(onError, result.originalError)
            }
            143 ->
            {
                Timber.w("Password wrong too many times. Bubbling error up...")
                MNCallback.safeInvoke(onError, result.originalError)
            }
            130 ->
            {
                Timber.w("Account does not exist...")
                // For code 130, a non-private network offers sign-up: cancel reports the error,
                // and create account calls onSuccess and then branches to flow 100. A private
                // network calls onSuccess and shows About Network.
                if (!network.isPrivate())
                {
                    Timber.w("...offering Sign Up")
                    val title = StringUtil.getString(R.string.no_account_title)
                    val message = StringUtil.getString(R.string.create_account_prompt)
                    DialogUtil.showInfo(title, message,
                            ActionWithTitle(R.string.cancel) { MNCallback.safeInvoke(onError, result.originalError) },
                            ActionWithTitle(R.string.create_account_wrapped) {
                                MNCallback.safeInvoke(onSuccess)
                                branchFlow(100)
                            }
                    )
                }
                else
                {
                    Timber.w("...showing About Network UI")
                    MNCallback.safeInvoke(onSuccess)
                    FragmentNavigator.showFragment(AboutNetworkFragment.create(true, false))
                }
            }
            2 ->
            {
                Timber.w("Unexpected result from server. Bubbling error up...")
                MNCallback.safeInvoke(onError, result.originalError)
            }
        }
    }

    private fun startAuthenticatedFlow(flow: Int, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Beginning User Authenticated Flow...")

        // Without a current network, onError receives a bad-onboarding-state error and session
        // validation is not started.
        if (!AppSession.hasCurrentNetwork)
        {
            Timber.e("Begin User Authenticated invoked without having a current network set!")
            MNCallback.safeInvoke(onError, CommandError.badOnboardingState())
            return
        }

        // Session validation gates the next screen: a true result opens location-or-feed-load with
        // onSuccess, and a false result calls neither callback.
        App.beginSessionValidation { if (it) continueAuthenticatedFlow(flow, onSuccess) }
    }

    private fun continueAuthenticatedFlow(flow: Int, onSuccess: MNAction)
    {
        Timber.d("Continuing to Post Authentication Flow...")
        OnboardingNavigator.flow(flow).locationOrFeedLoad().show(onSuccess)
    }

    private fun finishOnboarding()
    {
        Timber.d("Finishing Onboarding...")
        // Model data is cleared before the hand-off, so nothing entered during onboarding stays in
        // the shared models once the app core launches.
        clearModelData()
        App.launchAppCore(false)
    }
    //endregion

    //region Utils
    private fun clearModelData()
    {
        Timber.v("Clearing Onboarding Model Data...")
        userCredentials.clear()
        networkRegistration.clear()
    }

    private fun isPreviousFragmentOnboarding(): Boolean
    {
        val previousFragment = FragmentNavigator.getPreviousFragmentClassNonDialog()

        return when
        {
            // A missing previous fragment counts as onboarding, so pop does not take its
            // terminating branch in that case.
            previousFragment == null -> true
            // isAssignableFrom also accepts subclasses of either base type, so any onboarding
            // screen deriving from them counts.
            BaseOnboardingFragment::class.java.isAssignableFrom(previousFragment) -> true
            BaseOnboardingLegacyFragment::class.java.isAssignableFrom(previousFragment) -> true
            else -> false
        }
    }

    private fun onUnsupportedFlow(onError: MNConsumer<CommandError>)
    {
        Timber.e("Continue for Onboarding Flow ${getCurrentFlow()} Screen ${getCurrentScreen()} Not Supported!")
        MNCallback.safeInvoke(onError, CommandError.badOnboardingState())
    }

    private fun isBranchAllowed(vararg branchFlows: Int): Boolean
    {
        val flow = getCurrentFlow()
        val screen = getCurrentScreen()

        // Example: from flow 301, isBranchAllowed(10, 11, 12, 301) is true, while
        // isBranchAllowed(200) logs and returns false; outside onboarding the flow is -1, which no
        // list contains.
        if (!branchFlows.contains(flow))
        {
            Timber.e("Branch from Onboarding Flow $flow on Screen $screen Not Supported!")
            return false
        }

        return true
    }
    //endregion

    private fun canSignUpToNetwork(community: Community): Boolean {
        // Sign-up is allowed either through an entry token on a network that accepts token
        // sign-up, or outright when the network allows public sign-up.
        return (userCredentials.hasEntryToken() && community.allowTokenSignUp()) || community.allowPublicSignUp()
    }
}

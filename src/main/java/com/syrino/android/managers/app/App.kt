/*
 * Runs the app's lifecycle as one state machine over the integer currentState, which only setState
 * inside this object can change. Boot goes from initialize to the splash screen, then through an
 * AppConfig fetch, service setup and AppSession init with an optional session restore. bootSession
 * then chooses between session validation plus the main UI and onboarding. The error entry points
 * (session expiry, payment, maintenance, upgrade, connection loss, terminal failure) share a guard
 * that returns at once in state 888 or 999, so the first error screen stays in place. initialFetch
 * and refresh clear an error state and run ordered ChainedExecutor tasks, while network switching,
 * sign out and leaving delegate to AppSession and Onboarding and report through callbacks.
 */
package com.syrino.android.managers.app

import android.content.Intent

import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.AppState
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.presenters.NotificationManager
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.impressions.ImpressionsTracker
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.DateTimeFormat
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.ChainedExecutor
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.utils.ZoomHandler
import com.syrino.android.views.component.generic.HtmlComponent
import com.syrino.android.views.dialogs.SignedOutDialog
import com.syrino.android.views.fragments.MainFragment
import com.syrino.android.views.fragments.bootstrap.SplashFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.fragments.onboarding.OnboardingNavigator
import com.syrino.android.views.fragments.payment.ExpiredSubscriptionPopup
import com.syrino.android.views.fragments.utility.ErrorFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil

import kotlin.system.exitProcess

import net.mediavrog.irr.DefaultRuleEngine

import org.apache.commons.lang3.StringUtils

import timber.log.Timber

/**
 * Controller class that handles overall lifecycle of the Application.
 */
object App
{
    // <editor-fold desc="State">

    @JvmStatic
    @AppState
    var currentState = 0
        // Only setState assigns this, so every transition goes through its log line. The value
        // starts at 0 until initialize sets 1.
        private set

    // Recomputed from currentState on every read. It is true only for 20, which is one of the
    // states initialFetch accepts.
    @JvmStatic
    val isPreNormalState: Boolean
        get() = currentState == 20

    // The value 100 is set by launchAppCore and showExpiredSubscription, and by initialFetch or
    // refresh when they clear an error state before fetching.
    @JvmStatic
    val isNormalState: Boolean
        get() = currentState == 100

    // The value 888 is set by session expiry, payment resolution, maintenance, connection loss and
    // terminal failure. While it holds, each of those entry points logs and returns without
    // showing anything.
    @JvmStatic
    val isErrorState: Boolean
        get() = currentState == 888

    // The value 999 is set only by beginUpgradeRequired and beginCrash. refresh accepts it and
    // resets to 100, but initialFetch rejects it and reports false.
    @JvmStatic
    val isFailedState: Boolean
        get() = currentState == 999

    // </editor-fold>

    // <editor-fold desc="Control Flow">

    /**
     * Performs the initial housekeeping, initializes the global model, and prepares the app
     * startup routine for execution.
     */
    @JvmStatic
    fun initialize()
    {
        Timber.d("Initializing Application...")

        Timber.d("Initial Housekeeping...")
        // Housekeeping runs before AppModel is initialized, and all of this runs synchronously
        // before the state moves to 1.
        SharedPrefUtil.deprecateUnusedFields()
        HtmlComponent.clearCacheAndCookies()
        TimeKeeper.getInstance().markSystemBootDelta()

        Timber.d("Global Model Initialization...")
        AppModel.getInstance().initialize()

        Timber.d("Initialization Complete!")
        // State 1 marks local setup as done. The next transition comes from bootAfterConfig or
        // rebootAfterConfig, which set 2 only after a successful config fetch.
        setState(1)
    }

    /**
     * Launches the splash screen to start the boot sequence.
     */
    @JvmStatic
    fun beginBoot()
    {
        Timber.d("Launching Splash Screen...")
        // Opens the splash through the onboarding navigator with flow 10, the same default flow
        // beginSessionValidation uses. continueBoot expects to be called from this SplashFragment.
        OnboardingNavigator.flow(10).splash(false).show()
    }

    /**
     * Boot the remaining managers owned at the global level and perform critical startup
     * initialization. The result callback reports whether the initialization sequence succeeded.
     */
    @JvmStatic
    fun continueBoot(handler: SubscriptionHandler, onResult: MNConsumer<Boolean>, transitionDelay: Long)
    {
        val ui = FragmentNavigator.getCurrentFragmentNonDialog()
        // A caller other than the splash is only logged. Boot still proceeds, and finishBoot's
        // delayed callback runs on whatever fragment is current.
        if (ui !is SplashFragment)
        {
            Timber.w("Continue Boot invoked from unexpected UI: $ui")
        }

        // The start time is taken before the config fetch. finishBoot therefore counts config,
        // service setup and any session restore against transitionDelay.
        val bootTime = System.currentTimeMillis()

        Timber.d("Starting Boot Initialization (Time: $bootTime)...")

        // Everything else in boot runs asynchronously in bootAfterConfig once AppConfig delivers
        // its result.
        AppConfig.fetch(handler) { bootAfterConfig(handler, onResult, transitionDelay, bootTime, it) }
    }

    /**
     * Continues the boot sequence execution from when the App Config completes its initial fetch.
     */
    private fun bootAfterConfig(
        handler: SubscriptionHandler,
        onResult: MNConsumer<Boolean>,
        transitionDelay: Long,
        bootStartTime: Long,
        configResult: AppConfigResult)
    {
        if (configResult.isSuccess)
        {
            // State 2 is set before the services below are started, so it marks a successful
            // config fetch, not a finished boot.
            setState(2)

            Timber.d("Initializing FCM Token...")
            // FCM, Zoom and the impression tracker are started only on first boot.
            // rebootAfterConfig skips them and reinitializes only the session.
            MBApplication.getMainActivity().initializeFCM()

            Timber.d("Initializing Zoom")
            ZoomHandler.initialize(MBApplication.getMainActivity())

            Timber.d("Initializing Impression Tracker...")
            ImpressionsTracker.getInstance().resume()

            Timber.d("Initializing App Session...")
            // AppSession.initialize needs AppConfig.primaryNetwork, so it can only run after a
            // successful fetch. Its resulting currentState drives the branch below.
            AppSession.initialize(AppConfig.primaryNetwork)

            // Handle session states that allow for boot continuation
            when (AppSession.currentState)
            {
                // Session state 1 restores asynchronously and continues in concludeBoot. State 2
                // reports false and ends in terminal failure. Any other value goes straight to
                // bootSession.
                1 ->
                {
                    Timber.d("Restoring Session...")
                    AppSession.restore(handler) { concludeBoot(onResult, transitionDelay, bootStartTime, it) }
                }

                2 ->
                {
                    Timber.e("Session Refreshed Failed: Application Authorization Rejected!")
                    // The callback learns of the failure before the terminal screen is shown. If
                    // the app is already in 888 or 999, beginTerminalFailure returns without
                    // showing anything.
                    MNCallback.safeInvoke(onResult, false)
                    beginTerminalFailure()
                }

                else ->
                {
                    // True here means the session branch continued. bootSession can still end in
                    // beginTerminalFailure for a session state it does not handle.
                    MNCallback.safeInvoke(onResult, true)
                    bootSession(false, transitionDelay, bootStartTime)
                }
            }
        }
        else
        {
            Timber.e("Boot Sequence Failure. Configuration Error Code: ${configResult.errorCode}")
            // The callback gets false before the screen is chosen, for every config error code.
            MNCallback.safeInvoke(onResult, false)

            // Error code 2 shows the connection-lost screen and 10 shows the upgrade screen with
            // AppConfig.bootMessage. Every other code shows the terminal failure screen.
            when (configResult.errorCode)
            {
                2 -> beginConnectionLost()
                10 -> beginUpgradeRequired(AppConfig.bootMessage)
                else -> beginTerminalFailure()
            }
        }
    }

    /**
     * Concludes the boot sequence once the session restore completes.
     */
    private fun concludeBoot(
        onResult: MNConsumer<Boolean>,
        transitionDelay: Long,
        bootStartTime: Long,
        it: AppSessionResult)
    {
        // The restore result is not inspected. bootSession reads AppSession.currentState
        // afterwards and decides from that alone.
        Timber.d("Session Refresh Complete. Concluding Boot Sequence...")
        MNCallback.safeInvoke(onResult, true)
        bootSession(false, transitionDelay, bootStartTime)
    }

    /**
     * Force reboot the application, as if it was just booted. Accepts an optional show error flag
     * that controls whether a configuration failure is shown to the user.
     */
    @JvmStatic
    @JvmOverloads
    fun reboot(handler: SubscriptionHandler, onResult: MNConsumer<Boolean>, showError: Boolean = true)
    {
        // Unlike continueBoot, reboot does not check the current UI, takes no start time and
        // applies no transition delay.
        AppConfig.fetch(handler) { rebootAfterConfig(handler, onResult, showError, it) }
    }

    /**
     * Continues the reboot sequence after the initial App Config fetch data has been received.
     */
    private fun rebootAfterConfig(
        handler: SubscriptionHandler,
        onResult: MNConsumer<Boolean>,
        showError: Boolean,
        configResult: AppConfigResult)
    {
        if (configResult.isSuccess)
        {
            // Reaching this branch sets state 2 again. This overwrites whatever state the app was
            // in, including 888 or 999.
            setState(2)

            Timber.d("Re-Initializing App Session...")
            AppSession.initialize(AppConfig.primaryNetwork)

            // Handle session states that allow for boot continuation
            when (AppSession.currentState)
            {
                1 ->
                {
                    Timber.d("Restoring Session...")
                    // concludeReboot ignores the restore result, just as concludeBoot does, and
                    // leaves the decision to bootSession.
                    AppSession.restore(handler) { concludeReboot(onResult, it) }
                }

                2 ->
                {
                    Timber.e("Reboot: Application Authorization Rejected!")
                    MNCallback.safeInvoke(onResult, false)
                    beginTerminalFailure()
                }

                else ->
                {
                    MNCallback.safeInvoke(onResult, true)
                    // Passing success=true makes onboarding start with beginRelaunch and
                    // launchAppCore run with initialLaunch=false. With a start time of 0,
                    // finishBoot's elapsed time is the full epoch time, which is never below the
                    // delay of 0, so the next step runs immediately.
                    bootSession(true, 0, 0)
                }
            }
        }
        else
        {
            // A failed reboot config fetch leaves currentState unchanged and shows no error
            // screen, unlike the boot path.
            Timber.e("Reboot Failure. Configuration Error Code: ${configResult.errorCode}")

            if (showError)
            {
                // With showError, onResult receives false only after the error dialog's callback
                // fires. Without it, false is reported at once.
                DialogUtil.showError(configResult.originalError) { notifyRebootFailed(onResult) }
            }
            else
            {
                MNCallback.safeInvoke(onResult, false)
            }
        }
    }

    /**
     * Completes the reboot sequence if the session restore fully succeeded.
     */
    private fun concludeReboot(onResult: MNConsumer<Boolean>, it: AppSessionResult)
    {
        Timber.d("Session Restore Complete. Concluding Reboot Sequence...")
        // The same steps as concludeBoot, but with success=true and no delay.
        MNCallback.safeInvoke(onResult, true)
        bootSession(true, 0, 0)
    }

    /**
     * Notifies a pending callback that the reboot command has failed.
     */
    private fun notifyRebootFailed(onResult: MNConsumer<Boolean>)
    {
        // Reached only from the error dialog's callback in rebootAfterConfig.
        MNCallback.safeInvoke(onResult, false)
    }

    /**
     * Server session has expired. Shows the signed out dialog and, once it is dismissed,
     * terminates the session and begins sign in to the previous network. When no user token is
     * present, the error is passed on to the error callback instead.
     */
    @JvmStatic
    fun beginSessionExpired(
        handler: SubscriptionHandler,
        error: CommandError,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>)
    {
        Timber.d("Beginning Expired Session Resolution...")
        // Returns silently in an error or failed state. Neither onSuccess nor onError is called,
        // so the caller gets no callback at all.
        if (currentState.isEqualAny(888, 999))
        {
            Timber.w("Already in an error or failed state!")
            return
        }

        // The state is set to 888 only after the token check, so the early return through onError
        // leaves the state as it was and later error handlers still show their screens.
        if (!AppSession.hasUserToken())
        {
            Timber.d("Missing User Token. Bubbling Error Up.")
            MNCallback.safeInvoke(onError, error)
            return
        }

        // Claiming 888 before the dialog appears blocks other error entry points while the user
        // sees the signed-out dialog.
        setState(888)

        val dialog = SignedOutDialog().apply {
            // Cleanup starts only when the dialog is dismissed. The Intent passed to the listener
            // reaches cleanUpExpiredSession and is not read there.
            addOnDismissListener { cleanUpExpiredSession(handler, onSuccess, it) }
        }

        FragmentNavigator.showDialog(dialog)
    }

    /**
     * Closes the drawer and terminates the user session that failed due to an expired token.
     */
    private fun cleanUpExpiredSession(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        intent: Intent?)
    {
        // The drawer is closed before termination starts, so it is shut before onboarding replaces
        // the screen.
        MBApplication.getMainActivity().closeDrawer(true)
        Timber.d("Cleaning up expired session...")
        // Passes false as the second argument where signOut passes true. The result goes to
        // onExpiredSessionTerminated.
        AppSession.terminateSession(handler, false)
        { onExpiredSessionTerminated(onSuccess, it) }
    }

    /**
     * Called when the session termination call responds and is able to begin sign in.
     */
    private fun onExpiredSessionTerminated(onSuccess: MNAction, it: AppSessionResult)
    {
        // The termination result is not checked. Dialogs close, onSuccess runs and sign-in to the
        // previous network begins whether termination succeeded or not, and currentState stays at
        // 888.
        AppUtil.closeGlobalLoadingDialogs()
        MNCallback.safeInvoke(onSuccess)
        Onboarding.beginSignInPreviousNetwork()
    }


    /**
     * Attempts payment resolution on the specified error that contains proper originating space
     * attributes from the server as part of the response.
     */
    @JvmStatic
    fun beginPaymentResolution(
        handler: SubscriptionHandler,
        error: CommandError,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>)
    {
        Timber.d("Beginning Payment Resolution...")
        // The same silent early return as the other error entry points. No callback fires in state
        // 888 or 999.
        if (currentState.isEqualAny(888, 999))
        {
            Timber.w("Payment Resolution Failed: Already in an error or failed state!")
            return
        }

        // Only HTTP 402 errors qualify. Any other status is handed back through onError with the
        // state untouched.
        if (!error.isStatus(402))
        {
            Timber.w("Payment Resolution Failed: The error isn't an HTTP 402: ${error.status} (${error.message})")
            MNCallback.safeInvoke(onError, error)
            return
        }

        // Without an originating space ID there is nothing to refresh or show, so the error goes
        // back to onError.
        if (!error.hasOriginatingSpaceId())
        {
            Timber.w("Payment Resolution Failed: Space ID missing from the provided error: ${error.message}")
            MNCallback.safeInvoke(onError, error)
            return
        }

        // Both branches below need a current Community, whether to refresh it or to compare
        // against it.
        if (!Community.hasCurrent())
        {
            Timber.w("Payment Resolution Failed: Current network required: ${error.message}")
            MNCallback.safeInvoke(onError, error)
            return
        }

        // The error state is claimed only after validation, so a rejection above leaves the state
        // as it was and the caller sees only onError.
        setState(888)

        // If the 402 came from the current network, the network and then the user are refreshed
        // before payment onboarding starts. Otherwise the space is fetched and the user refreshed
        // before the expired-subscription popup is shown.
        if (error.isOriginatingSpaceCurrentNetwork())
        {
            Timber.d("Starting Payment Resolution for Network: ${error.originatingSpaceId}")
            Community.current().refresh(handler,
                { refreshUserForPayment(handler, onSuccess, onError, error) },
                { onNetworkFetchFailedForPayment(onError, error, it) })
        }
        else
        {
            Timber.d("Starting Payment Resolution for Space ${error.originatingSpaceId}")
            NetworkPresenter.getSpace(handler, error.originatingSpaceId, null, null,
                { refreshUserForExpiredSpace(handler, onSuccess, onError, error, it) },
                { onSpaceFetchFailedForPayment(onError, error, it) })
        }
    }

    // Runs only after Community.current().refresh succeeds, so the user refresh follows the
    // network refresh.
    private fun refreshUserForPayment(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>,
        error: CommandError)
    {
        User.current().refresh(handler,
            { startPaymentOnboarding(onSuccess) },
            { onUserFetchFailedForPayment(onError, error, it) })
    }

    // Closes loading dialogs and calls onSuccess before the payment recovery flow starts.
    // currentState stays at 888 on this path.
    private fun startPaymentOnboarding(onSuccess: MNAction)
    {
        Timber.d("Network and User Refresh Complete. Starting Payment Onboarding...")
        AppUtil.closeGlobalLoadingDialogs()
        MNCallback.safeInvoke(onSuccess)
        Onboarding.beginPaymentRecovery()
    }

    // Hands the original 402 error to onError, not the fetch error, which is only logged.
    // currentState stays at 888 here.
    private fun onUserFetchFailedForPayment(
        onError: MNConsumer<CommandError>,
        error: CommandError,
        userError: CommandError)
    {
        Timber.w("Payment Resolution Failed: User Fetch Failed: ${userError.message}")
        MNCallback.safeInvoke(onError, error)
    }

    // As with the user failure, onError receives the original 402 and the state remains 888. Later
    // error entry points therefore return early until initialFetch or refresh resets the state.
    private fun onNetworkFetchFailedForPayment(
        onError: MNConsumer<CommandError>,
        error: CommandError,
        networkError: CommandError)
    {
        Timber.w("Payment Resolution Failed: Network Fetch Failed: ${networkError.message}")
        MNCallback.safeInvoke(onError, error)
    }

    // The SearchResultData from getSpace is carried through the user refresh and becomes the
    // popup's SpaceInfo.
    private fun refreshUserForExpiredSpace(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>,
        error: CommandError,
        data: SearchResultData)
    {
        User.current().refresh(handler,
            { showExpiredSubscription(onSuccess, data) },
            { onUserFetchFailedForExpiredSpace(onError, error, it) })
    }

    // Unlike startPaymentOnboarding, this path leaves the error state and moves to 100 before
    // showing the popup.
    private fun showExpiredSubscription(
        onSuccess: MNAction,
        data: SearchResultData)
    {
        Timber.d("Space and User Refresh Complete. Showing Expired Subscription...")
        MNCallback.safeInvoke(onSuccess)
        AppUtil.closeGlobalLoadingDialogs()
        // The popup answers the 402: the app runs on (links open) behind it.
        setState(100)
        FragmentNavigator.showFragment(ExpiredSubscriptionPopup.create(SpaceInfo(data)))
    }

    // Passes the original 402 error to onError. The user fetch error is only logged, and the state
    // stays at 888.
    private fun onUserFetchFailedForExpiredSpace(
        onError: MNConsumer<CommandError>,
        error: CommandError,
        userError: CommandError)
    {
        Timber.w("Payment Resolution Failed: User Fetch Failed: ${userError.message}")
        MNCallback.safeInvoke(onError, error)
    }

    // A failed space fetch passes the original error on and leaves the state at 888, as the other
    // payment failure handlers do.
    private fun onSpaceFetchFailedForPayment(
        onError: MNConsumer<CommandError>,
        error: CommandError,
        spaceError: CommandError)
    {
        Timber.w("Payment Resolution Failed: Space Fetch Failed: ${spaceError.message}")
        MNCallback.safeInvoke(onError, error)
    }

    /**
     * Shows the maintenance message, fetching it from the configured URL when one is available.
     */
    @JvmStatic
    fun beginMaintenance(handler: SubscriptionHandler)
    {
        Timber.d("Launching Maintenance Message...")
        if (currentState.isEqualAny(888, 999))
        {
            Timber.w("Already in an error or failed state!")
            return
        }

        // The state is claimed before the possibly asynchronous message fetch, so other error
        // entry points are blocked while it loads.
        setState(888)

        // One consumer serves both the network result and the local fallback, so both paths
        // display the same way.
        val onContentLoaded = MNConsumer<String> { showMaintenanceMessage(it) }

        if (AppConfig.hasMaintenanceMessageUrl)
        {
            NetworkPresenter.getMaintenanceMessage(
                handler, AppConfig.maintenanceMessageUrl, onContentLoaded)
        }
        else
        {
            // Passing an empty string makes showMaintenanceMessage fall back to the bundled
            // maintenance text.
            onContentLoaded.accept("")
        }
    }

    private fun showMaintenanceMessage(message: String)
    {
        AppUtil.closeGlobalLoadingDialogs()
        // StringUtils.isNotBlank is false for null, empty and whitespace-only text. For example, a
        // fetched "   " shows R.string.error_maintenance instead.
        val messageToDisplay = if (StringUtils.isNotBlank(message)) message else getString(R.string.error_maintenance)
        // Passes the same ErrorFragment mode 2 as connection loss and terminal failure, while the
        // upgrade screen passes 3.
        FragmentNavigator.showFragment(ErrorFragment.create(messageToDisplay, 2))
    }

    /**
     * Halts and signals to the user that their mobile application version is too old, and that it
     * must be updated to continue.
     */
    @JvmStatic
    fun beginUpgradeRequired(message: String)
    {
        Timber.d("Launching Upgrade Required Message...")
        if (currentState.isEqualAny(888, 999))
        {
            Timber.w("Already in an error or failed state!")
            return
        }

        // Uses 999 rather than 888. initialFetch rejects 999, while refresh accepts it and resets
        // to 100.
        setState(999)
        AppUtil.closeGlobalLoadingDialogs()
        // The message comes straight from the caller; at boot this is AppConfig.bootMessage. It is
        // not checked for blank, unlike in the maintenance and terminal-failure paths.
        FragmentNavigator.showFragment(ErrorFragment.create(message, 3), true)
    }

    /**
     * Halts and informs the user that it is unable to connect to the service at the moment.
     */
    @JvmStatic
    fun beginConnectionLost()
    {
        Timber.d("Launching Connection Lost Message...")
        if (currentState.isEqualAny(888, 999))
        {
            Timber.w("Already in an error or failed state!")
            return
        }

        // State 888, so a later refresh or initialFetch can clear it and resume.
        setState(888)
        AppUtil.closeGlobalLoadingDialogs()
        FragmentNavigator.showFragment(ErrorFragment.create(getString(R.string.error_connection), 2), true)
    }

    /**
     * Halts and signals a global terminal error to the user. This informs the user that they
     * need to restart the application in order to recover.
     */
    @JvmStatic
    @JvmOverloads
    fun beginTerminalFailure(message: String = "")
    {
        Timber.d("Launching Terminal Failure Message...")
        if (currentState.isEqualAny(888, 999))
        {
            Timber.w("Already in an error or failed state!")
            return
        }

        setState(888)
        AppUtil.closeGlobalLoadingDialogs()

        // isBlank covers empty and whitespace-only text. The default call with "" and a message
        // like "  " both show R.string.error_restart_app.
        val displayMessage = when (message.isBlank())
        {
            true -> getString(R.string.error_restart_app)
            else -> message
        }

        FragmentNavigator.showFragment(ErrorFragment.create(displayMessage, 2), true)
    }

    /**
     * Unrecoverable application crash. Logs the exception, finishes the main activity and exits
     * the process.
     */
    @JvmStatic
    fun beginCrash(exception: Throwable)
    {
        // There is no 888/999 guard here: a crash is logged and handled even when an error screen
        // is already showing.
        Timber.e("============================")
        Timber.e(" APPLICATION CRASH DETECTED ")
        Timber.e("============================")

        Timber.e(exception)

        setState(999)
        AppUtil.closeGlobalLoadingDialogs()

        // The safe call lets this run even when no main activity is available. Other methods in
        // this object call getMainActivity without a null check.
        MBApplication.getMainActivity()?.finish()

        // exitProcess ends the process with status 1 and never returns.
        exitProcess(1)
    }

    /**
     * Checks the current user for half-user states, such as removed, banned, payment lapsed or
     * not yet a member, and starts the matching onboarding flow. Reports true when no problems
     * were found.
     */
    @JvmStatic
    fun beginSessionValidation(onResult: MNConsumer<Boolean>)
    {
        Timber.d("Beginning Session Validation...")
        // Checks run in order and the first match wins, reporting false. Take a removed user in a
        // paid community: the first check fails because isPaid is true, and if not banned but
        // needsToPay, the user gets payment recovery. With needsToPay false and isMember false,
        // the user falls through to account incomplete.
        when
        {
            User.current().isRemoved && !Community.current().isPaid ->
            {
                Timber.d("Account Removed: Beginning Account Removed Flow...")
                Onboarding.beginAccountRemoved()
                MNCallback.safeInvoke(onResult, false)
            }
            User.current().isBanned ->
            {
                Timber.d("Account Banned: Beginning Account Banned Flow...")
                Onboarding.beginAccountBanned()
                MNCallback.safeInvoke(onResult, false)
            }
            User.current().needsToPay && Community.current().isPaid ->
            {
                Timber.d("Payment Lapsed: Beginning Payment Recovery Flow...")
                // Keeps the onboarding flow already in progress, or uses flow 10 when there is
                // none.
                OnboardingNavigator.flow(Onboarding.getCurrentFlowOrDefault(10)).planSelectionRecovery().show()
                MNCallback.safeInvoke(onResult, false)
            }
            !User.current().isMember ->
            {
                Timber.d("Half Account State: Beginning Account Incomplete Flow...")
                Onboarding.beginAccountIncomplete()
                MNCallback.safeInvoke(onResult, false)
            }
            else ->
            {
                Timber.d("Session Validated. No Problems Found...")
                MNCallback.safeInvoke(onResult, true)
            }
        }
    }

    /**
     * Enters the Main phase of the application, kicking off the Main Feed UI Logic.
     */
    @JvmStatic
    fun launchAppCore(initialLaunch: Boolean)
    {
        Timber.d("Launching Application Core...")
        // Without a logged-in session the core is not launched and terminal failure is shown
        // instead. No state change happens beforehand.
        val activatedState = AppSession.isLoggedIn
        if (!activatedState)
        {
            Timber.e("User Session Required to Launch Core!")
            beginTerminalFailure()
            return
        }

        // State 100 is set before the background fetches and the main UI start, so error entry
        // points raised during them are not blocked.
        setState(100)

        // Perform new App Start check
        if (initialLaunch)
        {
            // Only an initial launch (a fresh boot, not a reboot or network switch) is reported to
            // DefaultRuleEngine as an app start.
            DefaultRuleEngine.trackAppStart(MBApplication.getContext())
        }

        // Check for any live events
        Network.get().checkForLiveEvents(true)

        // Background fetches of notifications and conversations
        NotificationManager.fetch(MBApplication.getMainActivity(),
            this::onLaunchNotificationsLoaded,
            this::ignoreLaunchNotificationError)
        // The launch-time fetches use the empty handlers below, so their results and errors are
        // dropped. The main UI is shown without waiting for them.
        Conversations.fetchNext(MBApplication.getMainActivity(),
            this::ignoreLaunchConversationCount,
            this::ignoreLaunchConversationError)

        // Launch the Main UI
        FragmentNavigator.showFragment(MainFragment(), true, when (initialLaunch)
        {
            // The third argument is 0 on the initial launch and 3 otherwise. The value is passed
            // straight to FragmentNavigator.showFragment.
            true -> 0
            else -> 3
        })
    }

    /**
     * Fetches the network, user and content after the user session is ready, and reports the
     * result through the completion callback.
     */
    @JvmStatic
    fun initialFetch(handler: SubscriptionHandler, onComplete: MNConsumer<Boolean>)
    {
        Timber.d("Performing Initial Fetch...")
        // Accepted states are 3, 10, 20, 100 and 888, so a fetch can follow bootSession or recover
        // from an error. Any other state, including 999, reports false with no work done.
        if (!currentState.isEqualAny(3, 10, 20, 100, 888))
        {
            Timber.w("Fetch Halted: Invalid Application Manager State: ${AppState.getDisplayString(currentState)}")
            MNCallback.safeInvoke(onComplete, false)
            return
        }

        // The error state is cleared before the fetch starts. A fetch that later fails still
        // leaves the app in 100.
        if (currentState == 888)
        {
            Timber.d("Clearing Error State for Fetch...")
            setState(100)
        }

        // The date-time lookup is reset before anything is fetched, as refresh also does.
        DateTimeFormat.resetLookup()

        val executor = ChainedExecutor()
        // Tasks are added as network, user, then content. Each task calls onNext or onFail to
        // signal its outcome to the executor.
        executor.addTask(ChainedExecutor.ChainedTask("Fetch Network", true) { onNext, onFail ->
            Community.current().refresh(handler, onNext, onFail)
        })
        executor.addTask(ChainedExecutor.ChainedTask("Fetch User", true) { onNext, onFail ->
            User.current().refresh(handler, onNext, onFail)
        })
        executor.addTask(ChainedExecutor.ChainedTask("Fetch Content", true)
        { onNext, onFail ->
            Timber.d("Fetching Conversations (Background)...")
            // Conversations and notifications are cleared and refetched with empty handlers. This
            // task does not wait for them and does not fail if they fail.
            Conversations.clear()
            Conversations.fetchNext(MBApplication.getMainActivity(),
                this::ignoreFetchConversationCount,
                this::ignoreFetchConversationError)

            Timber.d("Fetching Notifications (Background)")
            NotificationManager.clear()
            NotificationManager.fetch(MBApplication.getMainActivity(),
                this::onFetchNotificationsLoaded,
                this::ignoreFetchNotificationError)

            // The live events check is gated on the EVENTS feature here, unlike in launchAppCore.
            if (Community.current().isFeatureEnabled(NetworkFeature.EVENTS))
            {
                Timber.d("Checking for Live Events (Background)")
                Network.get().checkForLiveEvents(true)
            }

            Timber.d("Fetching Feed (Blocking)")
            // The content task finishes only when the main feed prefetch calls back, so the feed
            // is the one blocking fetch in this task.
            Feed.prefetchMainFeed(handler, { onNext.run() })
        })
        // Success reports true. Failure logs the error from the failing task and reports false.
        executor.execute({ onInitialFetchComplete(onComplete) }, { onInitialFetchFailed(onComplete, it) })
    }

    private fun onInitialFetchComplete(onComplete: MNConsumer<Boolean>)
    {
        Timber.d("Initial Fetch Complete!")
        MNCallback.safeInvoke(onComplete, true)
    }

    private fun onInitialFetchFailed(onComplete: MNConsumer<Boolean>, error: CommandError)
    {
        Timber.d("Initial Fetch Failed: ${error.message}")
        MNCallback.safeInvoke(onComplete, false)
    }

    /**
     * Refresh the current application state. It can refresh the app config, current network,
     * user, or content to any degree necessary.
     */
    @JvmStatic
    @JvmOverloads
    fun refresh(
        handler: SubscriptionHandler,
        onComplete: MNConsumer<Boolean>,
        refreshContent: Boolean = true,
        refreshUser: Boolean = false,
        refreshNetwork: Boolean = false,
        refreshConfig: Boolean = false)
    {
        Timber.d("Performing General Refresh...")
        // Refresh is allowed only once the app has reached 100, or from either error state. Boot
        // states such as 2 or 3 report false.
        if (!currentState.isEqualAny(100, 888, 999))
        {
            Timber.w("Refresh Halted: Invalid Application Manager State: ${AppState.getDisplayString(currentState)}")
            MNCallback.safeInvoke(onComplete, false)
            return
        }

        // Clearing 999 here lets a refresh move the app back to 100, even after the
        // upgrade-required screen.
        if (currentState.isEqualAny(888, 999))
        {
            Timber.d("Clearing Error State for Refresh...")
            setState(100)
        }

        // Reset date time lookup
        DateTimeFormat.resetLookup()

        val executor = ChainedExecutor()

        // Tasks are queued in a fixed order: config, network, user, then content, with each group
        // added only when its flag is set. The defaults queue content alone.
        if (refreshConfig)
        {
            executor.addTask(ChainedExecutor.ChainedTask("Refresh App Config", true)
            { onNext, onFail -> AppConfig.fetch(handler) { onAppConfigRefreshed(onNext, onFail, it) } })
        }

        if (refreshNetwork)
        {
            executor.addTask(ChainedExecutor.ChainedTask("Refreshing Network", true) { onNext, onFail ->
                Community.current().refresh(handler, onNext, onFail)
            })
        }

        if (refreshUser)
        {
            executor.addTask(ChainedExecutor.ChainedTask("Refreshing User", true) { onNext, onFail ->
                User.current().refresh(handler, onNext, onFail)
            })
        }

        if (refreshContent)
        {
            executor.addTask(ChainedExecutor.ChainedTask("Refresh Conversations", true)
            { onNext, onFail ->
                Conversations.clear()
                // fetchNext delivers a count, so it is wrapped to call onNext. Unlike
                // initialFetch, a conversation failure here fails the whole refresh.
                Conversations.fetchNext(MBApplication.getMainActivity(),
                    { onNext.run() },
                    onFail)
            })
            executor.addTask(ChainedExecutor.ChainedTask("Refresh Notifications", true)
            { onNext, onFail -> NotificationManager.clear()
                NotificationManager.fetch(MBApplication.getMainActivity(), onNext, onFail) })

            // The EVENTS check runs while tasks are being queued, before execute. With
            // refreshNetwork=true it therefore reads the Community state from before that network
            // refresh.
            if (Community.current().isFeatureEnabled(NetworkFeature.EVENTS))
            {
                executor.addTask(ChainedExecutor.ChainedTask("Checking for Live Events", false)
                { onNext, onFail -> Network.get().checkForLiveEvents(true, onNext, onFail) })
            }

            // Only onNext is passed to refreshMainFeed, so this task has no failure path to the
            // executor.
            executor.addTask(ChainedExecutor.ChainedTask("Checking for Live Events", false)
            { onNext, onFail -> Feed.refreshMainFeed(handler, onNext) })
        }

        executor.execute({ onRefreshComplete(onComplete) }, { onRefreshFailed(onComplete, it) })
    }

    // On success the executor's next callback runs. Otherwise the config's originalError goes to
    // the failure consumer.
    private fun onAppConfigRefreshed(action: MNAction?, consumer: MNConsumer<CommandError>?, result: AppConfigResult)
    {
        if (result.isSuccess)
        {
            MNCallback.safeInvoke(action)
        }
        else
        {
            MNCallback.safeInvoke(consumer, result.originalError)
        }
    }

    private fun onRefreshComplete(onComplete: MNConsumer<Boolean>)
    {
        Timber.d("Refresh Complete!")
        MNCallback.safeInvoke(onComplete, true)
    }

    // These empty handlers exist so the background fetches in launchAppCore and initialFetch have
    // callbacks. Their counts, results and errors are dropped.
    private fun onLaunchNotificationsLoaded() {}

    private fun ignoreLaunchNotificationError(error: CommandError) {}

    private fun ignoreFetchNotificationError(error: CommandError) {}

    private fun ignoreLaunchConversationCount(count: Int) {}

    private fun ignoreFetchConversationCount(count: Int) {}

    private fun ignoreLaunchConversationError(error: CommandError) {}

    private fun ignoreFetchConversationError(error: CommandError) {}

    private fun onFetchNotificationsLoaded() {}

    private fun onRefreshFailed(onComplete: MNConsumer<Boolean>, error: CommandError)
    {
        // Logs the failing task's error and reports false. currentState stays at the 100 set
        // before the refresh.
        Timber.d("Refresh Failed: ${error.message}")
        MNCallback.safeInvoke(onComplete, false)
    }

    /**
     * Allows the user to switch from their currently active network to the specified target
     * network, given their user account exists within its scope.
     *
     * When the target network has no saved network entry or user token, or its saved session
     * can't be restored, the target network is set as the intermediate network and the user is
     * taken to sign in.
     */
    @JvmStatic
    fun switchToNetwork(handler: SubscriptionHandler, networkId: Long, onComplete: MNConsumer<Boolean>)
    {
        Timber.d("Switching to Network $networkId")

        // Single-tenant builds cannot switch networks, so the call reports false.
        if (!Config.supportMultipleCommunities())
        {
            Timber.e("Switch To Network was invoked on a Single Tenant Application Build!")
            MNCallback.safeInvoke(onComplete, false)
            return
        }

        // Already on the target network: no network switch needed, only pop to the main feed
        if (Community.hasCurrent() && Community.isCurrent(networkId))
        {
            Timber.d("Already on the target network. Popping to Main Feed...")
            // Only the navigation stack changes; the session and state are left as they are.
            FragmentNavigator.popToMainFeedFragment()
            MNCallback.safeInvoke(onComplete, true)
            return
        }

        // Starts onboarding for the target network
        val onLaunchOnboarding = MNAction { fetchIntermediateNetwork(networkId, handler, onComplete) }

        // No Saved Target Network: Need to Start Onboarding
        if (!AppConfig.hasSavedNetwork(networkId))
        {
            Timber.w("Network $networkId not found in saved networks list. Starting Onboarding...")
            onLaunchOnboarding.run()
            return
        }

        // No User Token: Need to Start Onboarding
        if (!AppSession.hasUserToken(networkId))
        {
            Timber.w("Network $networkId does not have an associated User Token. Starting Onboarding...")
            onLaunchOnboarding.run()
            return
        }

        // Activate the saved session of the target network
        val saved = AppConfig.getSavedNetwork(networkId)
        Timber.d("Activating Saved Network: ${saved.getName()} (${saved.getId()})...")
        // On success onNetworkActivated validates and launches. On error code 40 it falls back to
        // onboarding, and on any other error it shows a dialog.
        AppSession.activateSession(handler, networkId, { onNetworkActivated(onComplete, onLaunchOnboarding, it) })
    }

    /**
     * Sets the target network as the intermediate network and begins sign in once it succeeds.
     */
    private fun fetchIntermediateNetwork(
        networkId: Long,
        handler: SubscriptionHandler,
        onComplete: MNConsumer<Boolean>)
    {
        Timber.d("Fetching Network $networkId for Onboarding...")
        // The result arrives asynchronously in onIntermediateNetworkSet.
        AppSession.setIntermediateNetwork(handler, networkId,
            { onIntermediateNetworkSet(onComplete, networkId, it) })
    }

    private fun onIntermediateNetworkSet(onComplete: MNConsumer<Boolean>, networkId: Long, result: AppSessionResult)
    {
        // onComplete gets true before sign-in begins. On failure it gets false only after the
        // error dialog's callback fires.
        if (result.isSuccess)
        {
            Timber.d("Set Intermediate Network. Starting Onboarding...")
            MNCallback.safeInvoke(onComplete, true)
            Onboarding.beginSignIn()
        }
        else
        {
            Timber.w("Failed to fetch Intermediate Network $networkId: ${result.originalError.message}")
            DialogUtil.showError(result.originalError) { notifyIntermediateNetworkFailed(onComplete) }
        }
    }

    private fun notifyIntermediateNetworkFailed(onComplete: MNConsumer<Boolean>)
    {
        MNCallback.safeInvoke(onComplete, false)
    }

    private fun onNetworkActivated(
        onComplete: MNConsumer<Boolean>,
        onLaunchOnboarding: MNAction,
        result: AppSessionResult)
    {
        // onComplete gets true before validation runs, so it is true even if validation then sends
        // the user into onboarding instead of the main UI.
        if (result.isSuccess)
        {
            Timber.d("Network Activated!")
            MNCallback.safeInvoke(onComplete, true)
            // launchAppCore(false) marks this as a non-initial launch, so no app start is tracked.
            // An invalid session has already started its onboarding flow.
            beginSessionValidation { isValid -> if (isValid) launchAppCore(false) }
        }
        else
        {
            Timber.w("Network Activation Failed: ${result.originalError.message}")
            // Error code 40 falls back to onboarding. onComplete is then called later, from
            // onIntermediateNetworkSet.
            if (result.errorCode == 40)
            {
                Timber.d("Could not restore previous session. Starting Onboarding...")
                onLaunchOnboarding.run()
            }
            else
            {
                Timber.e("Activating session not possible for the target network.")
                DialogUtil.showError(result.originalError) { notifyNetworkActivationFailed(onComplete) }
            }
        }
    }

    private fun notifyNetworkActivationFailed(onComplete: MNConsumer<Boolean>)
    {
        MNCallback.safeInvoke(onComplete, false)
    }

    /**
     * Signs out the current user from the current session, if available, and transfers the
     * application to a fresh intermediate sign in state.
     */
    @JvmStatic
    @JvmOverloads
    fun signOut(
        handler: SubscriptionHandler,
        onComplete: MNConsumer<Boolean> = MNConsumer { ignoreSignOutResult(it) })
    {
        // The log line reads User.current() and Community.current() before termination starts.
        Timber.d("Sign Out User ${User.current().email} (${User.current().id}) from Network ${Community.current().getId()}")
        // Passes true as the second argument, where expired-session cleanup passes false.
        AppSession.terminateSession(handler, true) { onUserSignedOut(onComplete, it) }
    }

    private fun ignoreSignOutResult(success: Boolean) {}

    private fun onUserSignedOut(onComplete: MNConsumer<Boolean>, result: AppSessionResult)
    {
        // On success onComplete gets true before onboarding restarts. On failure it gets false
        // only after the error dialog's callback fires.
        if (result.isSuccess)
        {
            Timber.d("User Account Signed Out. Starting Onboarding...")
            MNCallback.safeInvoke(onComplete, true)
            relaunchOnboarding()
        }
        else
        {
            Timber.w("Could not sign out user: ${result.originalError.message}")
            DialogUtil.showError(result.originalError) { notifySignOutFailed(onComplete) }
        }
    }

    private fun notifySignOutFailed(onComplete: MNConsumer<Boolean>)
    {
        MNCallback.safeInvoke(onComplete, false)
    }

    private fun relaunchOnboarding()
    {
        // In single-tenant builds the configured primary network is set as the intermediate
        // network before onboarding relaunches. Multi-tenant builds leave it unset here.
        if (!Config.supportMultipleCommunities())
        {
            Timber.d("(Single Tenant Build) Setting Primary Network as Intermediate Network...")
            AppSession.setIntermediateNetwork(AppConfig.primaryNetwork)
        }

        Onboarding.beginRelaunch()
    }

    /**
     * Removes the current user from the current session's network, if available, and transfers the
     * application to a fresh intermediate sign in state.
     */
    @JvmStatic
    @JvmOverloads
    fun leaveNetwork(
        handler: SubscriptionHandler,
        onComplete: MNConsumer<Boolean> = MNConsumer { ignoreLeaveResult(it) })
    {
        Timber.d("Removing User ${User.current().email} (${User.current().id}) from Network ${Community.current().getId()}")
        // Uses terminateAccount rather than terminateSession. Afterwards the same relaunch as
        // sign-out follows.
        AppSession.terminateAccount(handler) { onUserRemoved(onComplete, it) }
    }

    private fun ignoreLeaveResult(success: Boolean) { }

    private fun onUserRemoved(onComplete: MNConsumer<Boolean>, result: AppSessionResult)
    {
        // Handles success and failure the same way as onUserSignedOut.
        if (result.isSuccess)
        {
            Timber.d("User Account Removed. Starting Onboarding...")
            MNCallback.safeInvoke(onComplete, true)
            relaunchOnboarding()
        }
        else
        {
            Timber.w("Could not remove user: ${result.originalError.message}")
            DialogUtil.showError(result.originalError) { notifyRemoveFailed(onComplete) }
        }
    }

    private fun notifyRemoveFailed(onComplete: MNConsumer<Boolean>)
    {
        MNCallback.safeInvoke(onComplete, false)
    }

    // </editor-fold>

    // <editor-fold desc="Helpers">

    private fun setState(@AppState newState: Int)
    {
        // Logs the old and new display names before assigning. No transition is checked, so any
        // caller here can move to any state.
        Timber.d("State Change: [${AppState.getDisplayString(currentState)}] --> [${AppState.getDisplayString(newState)}]")
        currentState = newState
    }

    /**
     * Sets up the next server session stage. This is responsible whether the user goes through
     * Onboarding or resumes from the main screen and it performs a final state validation before
     * allowing the session to resume.
     */
    private fun bootSession(
        success: Boolean,
        transitionDelay: Long,
        bootStartTime: Long)
    {
        // State 3 is set before branching, and initialFetch accepts it. Every branch either
        // proceeds through finishBoot or calls beginTerminalFailure.
        setState(3)

        @Suppress("LiftReturnOrAssignment")
        when (AppSession.currentState)
        {
            // Session state 100 resumes the last session through validation and then the core
            // launch. States 10 and 11 hand off to onboarding. Any other value ends in terminal
            // failure.
            100 ->
            {
                Timber.d("Resuming Last Session...")
                finishBoot(transitionDelay, bootStartTime) { validateSessionThenLaunch(success) }
            }

            10 ->
            {
                // Only multi-tenant builds can fall back to onboarding for session state 10. A
                // single-tenant build has no other network, so boot ends in terminal failure.
                when (Config.supportMultipleCommunities())
                {
                    true ->
                    {
                        Timber.w("Could not restore previous network. Handing control off to Onboarding...")
                        finishBoot(transitionDelay, bootStartTime) { startOnboardingOnBootFailure(success) }
                    }
                    else ->
                    {
                        Timber.d("Single-Tenant Target Network is Gone!")
                        beginTerminalFailure()
                    }
                }
            }

            11 ->
            {
                Timber.d("User Session Expired. Handing control off to Onboarding...")
                // startOnboardingAfterExpiry keeps the expired session's network as the onboarding
                // target.
                finishBoot(transitionDelay, bootStartTime) { startOnboardingAfterExpiry(success) }
            }

            else ->
            {
                Timber.e("Unexpected Session State on Boot! Session Error Code: ${AppSession.currentState}")
                beginTerminalFailure()
            }
        }
    }

    private fun startOnboardingOnBootFailure(success: Boolean)
    {
        // A reboot (success=true) starts onboarding with beginRelaunch, while a first boot uses
        // beginLaunch.
        when (success)
        {
            true -> Onboarding.beginRelaunch()
            else -> Onboarding.beginLaunch()
        }
    }

    private fun startOnboardingAfterExpiry(success: Boolean)
    {
        // The network is set before onboarding starts, so sign-in targets the network whose
        // session expired.
        AppSession.setIntermediateNetwork(AppSession.currentNetwork)

        when (success)
        {
            true -> Onboarding.beginRelaunch()
            else -> Onboarding.beginLaunch()
        }
    }

    private fun validateSessionThenLaunch(success: Boolean)
    {
        // Boot passes success=false, giving launchAppCore(true) and app start tracking. Reboot
        // passes true, giving launchAppCore(false).
        beginSessionValidation { isValid -> if (isValid) launchAppCore(!success) }
    }

    private fun finishBoot(transitionDelay: Long, bootStartTime: Long, callback: MNAction)
    {
        // Pads boot to at least transitionDelay. For example, a start at 1000 with now at 1600
        // gives 600 ms; with a 2000 ms delay the callback runs 1400 ms later. An elapsed time of
        // 2500 runs it at once.
        val time = System.currentTimeMillis() - bootStartTime
        Timber.d("Application Boot Complete: $time ms")

        if (time < transitionDelay)
        {
            // The delay runs on the current fragment, which during boot is normally the splash.
            FragmentNavigator.getCurrentFragment().runWithDelay({ runBootCallback(callback) }, transitionDelay - time)
        }
        else
        {
            MNCallback.safeInvoke(callback)
        }
    }

    private fun runBootCallback(callback: MNAction)
    {
        // The callback for the delayed path in finishBoot; it invokes the boot continuation
        // through MNCallback.safeInvoke.
        MNCallback.safeInvoke(callback)
    }

    // </editor-fold>
}

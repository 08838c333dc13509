/*
 * Keeps one process-wide session: the current, intermediate and previous communities, the current
 * user, a numeric state code, and a persisted map from network id to user token. Each public
 * operation starts a NetworkPresenter call whose success and failure lambdas lead to private on…
 * handlers. Those handlers replace fields, call updateState and finally pass an AppSessionResult,
 * or an error, to the caller's callback through safeInvoke. initialize must run first, because it
 * loads the token map and sets the starting state that refresh and synchronize check. Successful
 * sign-in paths end in finalizeSession, and termination paths end in cleanUpSession, which tears
 * the session down again.
 */
package com.syrino.android.managers.app

import android.content.Intent

import com.facebook.login.LoginResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.Spaces
import com.syrino.android.extensions.getString
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.managers.session.Presence
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.AppSessionState
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.NetworkRegistration
import com.syrino.android.models.data.User
import com.syrino.android.models.data.UserCredentials
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.body.UserAccessTokenBody
import com.syrino.android.models.json.body.UserBody
import com.syrino.android.models.json.data.CommunityCreationData
import com.syrino.android.models.json.data.UserData
import com.syrino.android.models.json.data.UserTokenData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.presenters.FacebookPresenter
import com.syrino.android.presenters.NotificationManager
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.safeInvoke
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.network.pusher.Realtime
import com.syrino.android.presenters.network.pusher.RealtimeSession
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.JsonConverter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.utils.GoogleSignInHandler
import com.syrino.android.views.component.generic.HtmlComponent
import com.syrino.android.views.dialogs.LinkedInDialog
import com.syrino.android.views.dialogs.SSOAuthDialog
import com.syrino.android.views.navigation.FragmentNavigator

import timber.log.Timber

/**
 * Primary model used to contain and regulate session data.
 */
object AppSession {

    // State Components
    // Raw session state code; see AppSessionState.getDisplayString
    @JvmStatic var currentState = 0; private set
    /**
     * Token store keyed by network id. initialize replaces it wholesale from the
     * "pref_user_token_v2" preference. After that only associateUserToken changes it, and that
     * method writes the whole map back when asked to save. associateUserToken never stores an
     * empty token; it removes the entry instead.
     */
    private var userTokenMap: MutableMap<Long, String> = mutableMapOf()

    // Space Components
    @JvmStatic var intermediateNetwork = Community.empty(); private set
    /**
     * Its id is the key under which userToken and finalizeSession read and write the token. It is
     * replaced by initialize, network refreshes, activation, network creation and promotion.
     * cleanUpSession resets it to empty only when the cleaned id equals this id.
     */
    @JvmStatic var currentNetwork = Community.empty(); private set
    /**
     * Replaced from UserData after a user fetch, sync, creation or sign-in. It is reset to empty
     * only inside cleanUpSession. finalizeSession reads its id for Crashlytics, so it must be set
     * before finalizing.
     */
    @JvmStatic var currentUser = User.empty(); private set
    /**
     * Filled in three ways: by promoteIntermediateNetwork with the old current network, by
     * promoteIntermediateToPreviousNetwork with the intermediate, and by markPreviousNetwork
     * during cleanup when multiple communities are enabled. Nothing in this object clears it.
     */
    @JvmStatic var previousNetwork = Community.empty(); private set

    @JvmStatic
    @get:JvmName("hasCurrentNetwork")
    val hasCurrentNetwork: Boolean get() = currentNetwork.isValid

    @JvmStatic
    @get:JvmName("hasCurrentUser")
    val hasCurrentUser: Boolean get() = currentUser.isValid

    /**
     * All three checks must pass. State 100 is set only after a successful user refresh,
     * activation, network creation, sign-up or sign-in. Example: a failed user refresh moves the
     * state to 11 or 1, so isLoggedIn turns false even though the token and user object are still
     * in place.
     */
    @JvmStatic
    val isLoggedIn: Boolean
        get() = hasUserToken() && hasCurrentUser && currentState == 100

    @JvmStatic
    @get:JvmName("hasPreviousNetwork")
    val hasPreviousNetwork: Boolean get() = previousNetwork.isValid

    /**
     * Looks up the token for currentNetwork.id through getUserToken. An empty string, which is
     * also the default for a missing id, counts as no token.
     */
    @JvmStatic
    fun hasUserToken(): Boolean = userToken.isNotEmpty()

    @JvmStatic
    val userToken: String get() = getUserToken(currentNetwork.id)

    /**
     * Checks the key and a non-empty value separately, so a network whose key maps to "" is
     * treated as having no token.
     */
    @JvmStatic
    fun hasUserToken(networkId: Long): Boolean = userTokenMap.containsKey(networkId) && (userTokenMap[networkId]?.isNotEmpty() == true)

    /**
     * Never returns null: missing ids give the "" default. Callers such as activateSession check
     * hasUserToken(networkId) first, so they never send an empty token.
     */
    @JvmStatic
    fun getUserToken(networkId: Long): String = HackUtil.getOrDefault(userTokenMap, networkId, "")

    /**
     * Initializes the AppSession Model.
     * Call once upon the first creation of the application.
     */
    @JvmStatic
    fun initialize(primaryNetwork: Community) {
        Timber.d("Initializing App Session Model...")
        // A second call only logs a warning. It still reloads the map and overwrites the state
        // below.
        if (currentState != 0) Timber.w("The app session manager is being initialized again!")
        // Replaces the in-memory map with the saved copy. Any entry associated without save=true
        // is lost here.
        userTokenMap = JsonConverter.deserializeAndSanitizeStringMap(SharedPrefUtil.getString("pref_user_token_v2")).toMutableMap()

        Timber.d("Restored ${userTokenMap.size} User Token Associations")

        // Starting state for each case: a valid network with a stored key gives 1, a valid network
        // without one gives 11, and an invalid network gives 10. When the network is invalid,
        // currentNetwork is left unchanged rather than being cleared.
        if (primaryNetwork.isValid) {
            currentNetwork = primaryNetwork

            Timber.d("Setting Current Network: ${currentNetwork.name} (${currentNetwork.id})")

            if (userTokenMap.containsKey(currentNetwork.id)) {
                Timber.d("Found a User Token for the supplied network.")
                updateState(1)
            } else {
                Timber.d("Did not find a user token for the primary network.")
                updateState(11)
            }
        } else {
            Timber.d("No primary network available.")
            updateState(10)
        }
    }

   /**
     * Restore a saved session after initialization.
     */
    @JvmStatic
    fun restore(handler: SubscriptionHandler, onComplete: MNConsumer<AppSessionResult>) {
        // Runs a normal refresh, then finalizes only on success. finalizeSession therefore runs
        // before the caller's callback sees the result.
        refresh(handler) { result -> onRestoreComplete(onComplete, result) }
    }

    private fun onRestoreComplete(onComplete: MNConsumer<AppSessionResult>, result: AppSessionResult) {
        if (result.isSuccess) {
            // Reads userToken after refresh has replaced currentNetwork. It re-stores that token
            // and restarts the global models and realtime for the restored user.
            finalizeSession(userToken)
        }
        onComplete.safeInvoke(result)
    }

    /**
     * Populate AppSession data from the backend.
     * AppSession data must be initialized before refreshing.
     */
    @JvmStatic
    fun refresh(handler: SubscriptionHandler, onComplete: MNConsumer<AppSessionResult>) {
        // Only state 10 is rejected. Every other state, including 11, 2 and 999, goes on to
        // refetch the network.
        if (currentState == 10) {
            Timber.w("Attempted to refresh the session without a primary network!")
            onComplete.safeInvoke(AppSessionResult.invalidState())
            return
        }

        // Fetch Network
        refreshNetworkData(handler) { result -> onNetworkRefreshedForSession(handler, onComplete, result) }
    }

    private fun onNetworkRefreshedForSession(handler: SubscriptionHandler, onComplete: MNConsumer<AppSessionResult>, networkResult: AppSessionResult) {
        // With no token, the callback still receives success and the state becomes 11. The caller
        // can tell this guest result from a logged-in one only through currentState or isLoggedIn.
        if (networkResult.isSuccess) {
            // Fetch User
            if (hasUserToken(currentNetwork.id)) {
                refreshUserData(handler) { result -> onUserRefreshedForSession(onComplete, result) }
            } else {
                // Allow guest session if no user token exists.
                Timber.d("No user token exists for the current network.")
                updateState(11)
                onComplete.safeInvoke(AppSessionResult.success())
            }
        } else {
            // Passes the network failure through unchanged. onNetworkRefreshFailed has already
            // moved the state before this runs.
            Timber.w("Failed to refresh network. Not attempting user refresh.")
            onComplete.safeInvoke(networkResult)
        }
    }

    private fun onUserRefreshedForSession(onComplete: MNConsumer<AppSessionResult>, userResult: AppSessionResult) {
        // Sets state 100 only on success. A failed user refresh keeps whatever state
        // onUserRefreshFailed chose.
        if (userResult.isSuccess) updateState(100)
        onComplete.safeInvoke(userResult)

        // Sent after the callback, on both success and failure of the user step. It is not sent on
        // the guest path or after a network failure.
        BroadcastUtil.sendLocalBroadcast("event:data:network_refresh")
    }

    /**
     * Synchronize the current user with the current network.
     */
    @JvmStatic
    fun synchronize(handler: SubscriptionHandler, onComplete: MNConsumer<AppSessionResult>) {
        if (currentState == 10) {
            Timber.w("Attempted to synchronize the user without a primary network!")
            onComplete.safeInvoke(AppSessionResult.invalidState())
            return
        }

        // Unlike refresh, synchronize also rejects state 11, so it needs both a primary network
        // and a user.
        if (currentState == 11) {
            Timber.w("Attempted to synchronize the user without a current user!")
            onComplete.safeInvoke(AppSessionResult.invalidState())
            return
        }

        // A non-SSO network falls back to a full refresh with the same callback, so the caller
        // receives refresh's result and any state changes it makes.
        if (!Community.current().isSSO) {
            Timber.w("Attempted to synchronize the user on a non-SSO network. Redirecting to refresh.")
            refresh(handler, onComplete)
            return
        }

        // The SSO path replaces only currentUser on success. It does not touch the state, the
        // network or the stored token.
        NetworkPresenter.synchronizeSSOUser(
            handler,
            { onSsoUserSynchronized(onComplete, it) },
            { onSsoSyncFailed(onComplete, it) }
        )
    }

    private fun onSsoUserSynchronized(onComplete: MNConsumer<AppSessionResult>, userData: UserData) {
        Timber.d("Successfully Synchronized User")
        currentUser = User.from(userData)
        onComplete.safeInvoke(AppSessionResult.success())
    }

    private fun onSsoSyncFailed(onComplete: MNConsumer<AppSessionResult>, error: CommandError) {
        Timber.e("Failed to synchronize the user: ${error.message}")
        onComplete.safeInvoke(AppSessionResult.generalFailure(error))
    }

    /**
     * Reactivate a saved session.
     */
    @JvmStatic
    fun activateSession(handler: SubscriptionHandler, networkId: Long, onComplete: MNConsumer<AppSessionResult>) {
        Timber.d("Activating Session for Network $networkId")

        // Ids at or below -1 are rejected before any lookup or network call.
        if (networkId <= -1) {
            Timber.e("Activate session was supplied an invalid network ID!")
            onComplete.safeInvoke(AppSessionResult.invalidArgument())
            return
        }

        // Both a saved network in AppConfig and a stored token are required. If either is missing,
        // the result is invalidSession without any request. activateSessionWithMuat injects the
        // saved network for this reason.
        if (!AppConfig.hasSavedNetwork(networkId)) {
            Timber.w("Could not find the session for the provided network ID!")
            onComplete.safeInvoke(AppSessionResult.invalidSession())
            return
        }

        if (!hasUserToken(networkId)) {
            Timber.w("Could not find a saved user token for the provided network ID!")
            onComplete.safeInvoke(AppSessionResult.invalidSession())
            return
        }

        val savedNetwork = AppConfig.getSavedNetwork(networkId)
        Timber.d("Re-fetching Saved Network ${savedNetwork.name} (${savedNetwork.id})")
        // Two chained requests, network first and then user, both with the saved token. Session
        // fields change only after both succeed, so a failure at either step leaves the current
        // session as it was.
        NetworkPresenter.getNetwork(
            handler,
            networkId,
            getUserToken(networkId),
            { onNetworkFetchedForActivation(handler, networkId, onComplete, it) },
            { onNetworkActivationFailed(onComplete, it) }
        )
    }

    private fun onNetworkFetchedForActivation(
        handler: SubscriptionHandler,
        networkId: Long,
        onComplete: MNConsumer<AppSessionResult>,
        networkData: CommunityData
    ) {
        Timber.d("Network Fetch Successful. Re-fetching User...")
        NetworkPresenter.getUserBubbleErrors(
            handler,
            networkId,
            getUserToken(networkId),
            { onUserFetchedForActivation(networkData, networkId, onComplete, it) },
            { onUserActivationFailed(onComplete, it) }
        )
    }

    private fun onUserFetchedForActivation(
        networkData: CommunityData,
        networkId: Long,
        onComplete: MNConsumer<AppSessionResult>,
        userData: UserData
    ) {
        Timber.d("User Fetch Successful ${userData.email} (${userData.id})")
        Timber.d("Activating Saved Session...")
        // The network and user must be replaced before finalizeSession. That method stores the
        // token under currentNetwork.id and reads currentUser.id for Crashlytics. Any pending
        // intermediate network is dropped so a later sign-up cannot promote it over the activated
        // session.
        currentNetwork = Community.from(networkData)
        currentUser = User.from(userData)
        clearIntermediateNetwork()
        finalizeSession(getUserToken(networkId))
        updateState(100)
        onComplete.safeInvoke(AppSessionResult.success())
    }

    private fun onUserActivationFailed(onComplete: MNConsumer<AppSessionResult>, error: CommandError) {
        Timber.w("Failed to fetch the user for activation: ${error.message}")
        // Every user-fetch error, whatever its status, is reported as invalidSession rather than
        // as a general failure.
        onComplete.safeInvoke(AppSessionResult.invalidSession())
    }

    private fun onNetworkActivationFailed(onComplete: MNConsumer<AppSessionResult>, error: CommandError) {
        // Statuses 401, 403 and 498 mean the saved session is unusable and give invalidSession.
        // Any other status gives generalFailure carrying the error. Example: a 500 produces
        // generalFailure(error).
        when (error.status) {
            401,
            403,
            498 -> {
                Timber.w("Saved user session could not be restored for activation HTTP ${error.status}.")
                onComplete.safeInvoke(AppSessionResult.invalidSession())
                return
            }
        }

        Timber.w("Failed to fetch the network for activation: ${error.message}")
        onComplete.safeInvoke(AppSessionResult.generalFailure(error))
    }

    /**
     * Activate or initialize a saved session using a MUAT.
     * This will find the user session associated with the MUAT-owner, and activate the session.
     * If no user session for the MUAT-owner is saved, the session will be injected and activated.
     */
    @JvmStatic
    fun activateSessionWithMuat(
        handler: SubscriptionHandler,
        networkId: Long,
        muat: String,
        onComplete: MNConsumer<AppSessionResult>
    ) {
        Timber.d("Activating Session for Network $networkId with MUAT")

        if (networkId <= -1) {
            Timber.e("Activate session was supplied an invalid network ID!")
            onComplete.safeInvoke(AppSessionResult.invalidArgument())
            return
        }

        // Deferred step used when the MUAT gives a token this device does not already hold. It
        // refetches the network, injects it into AppConfig's saved networks, then runs
        // activateSession, whose saved-network check now passes.
        val onInjectAndActivate = MNAction { refetchNetworkForMuat(handler, networkId, onComplete) }

        // Exchanges the MUAT for a user token on the target network. A failure here ends the flow
        // with muatFailure and changes nothing locally.
        NetworkPresenter.resolveMuat(
            handler,
            networkId,
            muat,
            { onMuatTokenResolved(muat, networkId, handler, onComplete, onInjectAndActivate, it) },
            { onMuatResolveFailed(onComplete, it) }
        )

    }

    private fun refetchNetworkForMuat(handler: SubscriptionHandler, networkId: Long, onComplete: MNConsumer<AppSessionResult>) {
        NetworkPresenter.getNetwork(
            handler,
            networkId,
            true,
            { onNetworkFetchedForInjection(handler, networkId, onComplete, it) },
            { onInjectionNetworkFailed(onComplete, it) }
        )
    }

    private fun onNetworkFetchedForInjection(
        handler: SubscriptionHandler,
        networkId: Long,
        onComplete: MNConsumer<AppSessionResult>,
        networkData: CommunityData
    ) {
        // Injection must come before activateSession, because activation rejects ids that
        // AppConfig does not list as saved.
        AppConfig.injectSavedNetwork(Community.from(networkData))
        activateSession(handler, networkId, onComplete)
    }

    private fun onInjectionNetworkFailed(onComplete: MNConsumer<AppSessionResult>, error: CommandError) {
        Timber.d("Failed to fetch the target network for injection: ${error.message}")
        onComplete.safeInvoke(AppSessionResult.muatFailure(error))
    }

    private fun onMuatTokenResolved(
        muat: String,
        networkId: Long,
        handler: SubscriptionHandler,
        onComplete: MNConsumer<AppSessionResult>,
        onInjectAndActivate: MNAction,
        tokenData: UserTokenData
    ) {
        Timber.d("Resolved User Token from MUAT")
        // Three cases. If the stored token equals the resolved one, the session is just activated.
        // If a different token is stored, it is signed out first. If no token is stored, the new
        // one is stored directly. Example: stored "A" and resolved "B" signs out A, whose cleanup
        // also removes the saved network, then stores B and re-injects the network.
        if (hasUserToken(networkId) && getUserToken(networkId) == tokenData.tokenString) {
            Timber.d("User session identical to MUAT-resolved session. Switching to Session...")
            activateSession(handler, networkId, onComplete)
        } else if (hasUserToken(networkId)) {
            Timber.d("Terminating existing session...")
            // onOldSessionTerminated goes on with injection whatever result the termination
            // reports.
            terminateSession(handler, networkId, true) { onOldSessionTerminated(networkId, tokenData, onInjectAndActivate, it) }
        } else {
            Timber.d("Injecting new session and activating...")
            // Saved immediately, so the new token survives a restart even if the later network
            // fetch fails.
            associateUserToken(networkId, tokenData.tokenString, true)
            onInjectAndActivate.safeInvoke()
        }
    }

    private fun onOldSessionTerminated(
        networkId: Long,
        tokenData: UserTokenData,
        onInjectAndActivate: MNAction,
        result: AppSessionResult
    ) {
        Timber.d("Injecting new session and activating...")
        associateUserToken(networkId, tokenData.tokenString, true)
        onInjectAndActivate.safeInvoke()
    }

    private fun onMuatResolveFailed(onComplete: MNConsumer<AppSessionResult>, error: CommandError) {
        Timber.d("Failed to resolve user token from MUAT: ${error.message} (HTTP ${error.status})")
        onComplete.safeInvoke(AppSessionResult.muatFailure(error))
    }

    /**
     * Terminate a session.
     */
    @JvmStatic
    fun terminateSession(
        handler: SubscriptionHandler,
        networkId: Long,
        signOut: Boolean,
        onComplete: MNConsumer<AppSessionResult>
    ) {
        Timber.d("Terminating Session for Network $networkId")
        // Contacts the server only when signOut is true and a token exists. Otherwise it performs
        // local cleanup and reports success, including when signOut is false and a token is
        // present.
        if (signOut && hasUserToken(networkId)) {
            NetworkPresenter.signOut(
                handler,
                networkId,
                getUserToken(networkId),
                { onSessionTerminated(networkId, onComplete) },
                { onSessionTerminateFailed(networkId, onComplete, it) }
            )
        } else { // Network is Already Signed Out / App Never Logged In
            Timber.w("Could not find a user token associated with the network: $networkId")
            cleanUpSession(networkId)
            onComplete.safeInvoke(AppSessionResult.success())
        }
    }

    private fun onSessionTerminated(networkId: Long, onComplete: MNConsumer<AppSessionResult>) {
        Timber.d("Session Successfully Terminated!")
        cleanUpSession(networkId)
        onComplete.safeInvoke(AppSessionResult.success())
    }

    private fun onSessionTerminateFailed(
        networkId: Long,
        onComplete: MNConsumer<AppSessionResult>,
        error: CommandError
    ) {
        // We're okay if the session is actually not found or invalid,
        // because we don't really care.
        if (error.isAnyOfStatus(498, 404)) {
            Timber.d("Session Already Terminated!")
            cleanUpSession(networkId)
            onComplete.safeInvoke(AppSessionResult.success())
            return
        }

        Timber.d("Session Termination Failure: ${error.message}")
        onComplete.safeInvoke(AppSessionResult.generalFailure(error))
    }

    /**
     * Terminate the current session.
     */
    @JvmStatic
    fun terminateSession(
        handler: SubscriptionHandler,
        signOut: Boolean,
        onComplete: MNConsumer<AppSessionResult>
    ) {
        // Uses currentNetwork.id. If no network is set, this is the id of the empty Community, and
        // only local cleanup for that id runs unless a token is stored under it.
        terminateSession(handler, currentNetwork.id, signOut, onComplete)
    }

    /**
     * Terminate the user account entirely.
     */
    @JvmStatic
    fun terminateAccount(handler: SubscriptionHandler, onComplete: MNConsumer<AppSessionResult>) {
        // Deletion is allowed only in state 100. After success, cleanUpSession on the current id
        // resets the user and network and sets state 10.
        if (currentState != 100) {
            Timber.d("Can not delete the current user account outside of a session ready state!")
            onComplete.safeInvoke(AppSessionResult.invalidPrecondition())
            return
        }

        Timber.d("Terminating User Account: ${currentUser.email}")
        NetworkPresenter.deleteCurrentUser(
            handler,
            { onAccountTerminated(onComplete) },
            { onAccountTerminateFailed(onComplete, it) }
        )
    }

    private fun onAccountTerminated(onComplete: MNConsumer<AppSessionResult>) {
        Timber.d("Terminated User Account Successfully!")
        cleanUpSession(currentNetwork.id)
        onComplete.safeInvoke(AppSessionResult.success())
    }

    private fun onAccountTerminateFailed(onComplete: MNConsumer<AppSessionResult>, error: CommandError) {
        Timber.w("Failed to terminate user account: ${error.message}")
        onComplete.safeInvoke(AppSessionResult.generalFailure(error))
    }

    /**
     * On success, the created community and its host user become current and are finalized with
     * the host's new token. The state moves to 100 directly, with no separate network or user
     * refresh.
     */
    fun createNetwork(
        handler: SubscriptionHandler,
        user: UserCredentials,
        network: NetworkRegistration,
        onComplete: MNConsumer<AppSessionResult>
    ) {
        Timber.d("Creating New Network...")
        NetworkPresenter.createNetwork(
            handler,
            UserBody.create(user, network),
            { onNetworkCreated(onComplete, it) },
            { onNetworkCreateFailed(onComplete, it) }
        )
    }

    private fun onNetworkCreated(
        onComplete: MNConsumer<AppSessionResult>,
        data: CommunityCreationData
    ) {
        currentNetwork = Community.from(data.community)
        currentUser = User.from(data.user)
        Timber.d("New Network Created: ${currentNetwork.name} (${currentNetwork.id})")
        Timber.d("New Network Host: ${currentUser.email} (${currentUser.id})")
        finalizeSession(data.user.newUserToken)
        Analytics.logNetworkCreation()
        updateState(100)
        onComplete.safeInvoke(AppSessionResult.success())
    }

    private fun onNetworkCreateFailed(onComplete: MNConsumer<AppSessionResult>, error: CommandError) {
        Timber.w("Failed to create new network: ${error.message}")
        onComplete.safeInvoke(AppSessionResult.generalFailure(error))
    }

    /**
     * Two steps: restore membership, then refresh the current user through User.current(). The
     * fields of this object are not assigned here. An error from either step goes to onError
     * unchanged.
     */
    fun restoreUserMembership(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        Timber.d("Attempting to restore user network membership...")
        NetworkPresenter.restoreNetworkMembership(
            handler,
            { onMembershipRestored(handler, onSuccess, onError, it) },
            { onMembershipRestoreFailed(onError, it) }
        )
    }

    private fun onMembershipRestored(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>,
        it: UserData
    ) {
        Timber.d("User network membership restored! Refreshing user...")
        User.current().refresh(
            handler,
            { onRestoreSucceeded(onSuccess) },
            { onUserRefreshAfterRestoreFailed(onError, it) }
        )
    }

    private fun onRestoreSucceeded(onSuccess: MNAction) {
        Timber.d("User is now fully restored!")
        onSuccess.safeInvoke()
    }

    private fun onUserRefreshAfterRestoreFailed(
        onError: MNConsumer<CommandError>,
        refreshError: CommandError
    ) {
        Timber.e("Failed to refresh user after membership restore: ${refreshError.message}")
        onError.safeInvoke(refreshError)
    }

    private fun onMembershipRestoreFailed(
        onError: MNConsumer<CommandError>,
        restoreError: CommandError
    ) {
        Timber.e("Failed to restore user network membership: ${restoreError.message}")
        onError.safeInvoke(restoreError)
    }

    @JvmStatic
    @get:JvmName("hasIntermediateNetwork")
    val hasIntermediateNetwork: Boolean get() = intermediateNetwork.isValid

    /**
     * Fetches the network by id, then hands it to the Community overload, which decides by
     * validity whether intermediateNetwork is actually replaced.
     */
    @JvmStatic
    fun setIntermediateNetwork(
        handler: SubscriptionHandler,
        networkId: Long,
        onResult: MNConsumer<AppSessionResult>
    ) {
        Timber.d("Requesting Network Data from Network ID: $networkId")
        NetworkPresenter.getNetwork(
            handler,
            networkId,
            false,
            { onIntermediateNetworkFetched(onResult, it) },
            { onIntermediateFetchFailed(onResult, it) }
        )
    }

    private fun onIntermediateNetworkFetched(
        onResult: MNConsumer<AppSessionResult>,
        networkData: CommunityData
    ) {
        Timber.d("Successfully Fetched Network: ${networkData.name}")
        setIntermediateNetwork(Community.from(networkData))
        onResult.safeInvoke(AppSessionResult.success())
    }

    private fun onIntermediateFetchFailed(
        onResult: MNConsumer<AppSessionResult>,
        error: CommandError
    ) {
        Timber.e("Failed to fetch the network data from the provided network ID: ${error.message}")
        onResult.safeInvoke(AppSessionResult.generalFailure(error))
    }

    @JvmStatic
    fun setIntermediateNetwork(network: Community) {
        // An invalid network is ignored, and the previous intermediate value is kept.
        if (!network.isValid) {
            Timber.w("Attempted to set an invalid network as the intermediate network")
            return
        }

        Timber.d("Setting Intermediate Network: ${network.name} (${network.id})")

        intermediateNetwork = network
    }

    /**
     * Sign up a user to the intermediate network.
     * DO NOT SET A CURRENT NETWORK IF YOU HAVE AN INTERMEDIATE!
     */
    @JvmStatic
    fun intermediateSignUp(
        handler: SubscriptionHandler,
        user: UserCredentials,
        onComplete: MNConsumer<AppSessionResult>
    ) {
        // Sign-up targets intermediateNetwork.id, so it must be set. Without it the call ends with
        // invalidPrecondition and no request is made.
        if (!hasIntermediateNetwork) {
            Timber.e("Attempted to Sign Up without an active intermediate network!")
            onComplete.safeInvoke(AppSessionResult.invalidPrecondition())
            return
        }

        // Both branches end by calling this with a token and the user data. Either way, the shared
        // completion in onSignUpUserCreated does the promotion and finalization.
        val onUserCreated = MNBiConsumer { token: String, userData: UserData -> onSignUpUserCreated(handler, onComplete, token, userData) }

        // Token credentials (external or MUAT) first obtain an access token and then fetch the
        // user with it. Plain credentials register the user, and the token is taken from the
        // response's newUserToken.
        if (user.hasExternalCredentials() || user.hasMobileUserAccessToken()) {
            Timber.d("Signing up with Token Credentials...")
            NetworkPresenter.userAccessToken(
                handler,
                intermediateNetwork.id,
                UserAccessTokenBody.createFromCredentials(user, true),
                { onSignUpTokenCreated(handler, onUserCreated, onComplete, it) },
                { onSignUpTokenCreateFailed(onComplete, it) }
            )
        } else {
            Timber.d("Signing up with Regular Credentials...")
            NetworkPresenter.registerNewUser(
                handler,
                intermediateNetwork.id,
                UserBody.create(user, null),
                { onSignUpRegistered(onUserCreated, it) },
                { onSignUpRegisterFailed(onComplete, it) }
            )
        }
    }

    private fun onSignUpUserCreated(
        handler: SubscriptionHandler,
        onComplete: MNConsumer<AppSessionResult>,
        token: String,
        userData: UserData
    ) {
        // Order matters here. The user is set, then the intermediate is promoted so it becomes
        // current, then finalizeSession stores the token under the new currentNetwork.id, and only
        // then is the network refreshed.
        currentUser = User.from(userData)
        Timber.d("New User: ${currentUser.email} (${currentUser.id})")
        promoteIntermediateNetwork()
        finalizeSession(token)
        Timber.d("Refreshing Network...")
        refreshNetworkData(handler) { networkRefresh -> onSignUpNetworkRefreshed(onComplete, networkRefresh) }
    }

    private fun onSignUpNetworkRefreshed(
        onComplete: MNConsumer<AppSessionResult>,
        networkRefresh: AppSessionResult
    ) {
        if (networkRefresh.isSuccess) {
            Timber.d("Successfully refreshed network.")
            updateState(100)
            onComplete.safeInvoke(AppSessionResult.success())
        } else {
            Timber.e("Could not refresh the network data after sign up!")
            // The session is already finalized and the token saved when this refresh fails. State
            // 999 overwrites the state that onNetworkRefreshFailed has just set, and the caller
            // receives the refresh failure.
            updateState(999)
            onComplete.safeInvoke(networkRefresh)
        }
    }

    private fun onSignUpTokenCreated(
        handler: SubscriptionHandler,
        onUserCreated: MNBiConsumer<String, UserData>,
        onComplete: MNConsumer<AppSessionResult>,
        token: UserTokenData
    ) {
        // The intermediate network is still set at this point, because promotion happens only
        // after the user is fetched.
        NetworkPresenter.getUserBubbleErrors(
            handler,
            intermediateNetwork.id,
            token.tokenString,
            { onSignUpUserFetched(onUserCreated, token, it) },
            { onSignUpUserFetchFailed(onComplete, it) }
        )
    }

    private fun onSignUpUserFetched(
        onUserCreated: MNBiConsumer<String, UserData>,
        token: UserTokenData,
        userData: UserData
    ) {
        onUserCreated.safeInvoke(token.tokenString, userData)
    }

    private fun onSignUpUserFetchFailed(
        onComplete: MNConsumer<AppSessionResult>,
        error: CommandError
    ) {
        Timber.e("Failed to create user from token credentials: ${error.message}")
        // The second signUpFailure argument is true for both failures on the token-credential
        // path. The registration path passes false.
        onComplete.safeInvoke(AppSessionResult.signUpFailure(error, true))
    }

    private fun onSignUpTokenCreateFailed(
        onComplete: MNConsumer<AppSessionResult>,
        error: CommandError
    ) {
        Timber.w("Failed to create a user token from the token credentials!")
        onComplete.safeInvoke(AppSessionResult.signUpFailure(error, true))
    }

    private fun onSignUpRegistered(
        onUserCreated: MNBiConsumer<String, UserData>,
        it: UserData
    ) {
        onUserCreated.safeInvoke(it.newUserToken, it)
    }

    private fun onSignUpRegisterFailed(
        onComplete: MNConsumer<AppSessionResult>,
        error: CommandError
    ) {
        Timber.w("Failed to register new user account!")
        onComplete.safeInvoke(AppSessionResult.signUpFailure(error, false))
    }

    /**
     * Sign in a user to the intermediate network.
     * DO NOT SET A CURRENT NETWORK IF YOU HAVE AN INTERMEDIATE!
     */
    @JvmStatic
    fun intermediateSignIn(
        handler: SubscriptionHandler,
        user: UserCredentials,
        onComplete: MNConsumer<AppSessionResult>
    ) {
        if (!hasIntermediateNetwork) {
            Timber.e("Attempted to Sign In without an active intermediate network!")
            onComplete.safeInvoke(AppSessionResult.invalidPrecondition())
            return
        }

        // Every credential kind signs in through an access token request. Unlike sign-up, this
        // uses createFromCredentials without the extra flag.
        NetworkPresenter.userAccessToken(
            handler,
            intermediateNetwork.id,
            UserAccessTokenBody.createFromCredentials(user),
            { onSignInTokenResolved(handler, onComplete, user, it) },
            { onSignInTokenFailed(onComplete, user, it) }
        )
    }

    private fun onSignInTokenResolved(
        handler: SubscriptionHandler,
        onComplete: MNConsumer<AppSessionResult>,
        user: UserCredentials,
        token: UserTokenData
    ) {
        NetworkPresenter.getUserBubbleErrors(
            handler,
            intermediateNetwork.id,
            token.tokenString,
            { onSignInUserFetched(token, handler, onComplete, it) },
            { onSignInUserFetchFailed(onComplete, user, it) }
        )
    }

    private fun onSignInUserFetched(
        token: UserTokenData,
        handler: SubscriptionHandler,
        onComplete: MNConsumer<AppSessionResult>,
        userData: UserData
    ) {
        // Same order as sign-up: set the user, promote the intermediate, finalize under the new
        // current id, then refresh the network.
        currentUser = User.from(userData)
        Timber.d("Signed In User: ${currentUser.email} (${currentUser.id})")
        promoteIntermediateNetwork()
        finalizeSession(token.tokenString)
        Timber.d("Refreshing Network...")
        refreshNetworkData(handler) { networkRefresh -> onSignInNetworkRefreshed(onComplete, networkRefresh) }
    }

    private fun onSignInNetworkRefreshed(
        onComplete: MNConsumer<AppSessionResult>,
        networkRefresh: AppSessionResult
    ) {
        if (networkRefresh.isSuccess) {
            Timber.d("Successfully refreshed network.")
            updateState(100)
            onComplete.safeInvoke(AppSessionResult.success())
        } else {
            Timber.e("Could not refresh the network data after sign in!")
            updateState(999)
            onComplete.safeInvoke(networkRefresh)
        }
    }

    private fun onSignInUserFetchFailed(
        onComplete: MNConsumer<AppSessionResult>,
        user: UserCredentials,
        error: CommandError
    ) {
        Timber.e("Failed to fetch user from provided credentials: ${error.message}")
        // Both sign-in failure points report signInFailure with the error and two flags from the
        // credentials: whether a password and whether external credentials were supplied.
        onComplete.safeInvoke(
            AppSessionResult.signInFailure(
                error,
                user.hasPassword(),
                user.hasExternalCredentials()
            )
        )
    }

    private fun onSignInTokenFailed(
        onComplete: MNConsumer<AppSessionResult>,
        user: UserCredentials,
        error: CommandError
    ) {
        Timber.w("Failed to retrieve a user token from the provided credentials!")
        onComplete.safeInvoke(
            AppSessionResult.signInFailure(
                error,
                user.hasPassword(),
                user.hasExternalCredentials()
            )
        )
    }

    @JvmStatic
    fun clearIntermediateNetwork() {
        // Does nothing when no intermediate network is set.
        if (intermediateNetwork.isValid) {
            Timber.d("Clearing Intermediate Network: ${intermediateNetwork.name} (${intermediateNetwork.id})")
            intermediateNetwork = Community.empty()
        }
    }

    /**
     * Moves the intermediate into the previous slot and leaves currentNetwork untouched.
     * promoteIntermediateNetwork, by contrast, makes it current.
     */
    @JvmStatic
    fun promoteIntermediateToPreviousNetwork() {
        if (intermediateNetwork.isValid) {
            Timber.d("Promoting Intermediate to Previous: ${intermediateNetwork.name} (${intermediateNetwork.id})")
            previousNetwork = intermediateNetwork
            clearIntermediateNetwork()
        }
    }

    /**
     * Shows an SSO dialog. Whatever happens is handled when the dialog is dismissed, with the
     * resulting Intent.
     */
    fun authorizeSso(
        user: UserCredentials,
        title: String,
        authUrl: String,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        val dialog = SSOAuthDialog.create(title, authUrl)
        dialog.addOnDismissListener { intent -> onSsoAuthDismissed(user, onSuccess, onError, intent) }
        FragmentNavigator.showDialog(dialog)
    }

    private fun onSsoAuthDismissed(
        user: UserCredentials,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>,
        intent: Intent
    ) {
        val token = SSOAuthDialog.parseMuatToken(intent)
        val isSuccess = SSOAuthDialog.isSuccessfulResult(intent)
        // Success needs both the success flag and a non-empty MUAT. The other credentials are
        // cleared so the UserCredentials carries only the MUAT, which intermediateSignUp routes to
        // the token path.
        if (isSuccess && token.isNotEmpty()) {
            Timber.d("SSO Authorization Successful")
            user.clearEmail()
            user.clearPassword()
            user.clearExternalCredentials()
            user.mobileUserAccessToken = token
            onSuccess.safeInvoke()
            return
        }

        Timber.w("SSO Authorization Failed")

        if (token.isEmpty()) {
            Timber.w("SSO Authorization Missing MUAT!")
        }

        // Every failure, with or without a MUAT, reaches the caller as the same ssoFailure error.
        onError.safeInvoke(CommandError.ssoFailure())
    }

    fun authorizeFacebook(
        user: UserCredentials,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        // Results arrive asynchronously through the subscription. On success, the Facebook access
        // token string replaces the email, password and external credentials.
        FacebookPresenter.authenticate()
            .subscribe(
                { result -> onFacebookAuthorized(user, onSuccess, result) },
                { onFacebookAuthFailed(onError, it) }
            )
    }

    private fun onFacebookAuthorized(
        user: UserCredentials,
        onSuccess: MNAction,
        result: LoginResult
    ) {
        Timber.d("Facebook Authorization Successful")
        user.clearEmail()
        user.clearPassword()
        user.clearExternalCredentials()
        user.setFacebookCredential(result.accessToken.token)
        onSuccess.safeInvoke()
    }

    private fun onFacebookAuthFailed(onError: MNConsumer<CommandError>, it: Throwable) {
        Timber.d("Facebook Authorization Failed")
        // The Facebook flow fails with a CommandError; anything the SDK throws is a failed sign-in
        onError.safeInvoke(it as? CommandError ?: CommandError.ssoFailure())
    }

    fun authorizeLinkedIn(
        user: UserCredentials,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        val dialog = LinkedInDialog()
        dialog.addOnDismissListener { intent -> onLinkedInAuthDismissed(user, onSuccess, onError, intent) }
        dialog.show()
    }

    private fun onLinkedInAuthDismissed(
        user: UserCredentials,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>,
        intent: Intent
    ) {
        // A missing "result_success" extra counts as failure. On success, a missing token becomes
        // "" and a missing expiry becomes 0.
        val isSuccess = intent.getBooleanExtra("result_success", false)

        if (isSuccess) {
            Timber.d("LinkedIn Authorization Successful")
            user.clearEmail()
            user.clearPassword()
            user.clearMobileUserAccessToken()
            user.clearExternalCredentials()
            val linkedInToken = intent.getStringExtra("result_token")
            val expires = intent.getLongExtra("result_expires", 0)
            user.setLinkedInCredential(linkedInToken ?: "", expires)
            onSuccess.safeInvoke()
        } else {
            Timber.d("LinkedIn Authorization Failed")
            // Uses the CommandError serialized in "result_failure" when there is one. Otherwise a
            // new CommandError with code 8 and the LinkedIn failure string is built.
            val failureError = intent.getSerializableExtra("result_failure")
                                     as CommandError? ?: CommandError(8, getString(R.string.error_linkedin_auth_failure))
            onError.safeInvoke(failureError)
        }
    }

    fun authorizeGoogle(
        user: UserCredentials,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        // Google errors go straight to the caller's onError. Only the success path passes through
        // this object to rewrite the credentials.
        GoogleSignInHandler.startSignIn(
            { onGoogleAuthorized(user, onSuccess, it) },
            onError
        )
    }

    private fun onGoogleAuthorized(
        user: UserCredentials,
        onSuccess: MNAction,
        it: String
    ) {
        Timber.d("Google Authorization Successful")
        user.clearEmail()
        user.clearPassword()
        user.clearMobileUserAccessToken()
        user.clearExternalCredentials()
        user.setGoogleCredential(it)
        onSuccess.safeInvoke()
    }

    /**
     * Changes the current app session state and logs the transition.
     */
    private fun updateState(currentState: Int) {
        // The parameter shadows the property. this.currentState is therefore the old value in the
        // log, and the assignment must use the AppSession qualifier.
        Timber.d("State Change: [${AppSessionState.getDisplayString(this.currentState)}] --> [${AppSessionState.getDisplayString(currentState)}]")
        AppSession.currentState = currentState
    }

    /**
     * Refresh the current network data with the backend.
     */
    private fun refreshNetworkData(handler: SubscriptionHandler, consumer: MNConsumer<AppSessionResult>) {
        Timber.d("Fetching Network Data: ${currentNetwork.name} (${currentNetwork.id})")
        // The third argument depends on whether the current network already has a stored token.
        NetworkPresenter.getNetwork(
            handler,
            currentNetwork.id,
            hasUserToken(),
            { onNetworkRefreshed(consumer, it) },
            { onNetworkRefreshFailed(consumer, it) }
        )
    }

    private fun onNetworkRefreshed(onComplete: MNConsumer<AppSessionResult>, networkData: CommunityData) {
        Timber.d("Network Fetch Successful")
        currentNetwork = Community.from(networkData)
        onComplete.safeInvoke(AppSessionResult.success())
    }

    private fun onNetworkRefreshFailed(onComplete: MNConsumer<AppSessionResult>, error: CommandError) {
        Timber.d("Network Fetch Failure! HTTP ${error.status}")
        val result = AppSessionResult.networkFetchFailure(error)
        // Maps the failure to a state before calling back. Code 200 with a token gives 11, code
        // 200 without a token gives 2, code 300 gives 10, and any other code gives 1. Example:
        // with a stored token, a failure mapped to 200 leaves state 11, so isLoggedIn turns false.
        when (result.errorCode) {
            200 -> {
                if (hasUserToken()) {
                    Timber.w("User Token Authorization Failure!")
                    updateState(11)
                } else {
                    Timber.w("Application Token Authorization Failure!")
                    updateState(2)
                }
            }
            300 -> {
                Timber.e("Target Network Not Found!")
                updateState(10)
            }
            else -> {
                Timber.w("Network Fetch Non-Fatal Problem. Marked for Pending Refresh...")
                updateState(1)
            }
        }

        onComplete.safeInvoke(result)
    }

    /**
     * Refresh the current user with the backend.
     */
    private fun refreshUserData(handler: SubscriptionHandler, consumer: MNConsumer<AppSessionResult>) {
        // The token is read fresh for currentNetwork.id, which the preceding network refresh may
        // have just replaced.
        val userToken = getUserToken(currentNetwork.id)
        Timber.d("Fetching User Data (Network: ${currentNetwork.id})")
        NetworkPresenter.getUserBubbleErrors(
            handler,
            currentNetwork.id,
            userToken,
            { onUserDataRefreshed(consumer, it) },
            { onUserRefreshFailed(consumer, it) }
        )
    }

    private fun onUserDataRefreshed(onComplete: MNConsumer<AppSessionResult>, userData: UserData) {
        Timber.d("User Refresh Successful")
        currentUser = User.from(userData)
        onComplete.safeInvoke(AppSessionResult.success())
    }

    private fun onUserRefreshFailed(onComplete: MNConsumer<AppSessionResult>, error: CommandError) {
        Timber.d("User Fetch Failure! HTTP ${error.status}")
        val result = AppSessionResult.userFetchFailure(error)
        // Codes 200 and 300 both set state 11, and any other code sets 1. currentUser and the
        // stored token are left as they were in every case.
        when (result.errorCode) {
            200 -> {
                Timber.w("User Token Authorization Failure!")
                updateState(11)
            }
            300 -> {
                Timber.e("Target User Not Found!")
                updateState(11)
            }
            else -> {
                Timber.w("User Fetch Non-Fatal Problem. Marked for Pending Refresh...")
                updateState(1)
            }
        }

        onComplete.safeInvoke(result)
    }

    /**
     * Move the current network to the previous network slot, then promote the intermediate network
     * as the current.
     */
    private fun promoteIntermediateNetwork() {
        // No validity check is made here. Both callers checked hasIntermediateNetwork before their
        // first request. The old current network moves to previous, and the intermediate slot is
        // emptied.
        Timber.d("Promoting Intermediate Network: ${intermediateNetwork.name} (${intermediateNetwork.id})")
        previousNetwork = currentNetwork
        currentNetwork = intermediateNetwork
        intermediateNetwork = Community.empty()
    }

    /**
     * Moves the current network to the previous network slot.
     * Only when supporting multiple communities.
     */
    private fun markPreviousNetwork() {
        // Only when multiple communities are enabled and the current network is valid. Otherwise
        // previousNetwork keeps its old value.
        if (Config.supportMultipleCommunities() && currentNetwork.isValid) {
            Timber.d("Marking Previous Network: ${currentNetwork.name} (${currentNetwork.id})")
            previousNetwork = currentNetwork
        }
    }

    private fun associateUserToken(networkId: Long, token: String, save: Boolean) {
        // An empty token removes the entry rather than storing "". If the token is empty and the
        // key is absent, the map is unchanged but is still saved when save is true.
        if (token.isNotEmpty()) {
            Timber.d("Associating Network [$networkId] with User Token")
            userTokenMap[networkId] = token
        } else if (userTokenMap.containsKey(networkId)) {
            Timber.d("Removing Mapped User Token for Network: $networkId")
            userTokenMap.remove(networkId)
        }

        if (save) {
            // Writes the whole map as one JSON string, so each save replaces every stored
            // association.
            SharedPrefUtil.putString("pref_user_token_v2", JsonConverter.serializeStringMap(userTokenMap.toMap()))
        }
    }

    /**
     * A common call shared by all session refresh calls after success.
     * This call performs final setup steps.
     */
    private fun finalizeSession(token: String) {
        // Expects currentNetwork and currentUser to already hold the new session. Teardown of
        // notifications, models, presence and realtime comes first, so the old session's channels
        // are unregistered before the new ones are registered. Only then are the token stored,
        // Crashlytics tagged, realtime resumed, and the network made primary.
        Timber.d("Finalizing New Session...")
        Timber.d("Resetting Global Models...")
        NotificationManager.clear()
        AppModel.getInstance().reset()
        Conversations.clear()
        Presence.clear()
        Spaces.onSessionInitialize()
        Feed.onSessionInitialize()
        RealtimeSession.unregisterSessionChannels()
        Realtime.clearAndStop()
        Timber.d("Mapping User Token...")
        associateUserToken(currentNetwork.id, token, true)
        Timber.d("Configuring Crashlytics...")
        FirebaseCrashlytics.getInstance().setUserId(currentUser.id.toString())
        Timber.d("Configuring Realtime Communication...")
        Realtime.resume()
        RealtimeSession.registerSessionChannels()
        Timber.d("Setting Network as Primary...")
        AppConfig.setPrimaryNetwork(currentNetwork)
        Timber.d("Finalizing User...")
        currentUser.registerAnalytics()
    }

    /**
     * A common call shared by all session termination calls after success
     * This call performs final cleanup steps.
     */
    private fun cleanUpSession(networkId: Long) {
        Timber.d("Cleaning Up Terminated Session for Network $networkId")
        Timber.d("Removing Saved Network...")
        // The saved network and token are always removed and persisted for the given id. The
        // global teardown below runs only when that id is the current network. Terminating another
        // saved network leaves the current user, realtime and state untouched.
        AppConfig.removeSavedNetwork(networkId)
        Timber.d("Removing User Token...")
        associateUserToken(networkId, "", true)

        if (networkId == currentNetwork.id) {
            Timber.d("-- This is the Current Network --")
            Timber.d("Stopping Realtime Communication...")
            RealtimeSession.unregisterSessionChannels()
            Realtime.clearAndStop()
            Timber.d("Resetting Global Models...")
            NotificationManager.clear()
            AppModel.getInstance().cleanUpWhenSignOut()
            Conversations.clear()
            Presence.clear()
            Spaces.onSessionTerminate()
            Feed.onSessionTerminate()
            Timber.d("Cleaning Up WebView...")
            HtmlComponent.clearCacheAndCookies()
            Timber.d("Clearing Current User...")
            currentUser = User.empty()
            // Runs before currentNetwork is emptied, so the network being left can be copied into
            // the previous slot.
            markPreviousNetwork()
            Timber.d("Clearing Current Network...")
            currentNetwork = Community.empty()
            Timber.d("Clearing Crashlytics...")
            FirebaseCrashlytics.getInstance().setUserId("")

            Timber.d("Updating State...")
            // After cleanup the state is 10, so refresh and synchronize reject calls until a new
            // network is set or a session is activated.
            updateState(10)
        }
    }
}

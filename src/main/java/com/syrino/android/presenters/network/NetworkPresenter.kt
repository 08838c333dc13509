package com.syrino.android.presenters.network

import com.syrino.android.extensions.empty
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.UserCredentials
import com.syrino.android.models.json.body.UserAccessTokenBody
import com.syrino.android.models.json.body.UserBody
import com.syrino.android.models.json.body.UserInfoBody
import com.syrino.android.models.json.data.AppConfigData
import com.syrino.android.models.json.data.InviteData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MaintenanceMessageData
import com.syrino.android.models.json.data.OnboardingData
import com.syrino.android.models.json.data.PasswordStrengthData
import com.syrino.android.models.json.data.QuestionData
import com.syrino.android.models.json.data.UserData
import com.syrino.android.models.json.data.UserTokenData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AuthUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import io.reactivex.Observable

object NetworkPresenter
{
    // Each of these getters is evaluated on every access rather than cached, so a token or
    // community change is seen by the next request.
    private val commandService: CommandService
        get() = CommandExecutor.getCommandService()

    private val appAuth: String
        get() = AuthUtil.getAppAuth()

    private val userAuth: String
        get() = AuthUtil.getUserAuth()

    // Reads the current community at call time; methods that use it check requireCurrentNetwork or
    // requireNetworkAndUser first.
    private val currentNetworkId: Long
        get() = Community.current().id

    @JvmStatic
    fun createTokenAndGetConfiguration(
        handler: SubscriptionHandler?,
        onSuccess: MNConsumer<AppConfigData>,
        onError: MNConsumer<CommandError>
    ) {
        // The initial auth is used only to obtain the application token; the configuration call
        // runs inside flatMap so it starts only after the token has been stored.
        val observable = commandService.createApplicationToken(AuthUtil.getInitialAuth(), UserInfoBody())
            .flatMap {
                // setupToken must run before reading appAuth on the next line, because appAuth is
                // read fresh from AuthUtil on every access and would otherwise hold the pre-token
                // value.
                AppConfig.setupToken(it.tokenString)
                commandService.getConfiguration(appAuth)
            }

        // The trailing numbers are passed through to sendCommand unchanged; this call passes 0 and
        // 401 where most others pass none.
        sendCommand(handler, observable, onSuccess, onError, 0, 401)
    }

    @JvmStatic
    fun getConfiguration(
        handler: SubscriptionHandler?,
        authorization: String,
        onSuccess: MNConsumer<AppConfigData>,
        onError: MNConsumer<CommandError>
    ) {
        val observable = commandService.getConfiguration(authorization)

        // Unlike createTokenAndGetConfiguration, the caller supplies the authorization, so this
        // works before or without the stored application token.
        sendCommand(handler, observable, onSuccess, onError, 999)
    }

    @JvmStatic
    fun updateDeviceToken(
        handler: SubscriptionHandler?,
        deviceToken: String,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        val observable: Observable<Any>
        observable = commandService.updateInstallation(
            appAuth,
            mapOf(Pair("device_token", deviceToken))
        )

        // The response body is discarded; only completion is reported through onSuccess.
        sendCommand(handler, observable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getMaintenanceMessage(
        handler: SubscriptionHandler?,
        url: String,
        onResult: MNConsumer<String>
    ) {
        val splitIndex = url.lastIndexOf("/") + 1
        val baseUrl = url.substring(0, splitIndex)
        val fileName = url.substring(splitIndex)

        val command = Command<MaintenanceMessageData>()

        // Any failure is reported as an empty message through onResult, so callers never get an
        // error callback here and must treat an empty string as "no message".
        command.send(
            handler,
            CommandExecutor.getDynamicCommandService(baseUrl, false).getMaintenanceMessage(fileName),
            { result -> onResult.accept(result.message) },
            { onResult.accept(String.empty) }
        )
    }

    @JvmStatic
    fun ratePassword(
        handler: SubscriptionHandler?,
        email: String,
        password: String,
        onSuccess: MNConsumer<PasswordStrengthData>,
        onError: MNConsumer<CommandError>
    ) {
        val observable = commandService.ratePassword(
            appAuth,
            email,
            password
        )

        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getInviteToken(
        handler: SubscriptionHandler?,
        networkId: Long,
        inviteToken: String,
        onSuccess: MNConsumer<InviteData>,
        onError: MNConsumer<CommandError>
    ) {
        val inviteTokenObservable = commandService.getInviteToken(
            appAuth,
            networkId,
            inviteToken
        )

        sendCommand(handler, inviteTokenObservable, onSuccess, onError)
    }

    @JvmStatic
    fun registerNewUser(
        handler: SubscriptionHandler?,
        networkId: Long,
        user: UserBody,
        onSuccess: MNConsumer<UserData>,
        onError: MNConsumer<CommandError>
    ) {
        val observable = commandService.createNewUser(
            networkId,
            appAuth,
            user
        )

        // onSuccess will contain the payload from your request
        sendCommand(handler, observable, onSuccess, onError, 999)
    }

    @JvmStatic
    fun getRequestAccessQuestions(
        handler: SubscriptionHandler?,
        networkId: Long,
        onSuccess: MNConsumer<ListData<QuestionData>>,
        onError: MNConsumer<CommandError>
    ) {
        val requestAccessQuestions = commandService.getRequestAccessQuestions(
            networkId,
            appAuth
        )

        // onSuccess will contain the payload from your request
        sendCommand(handler, requestAccessQuestions, onSuccess, onError)
    }

    @JvmStatic
    fun sendRequestAccess(
        handler: SubscriptionHandler?,
        networkId: Long,
        userCredentials: UserCredentials,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        val observable = commandService.sendRequestAccess(
            networkId,
            appAuth,
            UserBody.create(userCredentials, null)
        )

        sendCommand(handler, observable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getOnboarding(
        handler: SubscriptionHandler?,
        onSuccess: MNConsumer<OnboardingData>,
        onError: MNConsumer<CommandError>
    ) {
        val onboarding = commandService.getOnboarding(appAuth)

        // onSuccess will contain the payload from your request
        sendCommand(handler, onboarding, onSuccess, onError)
    }

    @JvmStatic
    fun getUser(
        handler: SubscriptionHandler?,
        networkId: Long,
        userToken: String,
        onSuccess: MNConsumer<UserData>,
        onError: MNConsumer<CommandError>
    ) {
        // getUser and getUserBubbleErrors take an explicit user token formatted as a bearer header
        // instead of the stored userAuth, so they can run before that token is saved.
        val user = commandService.getUser(networkId, AuthUtil.formatBearer(userToken))

        sendCommand(handler, user, onSuccess, onError)
    }

    @JvmStatic
    fun getUserBubbleErrors(
        handler: SubscriptionHandler?,
        networkId: Long,
        userToken: String,
        onSuccess: MNConsumer<UserData>,
        onError: MNConsumer<CommandError>
    ) {
        val user = commandService.getUser(networkId, AuthUtil.formatBearer(userToken))
        // Same request as getUser; the only difference is the extra 11 passed to sendCommand.
        sendCommand(
            handler,
            user,
            onSuccess,
            onError,
            11
        )
    }

    @JvmStatic
    fun signOut(
        handler: SubscriptionHandler?,
        networkId: Long,
        userToken: String,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        // Signing out uses the two-argument userAccessToken with the user's bearer token, while
        // resolveMuat and userAccessToken pass appAuth plus a body.
        val observable = commandService.userAccessToken(networkId, AuthUtil.formatBearer(userToken))

        sendCommand(handler, observable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun resolveMuat(
        handler: SubscriptionHandler?,
        networkId: Long,
        muat: String,
        onSuccess: MNConsumer<UserTokenData>,
        onError: MNConsumer<CommandError>
    ) {
        val observable = commandService.userAccessToken(
            networkId,
            appAuth,
            UserAccessTokenBody.createFromMobileUserAccessToken(muat)
        )

        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun userAccessToken(
        handler: SubscriptionHandler?,
        networkId: Long,
        tokenBody: UserAccessTokenBody,
        onSuccess: MNConsumer<UserTokenData>,
        onError: MNConsumer<CommandError>
    ) {
        val observable = commandService.userAccessToken(networkId, appAuth, tokenBody)

        sendCommand(
            handler,
            observable,
            onSuccess,
            onError,
            11
        )
    }

    @JvmStatic
    fun sendMagicLinkEmail(
        handler: SubscriptionHandler?,
        networkId: Long,
        userCredentials: UserCredentials,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    ) {
        val observable = commandService.sendMagicLinkEmail(
            networkId,
            appAuth,
            UserAccessTokenBody.createFromCredentials(userCredentials)
        )
        sendCommand(handler, observable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun synchronizeSSOUser(
        handler: SubscriptionHandler?,
        onSuccess: MNConsumer<UserData>,
        onError: MNConsumer<CommandError>
    ) {
        // When the check fails it returns early, so no request is made; the error is left to
        // requireNetworkAndUser to report through onError.
        if (requireNetworkAndUser(onError)) return
        // An empty Any() is sent as the request body; the server receives no fields.
        val observable = commandService.syncSSOUser(currentNetworkId, userAuth, Any())

        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun saveUser(
        handler: SubscriptionHandler?,
        userData: Map<String, Any>,
        onSuccess: MNConsumer<UserData>,
        onError: MNConsumer<CommandError>
    ) {
        // Returns early without a request when there is no current network, since currentNetworkId
        // would otherwise be read below.
        if (requireCurrentNetwork(onError)) return
        val observable = commandService.saveUser(
            currentNetworkId,
            userAuth,
            userData
        )

        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun restoreNetworkMembership(
        handler: SubscriptionHandler?,
        onSuccess: MNConsumer<UserData>,
        onError: MNConsumer<CommandError>
    ) {
        if (requireCurrentNetwork(onError)) return

        // The current network id appears both in the path and as the "id" entry of the body.
        val observable = commandService.joinSpace(
            currentNetworkId,
            userAuth,
            mapOf<String, Any>("id" to currentNetworkId)
        )

        sendCommand(handler, observable, onSuccess, onError)
    }
}

/*
 * Turns app actions into server requests. Most public methods pick an authorization (appAuth,
 * userAuth or a bearer built from a passed token), usually add the current network id, get an
 * RxJava Observable from the command service and pass it with the caller's callbacks to a private
 * sendCommand, which wraps it in a new Command that is sent once or with retry. Guards run first
 * on most calls; when the current network or user token is missing, they report a CommandError
 * through onError and return. Many success paths update User.current() flags or the Spaces cache
 * before the caller's callback runs. Auth and network id are reread on every call.
 */
package com.syrino.android.presenters.network

import android.graphics.Bitmap
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.Spaces
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isNotNull
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.features.feed.query.FeedQuery
import com.syrino.android.features.feed.query.MemberFeedQuery
import com.syrino.android.features.feed.query.PinnedFeedQuery
import com.syrino.android.features.feed.query.SavedPostQuery
import com.syrino.android.features.feed.query.SpaceFeedQuery
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppSession
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.CourseProgressAndContent
import com.syrino.android.models.data.MemberMention
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.UserCredentials
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.data.query.BundleQueryOptions
import com.syrino.android.models.data.query.MemberQueryOptions
import com.syrino.android.models.json.CardUpdateData
import com.syrino.android.models.json.body.AssetUploadBody
import com.syrino.android.models.json.body.BlacklistTypeBody
import com.syrino.android.models.json.body.ChatMessageBody
import com.syrino.android.models.json.body.CommentBody
import com.syrino.android.models.json.body.CustomerBodyData
import com.syrino.android.models.json.body.EventLogBody
import com.syrino.android.models.json.body.EventMessageBody
import com.syrino.android.models.json.body.FollowTopicsBody
import com.syrino.android.models.json.body.LiveSpaceBody
import com.syrino.android.models.json.body.MemberBody
import com.syrino.android.models.json.body.SavedPostBody
import com.syrino.android.models.json.body.ServerLogBody
import com.syrino.android.models.json.body.TaxBody
import com.syrino.android.models.json.body.UserAccessTokenBody
import com.syrino.android.models.json.body.UserBody
import com.syrino.android.models.json.body.UserInfoBody
import com.syrino.android.models.json.body.VideoProgressBody
import com.syrino.android.models.json.data.AnnouncementData
import com.syrino.android.models.json.data.AnswerData
import com.syrino.android.models.json.data.AppConfigData
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.CheerData
import com.syrino.android.models.json.data.ChoiceData
import com.syrino.android.models.json.data.CommentData
import com.syrino.android.models.json.data.CommunityCreationData
import com.syrino.android.models.json.data.CommunityGalleryData
import com.syrino.android.models.json.data.CourseContentTinyData
import com.syrino.android.models.json.data.CourseProgressData
import com.syrino.android.models.json.data.DiscoveryGroupData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.EventExportData
import com.syrino.android.models.json.data.EventInstanceData
import com.syrino.android.models.json.data.EventPassData
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.InviteData
import com.syrino.android.models.json.data.LinkData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.LocationData
import com.syrino.android.models.json.data.MaintenanceMessageData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.MobileAccessToken
import com.syrino.android.models.json.data.MorePostsData
import com.syrino.android.models.json.data.NameSuggestionData
import com.syrino.android.models.json.data.NotificationData
import com.syrino.android.models.json.data.NotificationSettingsData
import com.syrino.android.models.json.data.NotifyAllData
import com.syrino.android.models.json.data.OnboardingData
import com.syrino.android.models.json.data.PasswordStrengthData
import com.syrino.android.models.json.data.PaymentResponseData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.models.json.data.QuestionData
import com.syrino.android.models.json.data.ReferralLinkData
import com.syrino.android.models.json.data.RestrictedAccessVideoData
import com.syrino.android.models.json.data.SavedPostsData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.SpaceRequestData
import com.syrino.android.models.json.data.TagData
import com.syrino.android.models.json.data.UserData
import com.syrino.android.models.json.data.UserTokenData
import com.syrino.android.models.json.data.VideoProgressData
import com.syrino.android.models.json.data.chat.ChatMessageData
import com.syrino.android.models.json.data.chat.ConversationData
import com.syrino.android.models.json.data.finance.BillingCountryData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.json.data.finance.PaymentsSummaryData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.PurchasedBundleTinyData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.models.json.data.finance.TaxData
import com.syrino.android.models.json.data.live.LiveBroadcasterData
import com.syrino.android.models.json.data.live.LiveSpaceUsageData
import com.syrino.android.models.json.data.live.LiveViewerData
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.json.data.space.CreateLiveSpaceData
import com.syrino.android.models.json.data.space.LiveSpaceData
import com.syrino.android.models.json.data.space.SegmentData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.models.utils.DebugHelper
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.link.DeepLinkContext
import com.syrino.android.presenters.utils.AuthUtil
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import io.reactivex.Observable
import okhttp3.MultipartBody
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

import java.util.ArrayList
import kotlin.jvm.JvmStatic

@Suppress("UNCHECKED_CAST")
object NetworkPresenter
{
    // Read through a getter on every access, so each request uses whatever service CommandExecutor
    // returns at that moment rather than one captured when the object was first loaded.
    private val commandService: CommandService
        get() = CommandExecutor.getCommandService()

    // App-level authorization from AuthUtil, reread on each access. Calls with no user-token
    // guard, such as configuration, onboarding, network creation and the community listing, send
    // this instead of userAuth.
    private val appAuth: String
        get() = AuthUtil.getAppAuth()

    // User authorization for the session, reread on each access. Calls that send it usually run
    // requireNetworkAndUser first, so a missing token reaches onError before this is read. A few,
    // such as saveUser, uploadAsset and resolveEmbeddedLink, read it without that token check.
    private val userAuth: String
        get() = AuthUtil.getUserAuth()

    // Id of Community.current(), reread on each access. The guards run before any read of it, so
    // when there is no current network the caller gets an error callback and this getter is not
    // evaluated.
    private val currentNetworkId: Long
        get() = Community.current().id

    // Two requests chained with flatMap. createApplicationToken runs with the initial auth and an
    // empty UserInfoBody. Then, inside flatMap, the new tokenString is stored through
    // AppConfig.setupToken before getConfiguration is built. Because appAuth is a getter evaluated
    // inside flatMap, it is read after setupToken has run, not when the chain is assembled.
    @JvmStatic
    fun createTokenAndGetConfiguration(
        handler: SubscriptionHandler?,
        onSuccess: MNConsumer<AppConfigData>,
        onError: MNConsumer<CommandError>
    ) {
        val observable = commandService.createApplicationToken(AuthUtil.getInitialAuth(), UserInfoBody())
            .flatMap {
                AppConfig.setupToken(it.tokenString)
                commandService.getConfiguration(appAuth)
            }

        // Command type 0 and retry value 401. Since 401 is not Int.MIN_VALUE, the six-argument
        // sendCommand routes this through Command.sendWithRetry, and the whole chained observable,
        // token creation included, is handed over both as the request and as sendWithRetry's fifth
        // argument.
        sendCommand(handler, observable, onSuccess, onError, 0, 401)
    }

    @JvmStatic
    fun getConfiguration(
        handler: SubscriptionHandler?,
        authorization: String,
        onSuccess: MNConsumer<AppConfigData>,
        onError: MNConsumer<CommandError>
    ) {
        // Takes the authorization string from the caller instead of reading appAuth, so the caller
        // decides which token the configuration is fetched with. It is sent with command type 999
        // and, with no retry value, only once.
        val observable = commandService.getConfiguration(authorization)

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
        // No session guard. The installation update is authorized with appAuth, and the body
        // carries only the device_token key.
        observable = commandService.updateInstallation(
            appAuth,
            mapOf(Pair("device_token", deviceToken))
        )

        // The lambda adapts the service response to the no-argument MNAction, so the response body
        // is dropped and the caller learns only that the request completed.
        sendCommand(handler, observable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getMaintenanceMessage(
        handler: SubscriptionHandler?,
        url: String,
        onResult: MNConsumer<String>
    ) {
        // Splits at the last slash. For "a/b/c.json", lastIndexOf gives 3, so splitIndex is 4,
        // baseUrl is "a/b/" and fileName is "c.json". With no slash, lastIndexOf gives -1,
        // splitIndex becomes 0, baseUrl comes out empty and fileName is the whole url.
        val splitIndex = url.lastIndexOf("/") + 1
        val baseUrl = url.substring(0, splitIndex)
        val fileName = url.substring(splitIndex)

        // Built with Command directly rather than through sendCommand, because the request comes
        // from getDynamicCommandService made for baseUrl, not from the shared commandService. No
        // command type is passed.
        val command = Command<MaintenanceMessageData>()

        // Both outcomes go to the single onResult: success passes result.message and any error
        // passes String.empty. The caller therefore gets a String either way and no CommandError.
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
        // Sends the email and password together in one body map under appAuth. No network or user
        // guard runs first.
        val observable = commandService.ratePassword(
            appAuth,
            mapOf("email" to email, "password" to password)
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
        // Looks up inviteToken in the networkId argument, which need not be the current network.
        // It uses appAuth and has no session guard.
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
        // Creates the user in the networkId passed in, with appAuth. Command type 999 is passed,
        // and since no retry value is given the request is sent once.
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
        // The argument order here is networkId then appAuth, the reverse of several calls below
        // that take the auth string first or in the middle.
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
        // UserBody.create gets the credentials and null as its second argument. The response is
        // discarded, and onSuccess runs without data.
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
        // Unguarded and authorized with appAuth. The OnboardingData response goes straight to
        // onSuccess.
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
        // Builds the header from the userToken argument through AuthUtil.formatBearer instead of
        // reading userAuth, so the session's stored user auth is not consulted. No guard runs, and
        // networkId comes from the caller.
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
        // The same request as getUser. The only difference in this code is command type 11, which
        // Command receives in place of 0.
        val user = commandService.getUser(networkId, AuthUtil.formatBearer(userToken))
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
        // Calls the two-argument userAccessToken overload with a bearer made from userToken, not
        // the three-argument overload that resolveMuat and userAccessToken use. The response is
        // discarded.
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
        // muat is wrapped in a UserAccessTokenBody through createFromMobileUserAccessToken and
        // posted under appAuth for networkId. The UserTokenData result goes to onSuccess
        // unchanged.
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
        // Takes a prepared body, so the caller chooses how the token is requested. It is sent with
        // command type 11 and no retry.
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
        // The body is built with UserAccessTokenBody.createFromCredentials, the same body type
        // that userAccessToken posts, but it is sent to the magic-link endpoint. Only completion
        // is reported.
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
        // Needs both a current network and a user token. The request body is a bare Any(), so only
        // the path and userAuth carry information.
        if (requireNetworkAndUser(onError)) return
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
        // Only the current-network guard runs here, not the token check, so userAuth is read even
        // if AppSession has no token for this network. The userData map is sent as the body
        // unchanged.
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

        // Rejoins the current network through joinSpace, putting the network's own id in the body
        // under "id". For network 42, both the path and the body carry 42.
        val observable = commandService.joinSpace(
            currentNetworkId,
            userAuth,
            mapOf<String, Any>("id" to currentNetworkId)
        )

        sendCommand(handler, observable, onSuccess, onError)
    }

    //region Network Requests
    @JvmStatic
    fun getLocationSuggestions(handler: SubscriptionHandler?, networkId: Long, page: Int, perPage: Int, searchTerm: String,
                               onSuccess: MNConsumer<ListData<LocationData>>,
                               onError: MNConsumer<CommandError>) {
        // Uses AuthUtil.getUserAuth(networkId) for the network passed in rather than the userAuth
        // getter, and runs no guard. Because the arguments are named request, onSuccess and
        // onError, only the sendCommand overload with defaults matches, so the call gets command
        // type 0 and a single send.
        sendCommand(handler,
                request = commandService.getLocationSuggestions(
                        networkId,
                        AuthUtil.getUserAuth(networkId),
                        page,
                        perPage,
                        searchTerm),
                onSuccess = { onSuccess.accept(it) },
                onError = onError)
    }

    //region Network List Requests
    @JvmStatic
    fun getSpacesNotificationSettings(handler: SubscriptionHandler?,
                                      page: Int, perPage: Int,
                                      onSuccess: MNConsumer<ListData<NotificationSettingsData>>,
                                      onError: MNConsumer<CommandError>) {
        // Only the current network is required here. There is no user-token check before userAuth
        // is read.
        if (requireCurrentNetwork(onError)) {
            return
        }

        sendCommand(handler,
                request = commandService.getSpacesNotificationSettings(
                        currentNetworkId,
                        userAuth,
                        page, perPage),
                onSuccess = { onSuccess.accept(it) },
                onError = { onError.accept(it) })
    }

    @JvmStatic
    fun createNetwork(handler: SubscriptionHandler?,
                      user: UserBody,
                      onSuccess: MNConsumer<CommunityCreationData>,
                      onError: MNConsumer<CommandError>) {
        // Unguarded and authorized with appAuth. The UserBody is sent as given, and
        // CommunityCreationData comes back.
        sendCommand(handler,
                request = commandService.createNetwork(
                        appAuth,
                        user),
                onSuccess = { onSuccess.accept(it) },
                onError = { onError.accept(it) })
    }

    @JvmStatic
    fun getNetwork(handler: SubscriptionHandler?,
                   networkId: Long,
                   useUserAuth: Boolean,
                   onSuccess: MNConsumer<CommunityData>,
                   onError: MNConsumer<CommandError>) {
        // useUserAuth true asks AuthUtil for the user auth of networkId with a fallback; false
        // sends appAuth. Either way, the details of networkId are fetched, and that network need
        // not be the current one.
        val authToken =
                if (useUserAuth) AuthUtil.getUserAuthWithFallback(networkId)
                else appAuth
        sendCommand(handler,
                request = commandService.getNetworkDetail(
                        networkId,
                        authToken),
                onSuccess = { onSuccess.accept(it) },
                onError = { onError.accept(it) })
    }

    @JvmStatic
    fun getNetwork(handler: SubscriptionHandler?,
                   networkId: Long,
                   userToken: String,
                   onSuccess: MNConsumer<CommunityData>,
                   onError: MNConsumer<CommandError>) {
        // This overload takes a raw token and formats it as a bearer, as getUser does. It sends
        // with command type 11 instead of the default 0.
        val auth = AuthUtil.formatBearer(userToken)
        sendCommand(handler,
                request = commandService.getNetworkDetail(
                        networkId,
                        auth),
                onSuccess = { onSuccess.accept(it) },
                onError = { onError.accept(it) },
                11)
    }

    @JvmStatic
    fun generateNetworkName(handler: SubscriptionHandler?,
                            onSuccess: MNConsumer<NameSuggestionData>,
                            onError: MNConsumer<CommandError>) {
        // Unguarded and authorized with appAuth. The server returns a NameSuggestionData, which is
        // passed on as is.
        sendCommand(handler,
                request = commandService.generateNetworkName(appAuth),
                onSuccess = { onSuccess.accept(it) },
                onError = { onError.accept(it) })
    }

    @JvmStatic
    fun requestNetworkListEmail(handler: SubscriptionHandler?,
                                email: String,
                                onSuccess: MNAction,
                                onError: MNConsumer<CommandError>) {
        // The body holds only the email. The success path ignores the response and goes through
        // onNetworkListEmailSent.
        val body = mapOf(
                "email" to email
        )
        sendCommand(handler,
                request = commandService.requestNetworkListEmail(appAuth, body),
                onSuccess = { onNetworkListEmailSent(onSuccess) },
                onError = { onError.accept(it) })
    }

    // Runs onSuccess and nothing more. No local state is changed when the email request succeeds.
    private fun onNetworkListEmailSent(onSuccess: MNAction) {
        onSuccess.run()
    }

    @JvmStatic
    fun getCommunityGallery(handler: SubscriptionHandler?,
                            onSuccess: MNConsumer<CommunityGalleryData>,
                            onError: MNConsumer<CommandError>) {
        // Unguarded and authorized with appAuth. The gallery result is forwarded unchanged.
        sendCommand(handler,
                request = commandService.getCommunityGallery(appAuth),
                onSuccess = { onSuccess.accept(it) },
                onError = { onError.accept(it) })
    }
    //endregion

    //region Notification Requests
    @JvmStatic
    fun getNotifications(handler: SubscriptionHandler?,
                         onSuccess: MNConsumer<ListData<NotificationData>>,
                         onError: MNConsumer<CommandError>,
                         page: String, perPage: String) {
        // Needs a network and a user token. page and perPage are Strings here and are passed to
        // the service exactly as given.
        if (requireNetworkAndUser(onError)) {
            return
        }

        sendCommand(handler,
                request = commandService.getNotifications(
                        currentNetworkId,
                        userAuth,
                        page, perPage),
                onSuccess = { onSuccess.accept(it) },
                onError = { onError.accept(it) })
    }

    @JvmStatic
    fun markAllNotificationsAsRead(handler: SubscriptionHandler?,
                                   onSuccess: MNAction,
                                   onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) {
            return
        }

        // The body is an empty Any(), so which notifications are marked is decided only by the
        // network and the user auth in the request.
        sendCommand(handler,
                request = commandService.markAllNotificationAsRead(
                        currentNetworkId,
                        userAuth,
                        Any()),
                onSuccess = { onAllNotificationsRead(onSuccess) },
                onError = { onError.accept(it) })
    }

    // Only runs the caller's action. No notification state is kept in this object to update.
    private fun onAllNotificationsRead(onSuccess: MNAction) {
        onSuccess.run()
    }

    @JvmStatic
    fun readNotification(handler: SubscriptionHandler?,
                         notificationId: Long,
                         onSuccess: MNAction,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) {
            return
        }

        // notificationId goes in the path and the body is an empty Any(). The response is ignored.
        sendCommand(handler,
                request = commandService.readNotification(
                        currentNetworkId,
                        notificationId,
                        userAuth,
                        Any()),
                onSuccess = { onNotificationRead(onSuccess) },
                onError = { onError.accept(it) })
    }

    // Pass-through to onSuccess. The notification's read state is not recorded locally here.
    private fun onNotificationRead(onSuccess: MNAction) {
        onSuccess.run()
    }
    //endregion

    //region Feed Requests
    @JvmStatic
    fun getFeed(handler: SubscriptionHandler?,
                query: FeedQuery,
                onSuccess: MNConsumer<List<FeedCard>>,
                onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) {
            return
        }

        // Dispatches on the runtime type of query, and the first matching branch wins, so a query
        // that is an instance of more than one of these types takes the earlier branch. Space
        // feeds send the tag ids, filter values and sort from the query alongside the paginator
        // map.
        if (query is SpaceFeedQuery) {
            sendCommand(handler,
                    request = commandService.getSpaceFeed(
                            userAuth,
                            currentNetworkId,
                            query.spaceId,
                            query.paginatorQueryMap,
                            query.getFilterTagIds(),
                            query.getFilterQueryValues(),
                            query.getFilterQuerySort()),
                    onSuccess = { mapFeedDataToCards(onSuccess, it) },
                    onError = { onError.accept(it) })
        } else if (query is MemberFeedQuery) {
            // The member feed sends only the member id and the paginator map, with no tag or
            // filter values.
            sendCommand(handler,
                    request = commandService.getMemberFeed(
                            userAuth,
                            currentNetworkId,
                            query.memberId,
                            query.paginatorQueryMap),
                    onSuccess = { mapMemberFeedToCards(onSuccess, it) },
                    onError = { onError.accept(it) })
        } else if (query is PinnedFeedQuery) {
            // Pinned results come back as SearchResultData, so they go through
            // mapSearchResultsToCards rather than the feed-data mapper.
            sendCommand(handler,
                    request = commandService.getPinnedFeed(
                            userAuth,
                            currentNetworkId,
                            query.spaceId,
                            query.pinType,
                            query.paginatorQueryMap),
                    onSuccess = { mapSearchResultsToCards(onSuccess, it) },
                    onError = { onError.accept(it) })
        } else if (query is SavedPostQuery) {
            // Saved posts are fetched with only the paginator map and come back as PostData, which
            // is mapped with createFromPostData.
            sendCommand(handler,
                    request = commandService.getSavedPosts(
                            userAuth,
                            currentNetworkId,
                            query.paginatorQueryMap),
                    onSuccess = { mapPostsToCards(onSuccess, it) },
                    onError = { onError.accept(it) })
        } else {
            // Any other FeedQuery subtype logs a warning and sends CommandError.genericError() to
            // onError, so the caller still gets an error callback rather than none.
            Timber.w("Get Feed call used an unsupported feed source type")
            onError.accept(CommandError.genericError())
        }
    }
    //endregion

    //region Feed Mappers
    private fun mapFeedDataToCards(onSuccess: MNConsumer<List<FeedCard>>, data: ListData<FeedData>) {
        // Converts each item in order, so the card list has the same length and order as
        // data.items. An empty page gives an empty list.
        onSuccess.accept(data.items.map { FeedCard.createFromFeedData(it) })
    }

    private fun mapMemberFeedToCards(onSuccess: MNConsumer<List<FeedCard>>, data: ListData<FeedData>) {
        // The same conversion as mapFeedDataToCards, applied to the member feed response.
        onSuccess.accept(data.items.map { FeedCard.createFromFeedData(it) })
    }

    private fun mapSearchResultsToCards(onSuccess: MNConsumer<List<FeedCard>>, data: ListData<SearchResultData>) {
        // Each SearchResultData becomes a card through createFromSearchResultData, keeping the
        // server order.
        onSuccess.accept(data.items.map { FeedCard.createFromSearchResultData(it) })
    }

    private fun mapPostsToCards(onSuccess: MNConsumer<List<FeedCard>>, data: ListData<PostData>) {
        // Each PostData becomes a card through createFromPostData. An empty saved list gives an
        // empty card list.
        onSuccess.accept(data.items.map { FeedCard.createFromPostData(it) })
    }
    //endregion

    //region Saved Post Requests
    @JvmStatic
    fun savePost(handler: SubscriptionHandler?,
                 postId: Long,
                 onSuccess: MNAction,
                 onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) {
            return
        }

        // SavedPostBody carries only postId. The response is a SavedPostsData, which onPostSaved
        // uses before the caller is told.
        sendCommand(handler,
                request = commandService.addSavedPost(
                        currentNetworkId,
                        userAuth,
                        SavedPostBody(postId)
                ),
                onSuccess = { onPostSaved(it, onSuccess) },
                onError = { onError.accept(it) })
    }

    // The response carries the user's saved post ids. They are written to User.current() before
    // onSuccess runs, so a callback that reads the saved state sees the server's list.
    private fun onPostSaved(data: SavedPostsData, onSuccess: MNAction) {
        User.current().setSavedPosts(data.savedPostIds)
        onSuccess.run()
    }

    @JvmStatic
    fun removeSavedPost(handler: SubscriptionHandler?,
                        postId: Long,
                        onSuccess: MNAction,
                        onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) {
            return
        }

        // postId goes in the path, and there is no body. The response is the same SavedPostsData
        // type that savePost receives.
        sendCommand(handler,
                request = commandService.removeSavedPost(
                        currentNetworkId,
                        postId,
                        userAuth),
                onSuccess = { onPostUnsaved(it, onSuccess) },
                onError = { onError.accept(it) })
    }

    // Handled the same way as a save: the returned savedPostIds are written to User.current()
    // before onSuccess.
    private fun onPostUnsaved(data: SavedPostsData, onSuccess: MNAction) {
        User.current().setSavedPosts(data.savedPostIds)
        onSuccess.run()
    }
    //endregion
    //endregion

    /**
     * Billing calls to commandService. Each passes the nullable handler and both callbacks straight
     * to sendCommand, so the result always comes back through onSuccess or onError.
     */
        // region Billing
        @JvmStatic
        fun getBillingCountries(handler: SubscriptionHandler?, onSuccess: MNConsumer<ListData<BillingCountryData>>, onError: MNConsumer<CommandError>) {
                // Unguarded and authorized with appAuth. The list of countries goes to onSuccess
                // as the server sent it.
                sendCommand(handler, commandService.getBillingCountries(appAuth), onSuccess, onError)
        }

        @JvmStatic
        fun validateTaxInfo(handler: SubscriptionHandler?, countryCode: String, taxId: String, onResult: MNConsumer<Boolean>) {
                // Runs with no guard against Community.intermediate(true).id and appAuth. onResult
                // gets result.isTaxIdValid on success and false on any error, so a failed request
                // and an invalid id both reach the caller as false.
                sendCommand(
                    handler,
                    commandService.validateTaxInfo(
                        Community.intermediate(true).id,
                        TaxBody.createForValidation(countryCode, taxId),
                        appAuth
                    ),
                    { result: TaxData -> onResult.accept(result.isTaxIdValid) },
                    { onResult.accept(false) }
                )
        }

        @JvmStatic
        fun getTaxInfo(handler: SubscriptionHandler?, bundleId: Long, planId: Long, zipCode: String, countryCode: String, taxId: String?, onSuccess: MNConsumer<TaxData>, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                // TaxBody.createForFetch gets taxId as given, including null. bundleId and planId
                // are sent as separate arguments to getTaxInfo.
                sendCommand(
                    handler,
                    commandService.getTaxInfo(currentNetworkId, bundleId, planId, TaxBody.createForFetch(zipCode, countryCode, taxId), userAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun createPaymentCard(handler: SubscriptionHandler?, stripeToken: String, taxId: String, onSuccess: MNConsumer<CardUpdateData>, onError: MNConsumer<CommandError>) {
                if (requireCurrentNetwork(onError)) {
                        return
                }

                // A blank taxId is sent as null: "" or "  " becomes null, while "X1" is sent as
                // is. Only the current-network guard runs before userAuth is read.
                sendCommand(
                    handler,
                    commandService.createPaymentCard(currentNetworkId, stripeToken, if (taxId.isBlank()) null else taxId, userAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun confirmPaymentCard(handler: SubscriptionHandler?, intentId: String?, paymentMethodId: String?, status: String, onSuccess: MNConsumer<CardUpdateData>, onError: MNConsumer<CommandError>) {
                if (requireCurrentNetwork(onError)) {
                        return
                }

                // intentId and paymentMethodId may be null and are passed through. status is
                // required, and CardUpdateData comes back.
                sendCommand(
                    handler,
                    commandService.confirmPaymentCard(currentNetworkId, intentId, paymentMethodId, status, userAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun deletePaymentCard(handler: SubscriptionHandler?, cardId: String, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
                if (requireCurrentNetwork(onError)) {
                        return
                }

                sendCommand(
                    handler,
                    commandService.deletePaymentCard(currentNetworkId, cardId, cardId, userAuth),
                    { onSuccess.run() },
                    onError
                )
        }

        @JvmStatic
        fun getCustomerData(handler: SubscriptionHandler?, onSuccess: MNConsumer<CustomerData>, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                // Needs a network and a user token. The CustomerData response is forwarded
                // unchanged.
                sendCommand(
                    handler,
                    commandService.getCustomerData(currentNetworkId, userAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun updateCustomerData(handler: SubscriptionHandler?, customerBodyData: CustomerBodyData, onSuccess: MNConsumer<CustomerData>, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                // customerBodyData is sent as the body, and the updated CustomerData comes back to
                // onSuccess.
                sendCommand(
                    handler,
                    commandService.updateCustomerData(currentNetworkId, customerBodyData, userAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun buyBundle(handler: SubscriptionHandler?, bundleId: Long, planId: Long, bundleToken: String?, taxId: String?, onSuccess: MNConsumer<PaymentResponseData>, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                // A null-safe check: null, "" and "  " all send null, and a non-blank taxId is
                // sent. bundleToken may be null and is passed unchanged.
                sendCommand(
                    handler,
                    commandService.buyBundle(currentNetworkId, bundleId, planId, bundleToken, if (taxId?.isNotBlank() == true) taxId else null, userAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun buyBundle(handler: SubscriptionHandler?, bundleId: Long, planId: Long, stripeToken: String, bundleToken: String?, taxId: String, onSuccess: MNConsumer<PaymentResponseData>, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                // This overload adds stripeToken. StringUtils.isNotBlank gives the same result as
                // the other overload's check, so a blank taxId again becomes null.
                sendCommand(
                    handler,
                    commandService.buyBundle(currentNetworkId, bundleId, planId, stripeToken, bundleToken, if (StringUtils.isNotBlank(taxId)) taxId else null, userAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun confirmBundle(handler: SubscriptionHandler?, bundleId: Long, planId: Long, paymentIntentId: String?, paymentMethodId: String?, status: String, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                // Adds the bundle token currently held in DeepLinkContext, or null, instead of
                // taking it as a parameter. The token sent therefore depends on deep-link state at
                // the time of the call. The response is dropped.
                sendCommand(
                    handler,
                    commandService.confirmBuyBundle(currentNetworkId, bundleId, planId, paymentIntentId, paymentMethodId, status, DeepLinkContext.getBundleTokenOrNull(), userAuth),
                    { onSuccess.run() },
                    onError
                )
        }

        @JvmStatic
        fun changeBundlePlan(handler: SubscriptionHandler?, bundleId: Long, newPlanId: Long, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                // bundleId and newPlanId are passed to the service. Only completion is reported to
                // the caller.
                sendCommand(
                    handler,
                    commandService.changeBundlePlan(currentNetworkId, bundleId, newPlanId, userAuth),
                    { onSuccess.run() },
                    onError
                )
        }

        @JvmStatic
        fun cancelBundle(handler: SubscriptionHandler?, bundleId: Long, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
                if (requireNetworkAndUser(onError)) {
                        return
                }

                // Only bundleId identifies what to cancel. The response is discarded.
                sendCommand(
                    handler,
                    commandService.cancelBundle(currentNetworkId, bundleId, userAuth),
                    { onSuccess.run() },
                    onError
                )
        }

        @JvmStatic
        fun getBundles(handler: SubscriptionHandler?, bundleQueryOptions: BundleQueryOptions, onSuccess: MNConsumer<ListData<BundleThinData>>, onError: MNConsumer<CommandError>) {
                // networkId comes from the options, not the current network, and no guard runs.
                // isExternalOnly selects appAuth; otherwise the user auth for that network with
                // fallback is used. The remaining options are passed as their getters return them.
                val networkId = bundleQueryOptions.networkId
                val auth = if (bundleQueryOptions.isExternalOnly)
                        appAuth
                else
                        AuthUtil.getUserAuthWithFallback(networkId)

                sendCommand(
                    handler,
                    commandService.getBundles(
                        networkId,
                        auth,
                        bundleQueryOptions.getSpaceIdsValue(),
                        bundleQueryOptions.getExcludedBundleIdsValue(),
                        bundleQueryOptions.getSpaceTypesValue(),
                        bundleQueryOptions.getSortValue(),
                        bundleQueryOptions.getBundleTypeValue()
                    ),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun getBundle(handler: SubscriptionHandler?, bundleId: Long, onSuccess: MNConsumer<BundleData>, onError: MNConsumer<CommandError>) {
                // Uses Community.intermediate(true).id as the network and delegates to the
                // overload below.
                getBundle(handler, Community.intermediate(true).id, bundleId, onSuccess, onError)
        }

        @JvmStatic
        fun getBundle(handler: SubscriptionHandler?, networkId: Long, bundleId: Long, onSuccess: MNConsumer<BundleData>, onError: MNConsumer<CommandError>) {
                // Also sends DeepLinkContext's bundle token, or null, and uses appAuth, so no user
                // token is read.
                sendCommand(
                    handler,
                    commandService.getBundle(networkId, bundleId, DeepLinkContext.getBundleTokenOrNull(), appAuth),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun getBundleProducts(handler: SubscriptionHandler?, bundleId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<SearchResultData>>, onError: MNConsumer<CommandError>) {
                // This guard passes when either a current network or an intermediate network
                // exists. The request then reads Community.intermediate(true).id and uses appAuth.
                if (requireIntermediateNetwork(onError)) {
                        return
                }
                sendCommand(
                    handler,
                    commandService.getBundleProducts(Community.intermediate(true).id, bundleId, appAuth, page, perPage),
                    onSuccess,
                    onError
                )
        }

        @JvmStatic
        fun getBundlesMembers(handler: SubscriptionHandler?, bundleId: Long, page: Int, perPage: Int, queryOptions: MemberQueryOptions, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
                // No guard runs. The network comes from Community.intermediate(true), the auth
                // from AuthUtil.getActiveAuthWithFallback(), and queryOptions contributes only its
                // filterQueryValue.
                sendCommand(
                    handler,
                    commandService.getBundleMembers(Community.intermediate(true).id, bundleId, AuthUtil.getActiveAuthWithFallback(), queryOptions.filterQueryValue, page, perPage),
                    onSuccess,
                    onError
                )
        }

        // endregion Billing

    // Public request helpers of NetworkPresenter, which fetch and update data through the
    // command service, and the small callbacks that run after those updates succeed.
    ///////////////////////////////////////////////////////////////////////////
    // Unified Commands for Any-comer Network Actions
    ///////////////////////////////////////////////////////////////////////////

    //region PURCHASES

    //region COMMERCE

    @JvmStatic
    fun getPurchasedBundle(handler: SubscriptionHandler?, bundleId: Long, onSuccess: MNConsumer<PurchasedBundleData>, onError: MNConsumer<CommandError>)
    {
        // The purchase getters below share one shape: a network-and-user guard, one request keyed
        // by currentNetworkId and userAuth, and a direct hand-off to sendCommand with no local
        // state change.
        if (requireNetworkAndUser(onError)) return

        val command: Observable<PurchasedBundleData> = commandService.getPurchasedBundle(currentNetworkId, bundleId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getPaymentsSummary(handler: SubscriptionHandler?, onSuccess: MNConsumer<PaymentsSummaryData>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // Returns a single summary object rather than a list.
        val command: Observable<PaymentsSummaryData> = commandService.getPaymentsSummary(currentNetworkId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getUpcomingCharges(handler: SubscriptionHandler?, onSuccess: MNConsumer<ListData<SubscriptionData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // Upcoming charges come back as SubscriptionData items, unlike the three lists below,
        // which use PurchasedBundleTinyData.
        val command: Observable<ListData<SubscriptionData>> = commandService.getUpcomingCharges(currentNetworkId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getSubscriptions(handler: SubscriptionHandler?, onSuccess: MNConsumer<ListData<PurchasedBundleTinyData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // getSubscriptions, getPurchases and getFree all return ListData of
        // PurchasedBundleTinyData; only the endpoint differs.
        val command: Observable<ListData<PurchasedBundleTinyData>> = commandService.getSubscriptions(currentNetworkId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getPurchases(handler: SubscriptionHandler?, onSuccess: MNConsumer<ListData<PurchasedBundleTinyData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        val command: Observable<ListData<PurchasedBundleTinyData>> = commandService.getPurchases(currentNetworkId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getFree(handler: SubscriptionHandler?, onSuccess: MNConsumer<ListData<PurchasedBundleTinyData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        val command: Observable<ListData<PurchasedBundleTinyData>> = commandService.getFree(currentNetworkId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    //endregion

    //endregion

    //region SPACES

    @JvmStatic
    fun getCourseInstructors(handler: SubscriptionHandler?, spaceId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // Paged by page and perPage within spaceId under the current network.
        val command: Observable<ListData<MemberData>> = commandService.getCourseInstructors(currentNetworkId, spaceId, userAuth, page, perPage)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getMemberPersonalLinks(handler: SubscriptionHandler?, userId: Long, onSuccess: MNConsumer<ListData<EmbeddedLinkData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // userId goes to the service as the member whose links are fetched, inside the current
        // network.
        val command: Observable<ListData<EmbeddedLinkData>> = commandService.getMemberPersonalLinks(currentNetworkId, userId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getSpacePresenceMembers(handler: SubscriptionHandler?, spaceId: Long, tagId: Long?, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // Any tagId of -1 or below is replaced by null before the request. So -1 or -5 becomes
        // null, 0 or 7 is sent unchanged, and a null tagId stays null.
        var lTagId: Long? = tagId
        if(tagId != null && tagId <= -1)
            lTagId = null

        val command: Observable<ListData<MemberData>> = commandService.getSpacePresenceMembers(currentNetworkId, spaceId, userAuth, lTagId)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getLiveSpaceMembers(handler: SubscriptionHandler?, liveSpaceId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // The live-space endpoints take userAuth first and the network second, unlike most calls
        // here.
        val command: Observable<ListData<MemberData>> = commandService.getLiveSpaceMembers(userAuth, currentNetworkId, liveSpaceId, page, perPage)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getCourseContent(handler: SubscriptionHandler?, networkId: Long, spaceId: Long, onSuccess: MNConsumer<ListData<CourseContentTinyData>>, onError: MNConsumer<CommandError>)
    {
        // No guard runs. This uses the networkId argument and appAuth, whereas
        // getCourseProgressAndContent fetches the same content with the current network and
        // userAuth.
        val command: Observable<ListData<CourseContentTinyData>> = commandService.getCourseContent(networkId, spaceId, appAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getNotifyAllCount(handler: SubscriptionHandler?, networkId: Long, spaceId: Long, onSuccess: MNConsumer<NotifyAllData>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // Uses the networkId passed in for the request, while the guard still checks the current
        // network and its user token.
        val command: Observable<NotifyAllData> = commandService.getNotifyAllCount(networkId, spaceId, userAuth)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun updateSpaceNotificationSetting(handler: SubscriptionHandler?, spaceId: Long, receiveNotifications: Boolean, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // These three space updates share updateSpace and differ only in their one-key map:
        // receive_notifications here, and last_seen_feed_ids and has_new_coursework below.
        val params = mapOf("receive_notifications" to receiveNotifications)
        val command = commandService.updateSpace(
                currentNetworkId, spaceId, userAuth, params)

        sendCommand(handler, command, {
            onSuccess.run() }, onError)
    }

    @JvmStatic
    fun updateSpaceLastSeen(handler: SubscriptionHandler?, spaceId: Long, lastSeenIds: List<String>, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // lastSeenIds is sent as a list under last_seen_feed_ids. An empty list is sent as it is.
        val params = mapOf("last_seen_feed_ids" to lastSeenIds)
        val command = commandService.updateSpace(
                currentNetworkId, spaceId, userAuth, params)

        sendCommand(handler, command, {
            onSuccess.run() }, onError)
    }

    @JvmStatic
    fun updateSpaceTableOfContentsSeen(handler: SubscriptionHandler?, courseId: Long, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // Always sends has_new_coursework as false, with courseId used as the space id.
        val params = mapOf("has_new_coursework" to false)
        val command = commandService.updateSpace(
            currentNetworkId, courseId, userAuth, params)

        sendCommand(handler, command, {
            onSuccess.run() }, onError)
    }

    //endregion

    //region POSTS

    @JvmStatic
    fun blacklistPost(handler: SubscriptionHandler?, postId: Long, blacklistType: String, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // blacklistType is wrapped in BlacklistTypeBody. Only completion is reported.
        val command = commandService.blacklistPost(
                currentNetworkId, postId, userAuth, BlacklistTypeBody(blacklistType))

        sendCommand(handler, command, {
            onSuccess.run() }, onError)
    }

    @JvmStatic
    fun unBlacklistPost(handler: SubscriptionHandler?, postId: Long, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // No body is sent. postId in the path identifies the post.
        val command = commandService.unBlacklistPost(
                currentNetworkId, postId, userAuth)

        sendCommand(handler, command, {
            onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getConversations(handler: SubscriptionHandler?, page: Int, pageSize: Int, term: String?, onSuccess: MNConsumer<ListData<ConversationData>>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // When term.isNotNull() is false, the term sent is null; otherwise term is sent as given.
        // The last service argument, which getMemberConversation fills with member ids, is null
        // here.
        val pTerm = if(!term.isNotNull()) null else term

        val command = commandService.getConversations(
                currentNetworkId, AuthUtil.getUserAuth(), page, pageSize, pTerm, null)

        sendCommand(handler, command, onSuccess, onError)
    }

    @JvmStatic
    fun getMemberConversation(handler: SubscriptionHandler?, memberIds: List<Long>, onSuccess: MNConsumer<ConversationData>, onError: MNConsumer<CommandError>)
    {
        if (requireNetworkAndUser(onError)) return

        // Only the first page with a single item is needed
        val command = commandService.getConversations(
                currentNetworkId, AuthUtil.getUserAuth(), 1, 1, null, memberIds.toTypedArray())

        // An empty page becomes a new ConversationData() instead of an error, so onSuccess runs on
        // every successful request. Otherwise the first item is passed.
        sendCommand(handler, command, { result: ListData<ConversationData> ->
            if(result.items.isEmpty()) onSuccess.accept(ConversationData())
            else onSuccess.accept(result.items[0])
        }, onError)
    }

    //endregion

    /**
     * Stateless entry points for chat and event requests. Each one checks the session, builds a
     * request from the current network and user auth, and hands it to sendCommand with the caller's
     * callbacks.
     */
    // region getMessages

    @JvmStatic
    fun getConversation(handler: SubscriptionHandler?, conversationId: Long,
                        onSuccess: MNConsumer<ConversationData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Fetches one conversation by id within the current network.
        val request = commandService.getConversation(
                currentNetworkId,
                conversationId,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getMessages(handler: SubscriptionHandler?, conversationId: Long, lastMessageId: Long, pageSize: Int,
                    onSuccess: MNConsumer<ListData<ChatMessageData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // lastMessageId and pageSize are passed unchanged and decide which page of messages comes
        // back.
        val request = commandService.getMessages(
                currentNetworkId,
                conversationId,
                userAuth,
                lastMessageId,
                pageSize)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getMessage(handler: SubscriptionHandler?, conversationId: Long, messageId: Long,
                   onSuccess: MNConsumer<ChatMessageData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Both conversationId and messageId are needed to address a single message.
        val request = commandService.getMessage(
                currentNetworkId,
                conversationId,
                messageId,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun sendFirstPairMessage(handler: SubscriptionHandler?, message: ChatMessageBody,
                             onSuccess: MNConsumer<ConversationData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // There is no conversation id. The response is a ConversationData, unlike sendMessage,
        // which returns the ChatMessageData for an existing conversationId.
        val request = commandService.sendFirstPairMessage(
                currentNetworkId,
                AuthUtil.getUserAuth(),
                message)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun sendMessage(handler: SubscriptionHandler?, conversationId: Long, message: ChatMessageBody,
                    onSuccess: MNConsumer<ChatMessageData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The message body is sent as given, and the returned ChatMessageData goes to onSuccess.
        val request = commandService.sendMessage(currentNetworkId, conversationId, userAuth, message)
        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun markMessagesRead(handler: SubscriptionHandler?, conversationId: Long,
                         onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The body is an empty Any(). The callback is typed MNConsumer<Any> so the response can be
        // dropped before the action runs.
        val request = commandService.markMessagesRead(currentNetworkId, conversationId, userAuth, Any())
        val callback = MNConsumer<Any> {
            onSuccess.run()
        }

        sendCommand(handler, request, callback, onError)
    }

    @JvmStatic
    fun archiveConversation(handler: SubscriptionHandler?, conversationId: Long,
                            onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // No body is sent. Only completion reaches the caller.
        val request = commandService.archiveConversation(currentNetworkId, conversationId, userAuth)
        val callback = MNConsumer<Any> { onSuccess.run() }

        sendCommand(handler, request, callback, onError)
    }

    fun updateMuteForConversation(handler: SubscriptionHandler?, conversationId: Long,
                                  muted: Boolean, onSuccess: MNAction?,
                                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Sends !muted, so muted=true sends false and muted=false sends true.
        // Community.current().id is the same value the currentNetworkId getter reads.
        val request = commandService.updateMuteForSpace(
                AuthUtil.getUserAuth(),
                Community.current().id,
                conversationId,
                !muted)
        // onSuccess is nullable here and is handed to MNCallback.safeInvoke rather than run
        // directly.
        val callback = MNConsumer<Any> { MNCallback.safeInvoke(onSuccess) }

        sendCommand(handler, request, callback, onError)
    }

    @JvmStatic
    fun getEventExportData(handler: SubscriptionHandler?, postId: Long,
                           onSuccess: MNConsumer<EventExportData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // postId identifies the event post, and EventExportData comes back.
        val request = commandService.getEventExportData(currentNetworkId, postId, userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getMemberEventInstances(handler: SubscriptionHandler?,
                                spaceId: Long,
                                memberId: Long,
                                lastInstanceIndex: String?,
                                perPage: Int,
                                onSuccess: MNConsumer<ListData<EventInstanceData>>,
                                onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // lastInstanceIndex may be null and is passed unchanged, together with perPage, to page a
        // member's event instances in spaceId.
        val request = commandService.getMemberEventInstances(
                currentNetworkId,
                spaceId,
                memberId,
                userAuth,
                lastInstanceIndex,
                perPage)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getSpaceEventInstances(handler: SubscriptionHandler?,
                               spaceId: Long,
                               listType: String, 				// Past or upcoming
                               lastInstanceIndex: String?,
                               perPage: Int,
                               onSuccess: MNConsumer<ListData<EventInstanceData>>,
                               onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Past events page by the maximum index, other lists by the minimum index
        val request = commandService.getSpaceEventInstances(
                currentNetworkId,
                spaceId,
                listType,
                userAuth,
                if ("past" == listType) null else lastInstanceIndex,
                if ("past" == listType) lastInstanceIndex else null,
                perPage,
                null)

        // For listType "past" with index "7", the call passes null then "7"; for "upcoming" it
        // passes "7" then null. The last argument is null here, where getSpaceTopUpcomingEvent
        // passes true.
        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getEventMembersByRSVP(handler: SubscriptionHandler?, eventId: Long, rsvpStatus: String, page: Int, perPage: Int,
                              instanceIndex: String?,
                              onSuccess: MNConsumer<List<MemberData>>,
                              onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // onSuccess takes a plain List of MemberData, not ListData, matching what
        // getEventMembersByRSVP returns. instanceIndex may be null.
        val request = commandService.getEventMembersByRSVP(
                currentNetworkId,
                eventId,
                rsvpStatus,
                page,
                perPage,
                instanceIndex,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun messageAllEvent(handler: SubscriptionHandler?, eventId: Long, instanceIndex: String?,
                        rsvpStatuses: List<String>, message: String,
                        onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // A blank instanceIndex is sent as null in the body, so "" and "  " address no instance
        // and "3" is kept.
        val request = commandService.messageAllEvent(
                currentNetworkId,
                eventId,
                EventMessageBody(rsvpStatuses, message, if (StringUtils.isNotBlank(instanceIndex)) instanceIndex else null),
                userAuth)

        val callback = MNConsumer<Any> { onSuccess.run() }

        sendCommand(handler, request, callback, onError)
    }

    @JvmStatic
    fun deleteEvent(handler: SubscriptionHandler?, eventId: Long, instanceIndex: String?, rsvpStatuses: List<String>,
                    message: String, onSuccess: MNAction,
                    onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // A non-blank instanceIndex deletes only that instance, with the index in both the path
        // and the body. A null or blank index deletes the whole event with a two-argument body.
        if (StringUtils.isNotBlank(instanceIndex)) {
            val deleteInstanceRequest = commandService.deleteEventInstance(
                    currentNetworkId,
                    eventId,
                    instanceIndex,
                    EventMessageBody(rsvpStatuses, message, instanceIndex),
                    userAuth)

            val callback = MNConsumer<Any> { onSuccess.run() }

            sendCommand(handler, deleteInstanceRequest, callback, onError)
        } else {
            // The two-argument EventMessageBody carries the RSVP statuses and message with no
            // instance index.
            val deleteEventRequest = commandService.deleteEvent(
                    currentNetworkId,
                    eventId,
                    EventMessageBody(rsvpStatuses, message),
                    userAuth)

            val deleteCallback = MNConsumer<Any> { onSuccess.run() }

            sendCommand(handler, deleteEventRequest, deleteCallback, onError)
        }

    }

    @JvmStatic
    fun getSpaceTopUpcomingEvent(handler: SubscriptionHandler?, spaceId: Long,
                                 onSuccess: MNConsumer<ListData<EventInstanceData>>,
                                 onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Asks for "upcoming" instances with both indexes null, one per page and the final
        // argument true, then passes the whole list to onSuccess.
        val spaceEventRequest = commandService.getSpaceEventInstances(
                currentNetworkId,
                spaceId,
                "upcoming",
                userAuth,
                null, null,
                1,
                true)

        sendCommand(handler, spaceEventRequest, onSuccess, onError)
    }

    @JvmStatic
    fun getEventInstance(handler: SubscriptionHandler?, eventId: Long, instanceIndex: String?,
                         onSuccess: MNConsumer<EventData>,
                         onError: MNConsumer<CommandError>) {

        if (requireNetworkAndUser(onError)) return

        // instanceIndex may be null and is passed through. The result is the full EventData.
        var request = commandService.getEventInstance(
                currentNetworkId,
                eventId,
                instanceIndex,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getPreviousEventInstance(handler: SubscriptionHandler?, eventId: Long, instanceIndex: String?,
                                 onSuccess: MNConsumer<EventInstanceData>,
                                 onError: MNConsumer<CommandError>) {

        if (requireNetworkAndUser(onError)) return

        // Returns the instance before instanceIndex as EventInstanceData.
        var request = commandService.getPreviousEventInstance(
                currentNetworkId,
                eventId,
                instanceIndex,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }

    @JvmStatic
    fun getNextEventInstance(handler: SubscriptionHandler?, eventId: Long, instanceIndex: String?,
                             onSuccess: MNConsumer<EventInstanceData>,
                             onError: MNConsumer<CommandError>) {

        if (requireNetworkAndUser(onError)) return

        // The counterpart of getPreviousEventInstance, with the same arguments, calling
        // getNextEventInstance.
        var request = commandService.getNextEventInstance(
                currentNetworkId,
                eventId,
                instanceIndex,
                userAuth)

        sendCommand(handler, request, onSuccess, onError)
    }
    // endregion

    @JvmStatic
    fun getEventPassData(
        handler: SubscriptionHandler?,
        eventId: Long,
        onSuccess: MNConsumer<EventPassData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // eventId identifies the event, and the EventPassData response is passed on.
        val eventPassData = commandService.getEventPassData(currentNetworkId, eventId, userAuth)
        sendCommand(handler, eventPassData, onSuccess, onError)
    }

    @JvmStatic
    fun markEventsSeen(
        handler: SubscriptionHandler?,
        spaceId: Long,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // Always sends has_new_events as false for spaceId. Only completion is reported.
        val markSeenObservable = commandService.markEventsSeen(currentNetworkId, spaceId, mapOf("has_new_events" to false), userAuth)
        sendCommand(handler, markSeenObservable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getVideo(
        handler: SubscriptionHandler?,
        videoId: Long,
        onSuccess: MNConsumer<RestrictedAccessVideoData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // videoId goes in the path, and RestrictedAccessVideoData comes back.
        val videoObservable = commandService.getVideo(currentNetworkId, videoId, userAuth)
        sendCommand(handler, videoObservable, onSuccess, onError)
    }

    @JvmStatic
    fun getVideoProgresses(
        handler: SubscriptionHandler?,
        postId: Long,
        onSuccess: MNConsumer<ListData<VideoProgressData>>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // Command type 999 with no retry.
        val videoProgressesObservable = commandService.getVideoProgresses(currentNetworkId, postId, userAuth)
        sendCommand(handler, videoProgressesObservable, onSuccess, onError, 999)
    }

    @JvmStatic
    fun recordVideoProgress(
        handler: SubscriptionHandler?,
        postId: Long,
        videoId: Int,
        playheadPosition: Int,
        percentageWatched: Int,
        onSuccess: MNConsumer<VideoProgressData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // VideoProgressBody takes videoId, then percentageWatched, then playheadPosition, an order
        // different from this method's parameters. Swapping the last two would send the playhead
        // as the percentage.
        val body = VideoProgressBody(
            videoId,
            percentageWatched,
            playheadPosition
        )

        val videoProgressObservable = commandService.recordVideoProgress(currentNetworkId, postId, userAuth, body)
        sendCommand(handler, videoProgressObservable, onSuccess, onError)
    }

    @JvmStatic
    fun getComments(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long?,
        maxCommentId: Long?,
        minCommentId: Long?,
        onSuccess: MNConsumer<ListData<CommentData>>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // The page size comes from AppConfig.commentPageSize, not from the caller. commentId,
        // maxCommentId and minCommentId may each be null and are passed as given.
        val commentsObservable = commandService.getComments(
            currentNetworkId,
            postId,
            userAuth,
            commentId,
            maxCommentId,
            minCommentId,
            AppConfig.commentPageSize
        )
        sendCommand(handler, commentsObservable, onSuccess, onError)
    }

    @JvmStatic
    fun getSingleComment(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long,
        onSuccess: MNConsumer<CommentData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        val commentObservable = commandService.getSingleComment(currentNetworkId, postId, commentId, userAuth)
        sendCommand(handler, commentObservable, onSuccess, onError)
    }

    @JvmStatic
    fun getChildrenComments(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long?,
        parentCommentId: Long?,
        maxCommentId: Long?,
        minCommentId: Long?,
        onSuccess: MNConsumer<ListData<CommentData>>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // Replies use AppConfig.replyPageSize. All four id bounds are nullable and forwarded
        // unchanged.
        val repliesObservable = commandService.getChildrenComments(
            currentNetworkId,
            postId,
            userAuth,
            commentId,
            parentCommentId,
            maxCommentId,
            minCommentId,
                AppConfig.replyPageSize
        )
        sendCommand(handler, repliesObservable, onSuccess, onError)
    }

    @JvmStatic
    fun cheerComment(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long,
        onSuccess: MNConsumer<CheerData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // The body is an empty Any(), and the resulting CheerData goes to onSuccess.
        val cheerObservable = commandService.cheerComment(currentNetworkId, postId, commentId, userAuth, Any())
        sendCommand(handler, cheerObservable, onSuccess, onError)
    }

    @JvmStatic
    fun unCheerComment(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // No body is sent. Only completion is reported.
        val unCheerObservable = commandService.unCheerComment(currentNetworkId, postId, commentId, userAuth)
        sendCommand(handler, unCheerObservable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun postComment(
        handler: SubscriptionHandler?,
        postId: Long,
        body: CommentBody?,
        onSuccess: MNConsumer<CommentData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // body may be null and is passed to the service as is.
        val commentObservable = commandService.postComment(currentNetworkId, postId, userAuth, body)
        sendCommand(handler, commentObservable,
            {
                // The post is marked as commented on in User.current() before onSuccess runs, so
                // the caller already sees the flag set.
                User.current().toggleCommentedOnPost(postId, true)
                onSuccess.accept(it)
            }, onError)
    }

    @JvmStatic
    fun postChildComment(
        handler: SubscriptionHandler?,
        postId: Long,
        replyToId: Long,
        body: CommentBody?,
        onSuccess: MNConsumer<CommentData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        val commentObservable = commandService.postChildComment(currentNetworkId, postId, replyToId, userAuth, body)
        sendCommand(handler, commentObservable,
            {
                // The flag is set on replyToId, the comment being answered, not on the new reply
                // returned in the response.
                User.current().toggleRepliedToComment(replyToId, true)
                onSuccess.accept(it)
            }, onError)
    }

    @JvmStatic
    fun updateComment(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long,
        body: CommentBody,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // The updated comment in the response is dropped, and only completion is reported.
        val commentObservable = commandService.updateComment(currentNetworkId, postId, commentId, userAuth, body)
        sendCommand(handler, commentObservable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun deleteComment(
        handler: SubscriptionHandler?,
        postId: Long,
        commentId: Long,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return

        // postId and commentId address the comment. The response is discarded.
        val commentObservable = commandService.deleteComment(currentNetworkId, postId, commentId, userAuth)
        sendCommand(handler, commentObservable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun sendEventLog(
        handler: SubscriptionHandler?,
        body: EventLogBody,
        onSuccess: MNConsumer<Any>?,
        onError: MNConsumer<CommandError>?
    )
    {
        // Goes through Command directly with type 999, because onSuccess and onError are nullable
        // here and every private sendCommand overload takes non-null MNConsumer parameters. No
        // guard runs, and appAuth is used.
        Command<Any>(999)
                .send(handler, commandService.sendEventLog(appAuth, body), onSuccess, onError)
    }

    @JvmStatic
    fun sendServerLog(
        handler: SubscriptionHandler?,
        body: ServerLogBody,
        onSuccess: MNConsumer<Any>?,
        onError: MNConsumer<CommandError>?
    )
    {
        // Built the same way as sendEventLog: command type 999, appAuth, nullable callbacks and no
        // guard.
        Command<Any>(999)
                .send(handler, commandService.sendServerLog(appAuth, body), onSuccess, onError)
    }

    @JvmStatic
    fun getFeaturedMembers(
        handler: SubscriptionHandler?,
        onSuccess: MNConsumer<ListData<MemberData>>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireCurrentNetwork(onError)) return

        // Checks only the current network and uses appAuth, so no user token is needed to list
        // featured members.
        val membersObservable = commandService.getFeaturedMembers(currentNetworkId, appAuth)
        sendCommand(handler, membersObservable, onSuccess, onError)
    }

    @JvmStatic
    fun getTopics(
        handler: SubscriptionHandler?,
        spaceId: Long,
        page: Int,
        perPage: Int,
        onSuccess: MNConsumer<ListData<TopicData>>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return
        // Topics of spaceId, paged by page and perPage.
        val observable = commandService.getTopics(currentNetworkId, spaceId, userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getTopic(
        handler: SubscriptionHandler?,
        topicId: Long,
        onSuccess: MNConsumer<TopicData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return
        // A single topic by id within the current network.
        val observable = commandService.getTopic(currentNetworkId, topicId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getSegment(
        handler: SubscriptionHandler?,
        segmentId: Long,
        onSuccess: MNConsumer<SegmentData>,
        onError: MNConsumer<CommandError>
    )
    {
        if (requireNetworkAndUser(onError)) return
        // A single segment by id within the current network.
        val observable = commandService.getSegment(currentNetworkId, segmentId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getMobileUserAccessToken(handler: SubscriptionHandler?, onSuccess: MNConsumer<MobileAccessToken>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // Fetches a MobileAccessToken for the signed-in user of the current network.
        val observable = commandService.getMobileUserAccessToken(currentNetworkId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getMember(handler: SubscriptionHandler?,
                  memberId: Long,
                  onSuccess: MNConsumer<MemberData>,
                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // One member by id, forwarded unchanged.
        val observable = commandService.getMember(currentNetworkId, memberId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun followTopics(handler: SubscriptionHandler?,
                     topicIds: List<Long>,
                     onSuccess: MNConsumer<ListData<TopicData>>,
                     onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // FollowTopicsBody carries the whole id list, and the server returns the resulting topics.
        val observable = commandService.followTopics(currentNetworkId, userAuth, FollowTopicsBody(topicIds))
        sendCommand(handler, observable, { topics: ListData<TopicData> -> onTopicsFollowed(onSuccess, topics) }, onError)
    }

    private fun onTopicsFollowed(onSuccess: MNConsumer<ListData<TopicData>>, topics: ListData<TopicData>) {
        // Iterates the topics the server returned, not the ids requested. For each one, the
        // blacklist flag is cleared and then the follow flag is set, so a followed topic is never
        // left blacklisted.
        for (topic in topics.items) {
            User.current().toggleTopicBlacklist(topic.id, false)
            User.current().toggleTopicFollow(topic.id, true)
        }
        onSuccess.accept(topics)
    }

    @JvmStatic
    fun unfollowTopic(handler: SubscriptionHandler?,
                      topicId: Long,
                      onSuccess: MNAction,
                      onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // No body is sent. onTopicUnfollowed then clears the flag for the topicId argument.
        val observable = commandService.unFollowTopic(currentNetworkId, topicId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onTopicUnfollowed(topicId, onSuccess, `object`) }, onError)
    }

    private fun onTopicUnfollowed(topicId: Long, onSuccess: MNAction, `object`: Any) {
        // Only the follow flag is cleared. Any blacklist state for the topic is left as it was.
        User.current().toggleTopicFollow(topicId, false)
        onSuccess.run()
    }

    @JvmStatic
    fun blacklistTopic(handler: SubscriptionHandler?,
                       topicId: Long,
                       onSuccess: MNAction?,
                       onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // After success, onTopicBlacklisted updates both flags for topicId.
        val observable = commandService.blacklistTopic(currentNetworkId, topicId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onTopicBlacklisted(topicId, onSuccess, `object`) }, onError)
    }

    // The follow flag is cleared before the blacklist flag is set. The nullable action is passed
    // to MNCallback.safeInvoke.
    private fun onTopicBlacklisted(topicId: Long, action: MNAction?, `object`: Any) {
        User.current().toggleTopicFollow(topicId, false)
        User.current().toggleTopicBlacklist(topicId, true)
        MNCallback.safeInvoke(action)
    }

    @JvmStatic
    fun unBlacklistTopic(handler: SubscriptionHandler?,
                         topicId: Long,
                         onSuccess: MNAction,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // No body is sent. Only the blacklist flag changes locally afterwards.
        val observable = commandService.unBlacklistTopic(currentNetworkId, topicId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onTopicUnblacklisted(topicId, onSuccess, `object`) }, onError)
    }

    private fun onTopicUnblacklisted(topicId: Long, onSuccess: MNAction, `object`: Any) {
        // The follow flag is not restored, so an unblacklisted topic stays unfollowed.
        User.current().toggleTopicBlacklist(topicId, false)
        onSuccess.run()
    }

    @JvmStatic
    fun deleteCurrentUser(handler: SubscriptionHandler?,
                          onSuccess: MNAction,
                          onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // No local state is cleared on success here. Only onSuccess runs.
        val observable = commandService.deleteCurrentUser(currentNetworkId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onCurrentUserDeleted(onSuccess, `object`) }, onError)
    }

    private fun onCurrentUserDeleted(onSuccess: MNAction, `object`: Any) {
        onSuccess.run()
    }

    @JvmStatic
    fun deletePost(handler: SubscriptionHandler?,
                   postId: Long,
                   onSuccess: MNAction,
                   onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // postId goes in the path. The response is ignored.
        val observable = commandService.deletePost(currentNetworkId, postId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onPostDeleted(onSuccess, `object`) }, onError)
    }

    private fun onPostDeleted(onSuccess: MNAction, `object`: Any) {
        onSuccess.run()
    }

    @JvmStatic
    fun cheerPost(handler: SubscriptionHandler?,
                  postId: Long,
                  onSuccess: MNConsumer<CheerData>,
                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = commandService.cheerPost(currentNetworkId, postId, userAuth, Any())
        // Command type 998 with no retry.
        sendCommand(handler, observable, onSuccess, onError, 998)
    }

    @JvmStatic
    fun unCheerPost(handler: SubscriptionHandler?,
                    postId: Long,
                    onSuccess: MNAction,
                    onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = commandService.unCheerPost(currentNetworkId, postId, userAuth)
        // Also command type 998. The response is dropped before onSuccess runs.
        sendCommand(handler, observable, { `object`: Any -> onPostUncheered(onSuccess, `object`) }, onError, 998)
    }

    private fun onPostUncheered(onSuccess: MNAction, `object`: Any) {
        onSuccess.run()
    }

    @JvmStatic
    fun getCheers(handler: SubscriptionHandler?,
                  postId: Long,
                  page: Int,
                  onSuccess: MNConsumer<ListData<CheerData>>,
                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // The page size is fixed at 10. Only the page number comes from the caller.
        val observable = commandService.getCheers(currentNetworkId, postId, userAuth, page, 10)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun answerPoll(handler: SubscriptionHandler?,
                   postId: Long,
                   choice: ChoiceData,
                   onSuccess: MNConsumer<AnswerData>,
                   onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // saw_poll_results is always sent as true, together with the chosen choice's id and value.
        val params = mapOf(
                "choice_id" to choice.id,
                "saw_poll_results" to true,
                "value" to choice.value)
        val observable = commandService.answerPoll(currentNetworkId, postId, userAuth, params)
        sendCommand(handler, observable, onSuccess, onError)
    }


    // MARK - Members ==================================================================================================
    @JvmStatic
    fun followUser(handler: SubscriptionHandler?,
                   memberId: Long,
                   onSuccess: MNAction,
                   onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // memberId is converted to a String for MemberBody.
        val observable = commandService.followUser(currentNetworkId, userAuth, MemberBody(memberId.toString()))
        sendCommand(handler, observable, { `object`: Any -> onMemberFollowed(memberId, onSuccess, `object`) }, onError)
    }

    // Sets the follow flag, then calls the action through MNCallback.safeInvoke even though
    // onSuccess is not nullable here.
    private fun onMemberFollowed(memberId: Long, onSuccess: MNAction, `object`: Any) {
        User.current().toggleMemberFollow(memberId, true)
        MNCallback.safeInvoke(onSuccess)
    }

    @JvmStatic
    fun unFollowUser(handler: SubscriptionHandler?,
                     memberId: Long,
                     onSuccess: MNAction,
                     onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = commandService.unFollowUser(currentNetworkId, memberId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onMemberUnfollowed(memberId, onSuccess, `object`) }, onError)
    }

    // Clears the follow flag for memberId before onSuccess.
    private fun onMemberUnfollowed(memberId: Long, onSuccess: MNAction, `object`: Any) {
        User.current().toggleMemberFollow(memberId, false)
        onSuccess.run()
    }

    @JvmStatic
    fun blacklistMember(handler: SubscriptionHandler?,
                        memberId: Long,
                        onSuccess: MNAction,
                        onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = commandService.blacklistMember(currentNetworkId, memberId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onMemberBlacklisted(memberId, onSuccess, `object`) }, onError)
    }

    // The conversation with the member is removed from Conversations before the blacklist flag is
    // set.
    private fun onMemberBlacklisted(memberId: Long, onSuccess: MNAction, `object`: Any) {
        Conversations.removeConversationWithMember(memberId)
        User.current().toggleMemberBlacklist(memberId, true)
        onSuccess.run()
    }

    @JvmStatic
    fun unBlacklistMember(handler: SubscriptionHandler?,
                          memberId: Long,
                          onSuccess: MNAction,
                          onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = commandService.unBlacklistMember(currentNetworkId, memberId, userAuth)
        sendCommand(handler, observable, { `object`: Any -> onMemberUnblacklisted(memberId, onSuccess, `object`) }, onError)
    }

    // Only the blacklist flag is cleared. The removed conversation is not restored.
    private fun onMemberUnblacklisted(memberId: Long, onSuccess: MNAction, `object`: Any) {
        User.current().toggleMemberBlacklist(memberId, false)
        onSuccess.run()
    }

    @JvmStatic
    fun getSegments(handler: SubscriptionHandler?,
                    page: Int,
                    perPage: Int,
                    term: String,
                    onSuccess: MNConsumer<ListData<SegmentData>>,
                    onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // term is passed as given, together with paging.
        val observable = commandService.getSegments(currentNetworkId, userAuth, page, perPage, term)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun uploadAsset(handler: SubscriptionHandler?,
                    assetStyle: String,
                    bmp: Bitmap,
                    isMainImage: Boolean,
                    onSuccess: MNConsumer<AssetData>,
                    onError: MNConsumer<CommandError>) {
        // No guard runs, and the bitmap goes inside AssetUploadBody. Command type 12 is used, with
        // a single send.
        val observable = commandService.uploadAsset(userAuth, AssetUploadBody(assetStyle, bmp, isMainImage))
        sendCommand(handler, observable, onSuccess, onError, 12)
    }

    /**
     * Wraps [CommandService] calls with shared request handling and callback wrapping.
     */
    // region Posts

    @JvmStatic
    fun uploadAssetMultipart(handler: SubscriptionHandler?, assetStyle: String, requestBody: MultipartBody.Part, isMainImage: Boolean, onSuccess: MNConsumer<AssetData>, onError: MNConsumer<CommandError>) {
        // No requireNetworkAndUser check runs before this upload, and no network id is sent,
        // though userAuth is still used. The trailing true is a fixed argument, the same on
        // every call.
        sendCommand(handler, commandService.uploadAssetMultipart(userAuth, requestBody, isMainImage, assetStyle, true), onSuccess, onError)
    }

    @JvmStatic
    fun post(handler: SubscriptionHandler?, draftPost: DraftPost, onSuccess: MNConsumer<PostData>, onError: MNConsumer<CommandError>) {
        // Creates a post from the map that buildPostParams derives from the draft.
        if (requireNetworkAndUser(onError)) return

        sendCommand(handler, commandService.post(currentNetworkId, userAuth, buildPostParams(draftPost)), onSuccess, onError)
    }

    @JvmStatic
    fun updatePost(handler: SubscriptionHandler?, draftPost: DraftPost, onSuccess: MNConsumer<PostData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The target id comes from draftPost.originalPost.postId. The body is built by the same
        // buildPostParams as a new post.
        sendCommand(handler, commandService.updatePost(currentNetworkId, draftPost.originalPost.postId, userAuth, buildPostParams(draftPost)), onSuccess, onError)
    }

    @JvmStatic
    fun updatePost(handler: SubscriptionHandler?, postId: Long, text: String, notifyAllMembers: Boolean, type: String, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // This overload sends only text, type, id and notify_all_members, with postId in both the
        // path and the body. The response is dropped.
        val params = mapOf<String, Any>(
                "text" to text,
                "type" to type,
                "id" to postId,
                "notify_all_members" to notifyAllMembers
        )

        sendCommand(handler, commandService.updatePost(currentNetworkId, postId, userAuth, params), { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getPost(handler: SubscriptionHandler?, postId: Long, onSuccess: MNConsumer<PostData>, onError: MNConsumer<CommandError>) {
        // No guard runs. The network comes from Community.intermediate(true) and the auth from
        // AuthUtil.getActiveAuthWithFallback().
        sendCommand(handler, commandService.getPost(Community.intermediate(true).id, postId, AuthUtil.getActiveAuthWithFallback()), onSuccess, onError)
    }

    // endregion Posts

    // region People
    @JvmStatic
    fun getMemberTopics(handler: SubscriptionHandler?, memberId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<TopicData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The topics that memberId follows, paged.
        sendCommand(handler, commandService.getMemberTopics(currentNetworkId, memberId, userAuth, page, perPage), onSuccess, onError)
    }

    @JvmStatic
    fun getNearbyMember(handler: SubscriptionHandler?, memberId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Members near memberId within the current network, paged.
        sendCommand(handler, commandService.getNearbyMembers(currentNetworkId, memberId, userAuth, page, perPage), onSuccess, onError)
    }

    @JvmStatic
    fun getReferredMembers(handler: SubscriptionHandler?, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Takes no member id; the referrals are those of the user that userAuth identifies.
        sendCommand(handler, commandService.getReferredMembers(currentNetworkId, userAuth, page, perPage), onSuccess, onError)
    }

    @JvmStatic
    fun getFollowedMembers(handler: SubscriptionHandler?, memberId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // getFollowedMembers and getFollowingMembers take the same arguments and differ only in
        // the endpoint.
        sendCommand(handler, commandService.getFollowedMembers(currentNetworkId, memberId, userAuth, page, perPage), onSuccess, onError)
    }

    @JvmStatic
    fun getFollowingMembers(handler: SubscriptionHandler?, memberId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        sendCommand(handler, commandService.getFollowingMembers(currentNetworkId, memberId, userAuth, page, perPage), onSuccess, onError)
    }

    // endregion People

    // region Search
    @JvmStatic
    fun search(handler: SubscriptionHandler?, spaceId: Long, page: Int, perPage: Int, term: String, filterTagIds: LongArray?, onSuccess: MNConsumer<ListData<SearchResultData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // filterTagIds may be null and is passed as is, along with spaceId, paging and term.
        sendCommand(handler, commandService.search(currentNetworkId, spaceId, userAuth, page, perPage, term, filterTagIds), onSuccess, onError)
    }
    // endregion Search

    // region Discovery
    @JvmStatic
    fun fetchDiscoveryContents(handler: SubscriptionHandler?, spaceId: Long, perGroup: Int, onSuccess: MNConsumer<ListData<DiscoveryGroupData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // perGroup is passed to fetchDiscoveryContents for spaceId, and the groups come back as a
        // list.
        sendCommand(handler, commandService.fetchDiscoveryContents(currentNetworkId, spaceId, userAuth, perGroup), onSuccess, onError)
    }
    // endregion Discovery

    // region Notifications
    @JvmStatic
    fun getNotificationMembers(handler: SubscriptionHandler?, notificationId: Long, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Lists the members attached to one notification.
        sendCommand(handler, commandService.getNotificationMembers(currentNetworkId, notificationId, userAuth), onSuccess, onError)
    }
    //endregion Notifications

    // region Communities
    @JvmStatic
    fun getCommunities(handler: SubscriptionHandler?, term: String, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<CommunityData>>, onError: MNConsumer<CommandError>) {
        // No guard runs and appAuth is used, so the community search does not read the session.
        sendCommand(handler, commandService.getCommunities(appAuth, term, page, perPage), onSuccess, onError)
    }
    //endregion Communities

    @JvmStatic
    fun resolveEmbeddedLink(handler: SubscriptionHandler?, link: String, type: String, onSuccess: MNBiConsumer<String, EmbeddedLinkData>, onError: MNBiConsumer<String, CommandError>) {
        // No guard runs, and userAuth is read directly. Both callbacks receive the link string
        // with the result or error, so responses can be matched to the link that produced them.
        val params = mapOf("url" to link, "type" to type)

        sendCommand(handler, commandService.resolveEmbeddedLink(userAuth, params),
                { embeddedLinkData -> onSuccess.accept(link, embeddedLinkData) }) { onError.accept(link, it) }
    }

    // region Spaces-Scoped Members

    /**
     * Gets the members of the space with [spaceId] that are near the current member.
     * @param [spaceId] the space of scope.
     * @param [page] the page of members to retrieve on the server.
     * @param [perPage] the maximum number of members to include in the page.
     * @param [tagId] an optional parameter to provide if the RoleFolder of the members being
     *   requested is known.
     * @param [onSuccess] the success handler to call on successful retrieval of the members list.
     * @param [onError] the error handler to call on command failure.
     */
    @JvmStatic
    fun getSpaceMembersNearYou(handler: SubscriptionHandler?, spaceId: Long, page: Int, perPage: Int, tagId: Long?, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) {
            return
        }

        // The user id slot is null here. getMembersNearMember puts a member id in that slot.
        val userId: Long? = null
        sendCommand(
            handler,
            commandService.getSpaceMembersNearYou(currentNetworkId, spaceId, userAuth, page, perPage, tagId, userId),
            onSuccess,
            onError
        )
    }

    @JvmStatic
    fun getMembersNearMember(handler: SubscriptionHandler?, memberId: Long, page: Int, perPage: Int,
                             tagId: Long?, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) {
            return
        }

        // memberId goes in the last slot, which getSpaceMembersNearYou leaves null.
        sendCommand(
            handler,
            commandService.getSpaceMembersNearYou(currentNetworkId, currentNetworkId, userAuth, page, perPage, tagId, memberId),
            onSuccess,
            onError
        )
    }

    /**
     * Gets all of a space's members, optionally including member queries as a filter.
     * @param [spaceId] the ID of the space to get the members for.
     * @param [page] the page of members to retrieve from the server.
     * @param [perPage] the number of members to retrieve in the given page.
     * @param [tagId] the optional [RoleFolder] of the members to retrieve, or `null` to not filter
     *   based on [RoleFolder].
     * @param [queryOptions] the [MemberQueryOptions] to apply to the search, or `null` to
     *   not apply any filters.
     * @param [term] an optional search term
     * @param [excludeUserIds] the optional IDs of users to leave out of the results.
     * @param [onSuccess] the success handler to call on successful retrieval of the members list.
     * @param [onError] the error handler to call on command failure.
     */
    @JvmStatic
    fun getSpaceAllMembers(
        handler: SubscriptionHandler?,
        spaceId: Long,
        page: Int,
        perPage: Int,
        tagId: Long?,
        queryOptions: MemberQueryOptions?,
        term : String?,
        excludeUserIds: List<Long>?,
        onSuccess: MNConsumer<ListData<MemberData>>,
        onError: MNConsumer<CommandError>
    ) {
        // No guard runs. The network is Community.intermediate(true), and the auth comes from
        // getActiveAuthWithFallback. A null or empty term is sent as null, so "" becomes null and
        // "ann" is kept. A null queryOptions sends a null filter.
        sendCommand(
            handler,
            commandService.getSpaceAllMembers(
                Community.intermediate(true).id,
                spaceId,
                AuthUtil.getActiveAuthWithFallback(),
                page,
                perPage,
                tagId,
                queryOptions?.filterQueryValue,
                if (term.isNullOrEmpty()) null else term,
                excludeUserIds
            ),
            onSuccess,
            onError
        )

    }

    // endregion

    @JvmStatic
    fun getSpaceTopMembers(handler: SubscriptionHandler?,
                           spaceId: Long,
                           page: Int,
                           perPage: Int,
                           tagId: Long?,
                           onSuccess: MNConsumer<ListData<MemberData>>,
                           onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Top members of spaceId, optionally narrowed by tagId.
        val observable = commandService.getSpaceTopMembers(
            currentNetworkId,
            spaceId,
            userAuth,
            page,
            perPage,
            tagId
        )

        sendCommand(handler, observable, onSuccess, onError)
    }


    @JvmStatic
    fun getSpaceNewMembers(handler: SubscriptionHandler?,
                           spaceId: Long,
                           page: Int,
                           perPage: Int,
                           tagId: Long?,
                           onSuccess: MNConsumer<ListData<MemberData>>,
                           onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Same shape as getSpaceTopMembers, against the new-members endpoint.
        val observable = commandService.getSpaceNewMembers(
            currentNetworkId,
            spaceId,
            userAuth,
            page,
            perPage,
            tagId
        )

        sendCommand(handler, observable, onSuccess, onError)
    }


    @JvmStatic
    fun getSpaceMembersByProfession(handler: SubscriptionHandler?,
                                    professionId: Long,
                                    page: Int,
                                    perPage: Int,
                                    onSuccess: MNConsumer<ListData<MemberData>>,
                                    onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // professionId takes the place that spaceId has in the neighbouring calls.
        val observable = commandService.getSpaceMembersByProfession(
            currentNetworkId,
            professionId,
            userAuth,
            page,
            perPage
        )

        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun requestInviteForSpace(handler: SubscriptionHandler?,
                              spaceId: Long,
                              onSuccess: MNConsumer<SpaceRequestData>,
                              onError: MNConsumer<CommandError>) {

        if (requireNetworkAndUser(onError)) return

        // The body is an empty Any(), and a SpaceRequestData comes back.
        val observable = commandService.requestInviteForSpace(
            currentNetworkId,
            spaceId,
            userAuth,
            Any()
        )

        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getCurrentUserCircles(handler: SubscriptionHandler?,
                              page: Int,
                              perPage: Int,
                              onSuccess: MNConsumer<ListData<SearchResultData>>,
                              onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The loaded page passes through onCirclesLoaded before the caller sees it.
        val observable = commandService.getCurrentUserCircles(currentNetworkId, userAuth, page, perPage)

        sendCommand(handler,
            observable,
            MNConsumer { circleList -> onCirclesLoaded(onSuccess, circleList) },
            onError)
    }

    private fun onCirclesLoaded(onSuccess: MNConsumer<ListData<SearchResultData>>,
                                circleList: ListData<SearchResultData>) {
        // Only items whose isCircle is true set a join flag, using circle.circle.id. Flags are
        // only set to true, never cleared, so circles missing from this page keep their previous
        // state.
        for (circle in circleList.items) {
            if (circle.isCircle) {
                User.current().toggleCircleJoin(circle.circle.id, true)
            }
        }

        onSuccess.accept(circleList)
    }

    //endregion GET

    //region GET: Current User: Courses

    /**
     * Fetches the list of courses the current [User] has joined.
     */
    @JvmStatic
    fun getCurrentUserCourses(handler: SubscriptionHandler?,
                              page: Int,
                              perPage: Int,
                              onSuccess: MNConsumer<ListData<SearchResultData>>,
                              onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The loaded page passes through onCoursesLoaded before the caller sees it.
        val observable = commandService.getCurrentUserCourses(currentNetworkId, userAuth, page, perPage)

        sendCommand(handler,
            observable,
            MNConsumer { courseList -> onCoursesLoaded(onSuccess, courseList) },
            onError)
    }

    private fun onCoursesLoaded(onSuccess: MNConsumer<ListData<SearchResultData>>,
                                courseList: ListData<SearchResultData>) {
        // Only items whose isCourse is true mark a course joined, with course.course.id. Nothing
        // is cleared.
        for (course in courseList.items) {
            if (course.isCourse) {
                User.current().toggleCourseJoin(course.course.id, true)
            }
        }

        onSuccess.accept(courseList)
    }

    //endregion GET

    //region GET: Member: Circles

    @JvmStatic
    fun getMemberCircles(handler: SubscriptionHandler?,
                         memberId: Long,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<CircleData>>,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The member's circles, paged. Local flags change only when memberId is the current user.
        val observable = commandService.getMemberCircles(currentNetworkId,
            memberId,
            userAuth,
            page,
            perPage)

        sendCommand(handler,
            observable,
            MNConsumer { circleList -> onMemberCirclesLoaded(memberId, onSuccess, circleList) },
            onError)
    }

    private fun onMemberCirclesLoaded(memberId: Long,
                                      onSuccess: MNConsumer<ListData<CircleData>>,
                                      circleList: ListData<CircleData>) {
        // Only the current user's own list reflects their memberships
        if (User.current().id == memberId) {
            // Only adds joins. Circles absent from this page are not cleared.
            for (circle in circleList.items) {
                User.current().toggleCircleJoin(circle.id, true)
            }
        }

        onSuccess.accept(circleList)
    }

    //endregion GET: Member: Circles

    //region GET: Member: Courses

    @JvmStatic
    fun getMemberCourses(handler: SubscriptionHandler?,
                         memberId: Long,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<CourseData>>,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The member's courses, paged, handled like getMemberCircles.
        val observable = commandService.getMemberCourses(currentNetworkId,
            memberId,
            userAuth,
            page,
            perPage)

        sendCommand(handler,
            observable,
            MNConsumer { courseList -> onMemberCoursesLoaded(memberId, onSuccess, courseList) },
            onError)
    }

    private fun onMemberCoursesLoaded(memberId: Long,
                                      onSuccess: MNConsumer<ListData<CourseData>>,
                                      courseList: ListData<CourseData>) {
        // The join flags are written only for the current user's own list, and only set to true.
        if (User.current().id == memberId) {
            for (course in courseList.items) {
                User.current().toggleCourseJoin(course.id, true)
            }
        }

        onSuccess.accept(courseList)
    }

    //endregion GET: Member: Courses

    //region GET: Current User: Topics

    @JvmStatic
    fun getCurrentUserTopics(handler: SubscriptionHandler?,
                             page: Int,
                             perPage: Int,
                             onSuccess: MNConsumer<ListData<TopicData>>,
                             onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The current user's followed topics, paged.
        val observable = commandService.getCurrentUserTopics(currentNetworkId, userAuth, page, perPage)

        sendCommand(handler,
            observable,
            MNConsumer { topics -> onTopicsLoaded(onSuccess, topics) },
            onError)
    }

    private fun onTopicsLoaded(onSuccess: MNConsumer<ListData<TopicData>>,
                               topics: ListData<TopicData>) {
        // Every returned topic is marked followed. Topics not on this page keep their previous
        // flag.
        for (topic in topics.items) {
            User.current().toggleTopicFollow(topic.id, true)
        }

        onSuccess.accept(topics)
    }

    //endregion GET: Current User: Topics

    //region POST: Join Circle

    @JvmStatic
    fun joinCircle(handler: SubscriptionHandler?,
                   spaceId: Long,
                   onSuccess: MNConsumer<UserData>,
                   onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The body holds space_id only.
        val observable = commandService.joinCircle(currentNetworkId,
            userAuth,
            mapOf("space_id" to spaceId))

        sendCommand(handler,
            observable,
            MNConsumer { membershipData -> onCircleJoined(spaceId, onSuccess, membershipData) },
            onError)
    }


    private fun onCircleJoined(circleId: Long,
                               onSuccess: MNConsumer<UserData>,
                               data: UserData) {
        // The join flag is always set. The host flag is set only when data.role is "host" and is
        // otherwise left unchanged.
        User.current().toggleCircleJoin(circleId, true)

        if ("host" == data.role) {
            User.current().toggleCircleHost(circleId, true)
        }

        onSuccess.accept(data)
    }

    //endregion POST

    //region POST: Join Course

    @JvmStatic
    fun joinCourse(handler: SubscriptionHandler?,
                   courseId: Long,
                   onSuccess: MNConsumer<UserData>,
                   onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The body holds course_id only.
        val observable = commandService.joinCourse(currentNetworkId,
            userAuth,
            mapOf("course_id" to courseId))

        // The success lambda captures handler and onError, so the follow-up course fetch in
        // onCourseJoined runs under the same handler and reports to the same consumer.
        sendCommand(handler,
            observable,
            MNConsumer { data -> onCourseJoined(courseId, handler, onError, onSuccess, data) },
            onError)
    }


    private fun onCourseJoined(courseId: Long,
                               handler: SubscriptionHandler?,
                               onError: MNConsumer<CommandError>,
                               onSuccess: MNConsumer<UserData>,
                               data: UserData) {
        // Flags are written before the follow-up fetch starts, so a failure in fetchAllCourseData
        // reaches onError with the join already recorded locally.
        User.current().toggleCourseJoin(courseId, true)

        if ("host" == data.role) {
            User.current().toggleCourseHost(courseId, true)
        }

        // Success is reported only after the course data has been fetched
        CourseHelper.fetchAllCourseData(handler, courseId,
            { progress, course, content -> onCourseFetched(onSuccess, data, progress, course, content) },
            onError)
    }


    // The fetched progress, course and content are not used here. Only the UserData from the join
    // reaches onSuccess.
    private fun onCourseFetched(onSuccess: MNConsumer<UserData>,
                                userData: UserData,
                                progress: CourseProgressData?,
                                course: CourseData?,
                                content: ListData<*>?) {
        onSuccess.accept(userData)
    }

    //endregion POST

    //region POST: Join Live (Login as a Viewer)

    @JvmStatic
    fun joinLiveAsViewer(handler: SubscriptionHandler?,
                         liveSpaceId: Long,
                         onSuccess: MNConsumer<LiveViewerData>,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Takes userAuth first and Community.current().id second, and returns viewer credentials
        // as LiveViewerData.
        val observable = commandService.joinLiveAsViewer(userAuth,
            Community.current().id,
            liveSpaceId)

        sendCommand(handler, observable, onSuccess, onError)
    }

    //endregion POST

    //region POST: Join Live (Login as a Broadcaster)

    @JvmStatic
    fun joinLiveAsBroadcaster(handler: SubscriptionHandler?,
                              liveSpaceId: Long,
                              onSuccess: MNConsumer<LiveBroadcasterData>,
                              onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Same argument order as joinLiveAsViewer, returning LiveBroadcasterData.
        val observable = commandService.joinLiveAsBroadcaster(userAuth,
            Community.current().id,
            liveSpaceId)

        sendCommand(handler, observable, onSuccess, onError)
    }

    //endregion POST

    //region GET: Spaces

    @JvmStatic
    fun getCircle(handler: SubscriptionHandler?,
                  circleId: Long,
                  onSuccess: MNConsumer<CircleData>,
                  onError: MNConsumer<CommandError>) {
        // Delegates with a null referralToken.
        getCircle(handler, circleId, null, onSuccess, onError)
    }

    @JvmStatic
    fun getCircle(handler: SubscriptionHandler?,
                  circleId: Long,
                  referralToken: String?,
                  onSuccess: MNConsumer<CircleData>,
                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // referralToken may be null and is passed through.
        val observable = commandService.getCircle(currentNetworkId, circleId, userAuth, referralToken)

        sendCommand(handler, observable, MNConsumer { value -> onCircleLoaded(onSuccess, value) }, onError)
    }

    private fun onCircleLoaded(onSuccess: MNConsumer<CircleData>,
                               spaceData: CircleData) {
        // The circle is stored in Spaces through SpaceInfo before the flags are updated.
        Spaces.cacheLegacy(SpaceInfo(spaceData))

        // Both flags take the server's values, so they can be cleared as well as set, unlike the
        // list loaders, which only set.
        User.current().toggleCircleHost(spaceData.id, spaceData.isHost)
        User.current().toggleCircleJoin(spaceData.id, spaceData.isMember)

        // onSuccess is called through MNCallback.safeInvoke with the loaded data.
        MNCallback.safeInvoke(onSuccess, spaceData)
    }

    @JvmStatic
    fun getCourse(handler: SubscriptionHandler?,
                  courseId: Long,
                  referralToken: String?,
                  onSuccess: MNConsumer<CourseData>,
                  onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The course counterpart of getCircle, with the same nullable referralToken.
        val observable = commandService.getCourse(currentNetworkId, courseId, userAuth, referralToken)

        sendCommand(handler, observable, MNConsumer { value -> onCourseLoaded(onSuccess, value) }, onError)
    }

    private fun onCourseLoaded(onSuccess: MNConsumer<CourseData>, spaceData: CourseData) {
        // Cached through SpaceInfo first, then host and join take the server's values, which can
        // clear them.
        Spaces.cacheLegacy(SpaceInfo(spaceData))

        User.current().toggleCourseHost(spaceData.id, spaceData.isHost)
        User.current().toggleCourseJoin(spaceData.id, spaceData.isMember)

        onSuccess.accept(spaceData)
    }

    //endregion GET: Spaces

//region LIVE SPACES
    @JvmStatic
    fun createLiveSpace(handler: SubscriptionHandler?,
                        parentSpaceId: Long,
                        body: LiveSpaceBody,
                        onSuccess: MNConsumer<CreateLiveSpaceData>,
                        onError: MNConsumer<CommandError>)
    {
        // The NetworkPresenter prefix in this block names this same object, so these calls reach
        // the same private guard and sendCommand as the unqualified ones.
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = commandService
            .createLiveSpace(userAuth, currentNetworkId, parentSpaceId, body)
        // Command type 12, the same value uploadAsset passes, with a single send.
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError, 12)
    }

    @JvmStatic
    fun endLiveSpace(handler: SubscriptionHandler?,
                     liveSpaceId: Long,
                     onSuccess: MNAction,
                     onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // Only completion is reported. No live-space state is kept in this object.
        val observables = commandService
            .endLiveSpace(userAuth, currentNetworkId, liveSpaceId)
        NetworkPresenter.sendCommand(handler, observables, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getLiveSpace(handler: SubscriptionHandler?,
                     liveSpaceId: Long,
                     onSuccess: MNConsumer<LiveSpaceData>,
                     onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // One live space by id, forwarded unchanged.
        val observables = commandService
            .getLiveSpace(userAuth, currentNetworkId, liveSpaceId)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }

    @JvmStatic
    fun getLiveSpaceUsage(handler: SubscriptionHandler?,
                          onSuccess: MNConsumer<LiveSpaceUsageData>,
                          onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // Takes no space id; the usage is read for the current network.
        val observables = commandService
            .getLiveSpaceUsage(userAuth, currentNetworkId)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }
//endregion

//region SPACES
    @JvmStatic
    fun getSpace(handler: SubscriptionHandler?,
                 spaceId: Long,
                 referralToken: String?,
                 inviteToken: String?,
                 onSuccess: MNConsumer<SearchResultData>,
                 onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // referralToken and inviteToken may each be null and are passed unchanged.
        val observables = commandService
            .getSpace(currentNetworkId,
                        spaceId,
                        userAuth,
                        referralToken,
                        inviteToken)
        NetworkPresenter.sendCommand(handler, observables, { data ->
            val spaceInfo = SpaceInfo(data)
            // SpaceInfo wraps the search result so its type can be checked. "Circle" and "Course"
            // set host and join flags from the server's values, which can clear them, and any
            // other type leaves User.current() untouched.
            when (spaceInfo.type)
            {
                "Circle" ->
                {
                    User.current().toggleCircleHost(spaceInfo.spaceId, spaceInfo.circle.isHost)
                    User.current().toggleCircleJoin(spaceInfo.spaceId, spaceInfo.circle.isMember)
                }

                "Course" ->
                {
                    User.current().toggleCourseHost(spaceInfo.spaceId, spaceInfo.course.isHost)
                    User.current().toggleCourseJoin(spaceInfo.spaceId, spaceInfo.course.isMember)
                }
            }
            // Runs for every type, after any flag update, with the raw SearchResultData.
            onSuccess.accept(data)
        }, onError)
    }
//endregion

//region CIRCLES
    @JvmStatic
    fun leaveCircle(handler: SubscriptionHandler?,
                    circleId: Long,
                    onSuccess: MNAction,
                    onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = commandService
            .leaveCircle(currentNetworkId, circleId, userAuth)
        // On success, both host and join are cleared for circleId before onSuccess.
        NetworkPresenter.sendCommand(handler, observables, {
            User.current().toggleCircleHost(circleId, false)
            User.current().toggleCircleJoin(circleId, false)
            onSuccess.run()
        }, onError)
    }
//endregion

//region COURSES
    @JvmStatic
    fun leaveCourse(handler: SubscriptionHandler?,
                    courseId: Long,
                    onSuccess: MNAction,
                    onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = commandService
            .leaveCourse(currentNetworkId, courseId, userAuth)
        // The course counterpart: both course flags are cleared, then onSuccess runs.
        NetworkPresenter.sendCommand(handler, observables, {
            User.current().toggleCourseHost(courseId, false)
            User.current().toggleCourseJoin(courseId, false)
            onSuccess.run()
        }, onError)
    }
//endregion

//region LIVE VIEWERS
    @JvmStatic
    fun leaveLiveAsViewer(handler: SubscriptionHandler?,
                          liveSpaceId: Long,
                          viewerId: Long,
                          onSuccess: MNAction,
                          onError: MNConsumer<CommandError>)
    {
        // The guard checks network and user, yet this request is keyed by Community.current().id
        // rather than currentNetworkId, unlike every other call here.
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // viewerId is sent together with the live space id. The response is discarded, and only
        // completion is reported.
        val observables = commandService
            .leaveLiveAsViewer(userAuth,
                                 Community.current().id,
                                 liveSpaceId,
                                 viewerId)
        NetworkPresenter.sendCommand(handler, observables, { onSuccess.run() }, onError)
    }
//endregion

//region MEMBERS
    @JvmStatic
    fun getMembersForMention(handler: SubscriptionHandler?,
                             page: Int,
                             perPage: Int,
                             term: String?,
                             onSuccess: MNConsumer<List<MemberMention>>,
                             onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // term may be null and is passed through with paging.
        val observable =
            commandService.getMembersForMention(currentNetworkId,
                                                        userAuth,
                                                        page,
                                                        perPage,
                                                        term)
        // Each member's user is wrapped in a MemberMention, and the ListData wrapper is dropped.
        // The caller gets only the items, in server order, with no paging fields.
        NetworkPresenter.sendCommand(handler, observable, { listData ->
            val mentionList =
                listData.items.map { MemberMention(it.user) }
            onSuccess.accept(mentionList)
        }, onError)
    }

    @JvmStatic
    fun validateMemberIdsForMention(handler: SubscriptionHandler?,
                                    spaceId: Long,
                                    memberIds: List<Long>,
                                    onSuccess: MNConsumer<ListData<MemberData>>,
                                    onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // The ids are sent in a map under user_ids, and the members in the response go to
        // onSuccess.
        val observable =
            commandService.validateMemberIdsForMention(currentNetworkId,
                                                               spaceId,
                                                               userAuth,
                                                               mapOf("user_ids" to memberIds))
        NetworkPresenter.sendCommand(handler, observable, onSuccess, onError)
    }
//endregion

//region EVENTS
    @JvmStatic
    fun replyRsvp(handler: SubscriptionHandler?,
                  postId: Long,
                  instanceIndex: String?,
                  response: String,
                  onSuccess: MNConsumer<Any>,
                  onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // instance_index may be null and is still put in the map. The response is passed to
        // onSuccess as Any.
        val observables = commandService
            .replyRsvp(currentNetworkId,
                         postId,
                         userAuth,
                         mapOf("status" to response, "instance_index" to instanceIndex))
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }
//endregion

//region ANNOUNCEMENTS
    @JvmStatic
    fun getAnnouncement(handler: SubscriptionHandler?,
                        announcementId: Long,
                        onSuccess: MNConsumer<AnnouncementData>,
                        onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // One announcement by id, forwarded unchanged.
        val observables = commandService
            .getAnnouncement(currentNetworkId, announcementId, userAuth)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }
//endregion

//region CIRCLES
    @JvmStatic
    fun getNearbyCircles(handler: SubscriptionHandler?,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<SearchResultData>>,
                         onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // The four circle lists take the same arguments and differ only in the endpoint: nearby,
        // newest, all and top.
        val observables = commandService
            .getNearbyCircles(currentNetworkId, userAuth, page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }

    @JvmStatic
    fun getNewestCircles(handler: SubscriptionHandler?,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<SearchResultData>>,
                         onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = commandService
            .getNewestCircles(currentNetworkId, userAuth, page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }

    @JvmStatic
    fun getAllCircles(handler: SubscriptionHandler?,
                      page: Int,
                      perPage: Int,
                      onNext: MNConsumer<ListData<SearchResultData>>,
                      onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // onNext here is the success consumer, used exactly like onSuccess in the neighbouring
        // calls.
        val observables = commandService
            .getAllCircles(currentNetworkId, userAuth, page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onNext, onError)
    }

    @JvmStatic
    fun getTopCircles(handler: SubscriptionHandler?,
                      page: Int,
                      perPage: Int,
                      onSuccess: MNConsumer<ListData<SearchResultData>>,
                      onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = commandService
            .getTopCircles(currentNetworkId, userAuth, page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }
//endregion

//region COURSES
    @JvmStatic
    fun getNearbyCourses(handler: SubscriptionHandler?,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<SearchResultData>>,
                         onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // The course lists mirror the circle lists: the same arguments, with only the endpoint
        // changing.
        val observables = commandService
            .getNearbyCourses(currentNetworkId, userAuth, page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }

    @JvmStatic
    fun getNewestCourses(handler: SubscriptionHandler?,
                         page: Int,
                         perPage: Int,
                         onSuccess: MNConsumer<ListData<SearchResultData>>,
                         onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        val observables = commandService
            .getNewestCourses(currentNetworkId, userAuth, page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onSuccess, onError)
    }

    @JvmStatic
    fun getAllCourses(handler: SubscriptionHandler?,
                      page: Int,
                      perPage: Int,
                      onNext: MNConsumer<ListData<SearchResultData>>,
                      onError: MNConsumer<CommandError>)
    {
        if (NetworkPresenter.requireNetworkAndUser(onError)) return
        // As with getAllCircles, onNext is passed as the success callback.
        val observables = commandService
            .getAllCourses(currentNetworkId, userAuth, page, perPage)
        NetworkPresenter.sendCommand(handler, observables, onNext, onError)
    }
//endregion

    @JvmStatic
    fun getTopCourses(handler: SubscriptionHandler?, page: Int, perPage: Int,
                      onSuccess: MNConsumer<ListData<SearchResultData>>,
                      onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Top courses, paged, passed straight to the caller.
        val observable = commandService.getTopCourses(currentNetworkId, userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getSpaceArticles(handler: SubscriptionHandler?, spaceId: Long, page: Int, perPage: Int,
                         onSuccess: MNConsumer<ListData<PostData>>,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Articles, questions and simple posts of a space share this shape, with only the endpoint
        // differing.
        val observable = commandService.getSpaceArticles(currentNetworkId, spaceId, userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getSpaceQuestions(handler: SubscriptionHandler?, spaceId: Long, page: Int, perPage: Int,
                          onSuccess: MNConsumer<ListData<PostData>>,
                          onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Returns PostData items for spaceId, paged.
        val observable =
            commandService.getSpaceQuestions(currentNetworkId, spaceId, userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getSpaceSimplePosts(handler: SubscriptionHandler?, spaceId: Long, page: Int, perPage: Int,
                            onSuccess: MNConsumer<ListData<PostData>>,
                            onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The third list of the trio, with the same arguments and response type.
        val observable =
            commandService.getSpaceSimplePosts(currentNetworkId, spaceId, userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getTags(handler: SubscriptionHandler?, spaceId: Long, excludeSpaceIds: LongArray?,
                tagTypes: Array<String>?, term: String, page: Int, perPage: Int,
                onSuccess: MNConsumer<ListData<TagData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // excludeSpaceIds and tagTypes may be null and are passed unchanged, along with term and
        // paging.
        val observable = commandService.getTags(currentNetworkId, spaceId, userAuth,
            excludeSpaceIds, tagTypes, term, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getReferralLink(handler: SubscriptionHandler?, spaceId: Long,
                        onSuccess: MNConsumer<ReferralLinkData>,
                        onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Fetches the ReferralLinkData for spaceId.
        val observable = commandService.getReferralLink(currentNetworkId, spaceId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getDeepLink(handler: SubscriptionHandler?, url: String?,
                    onSuccess: MNConsumer<LinkData>, onError: MNConsumer<CommandError>) {
        // Checks only the current network and sends appAuth. url may be null and is passed as is.
        if (requireCurrentNetwork(onError)) return

        val observable = commandService.getDeepLink(appAuth, url)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun refreshPromptSet(handler: SubscriptionHandler?, promptSetId: String?,
                         onSuccess: MNConsumer<ListData<PromptData>>,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // promptSetId may be null and is passed through.
        val observable = commandService.refreshPromptSet(currentNetworkId,
            currentNetworkId, promptSetId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun dismissPrompt(handler: SubscriptionHandler?, promptId: String, isPermanent: Boolean,
                      onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // isPermanent is forwarded as given, and only completion is reported.
        val observable = commandService
                .dismissPrompt(currentNetworkId, promptId, isPermanent, userAuth)
        sendCommand(handler, observable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getCourseProgressAndContent(handler: SubscriptionHandler?, courseId: Long,
                                    onSuccess: MNBiConsumer<CourseProgressData,ListData<CourseContentTinyData>>,
                                    onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // Two independent requests for the same course: the progress map and the content list,
        // both with userAuth.
        val metaObservable = commandService.getCourseProgressMap(currentNetworkId, courseId, userAuth)
        val contentObservable = commandService.getCourseContent(currentNetworkId, courseId, userAuth)

        // Observable.zip pairs one emission from each request into one CourseProgressAndContent.
        // If either request errors, the zipped observable errors, so onSuccess never runs with
        // half of the data.
        val observable: Observable<CourseProgressAndContent> =
            Observable.zip(metaObservable, contentObservable,
                { metaData: CourseProgressData, contentData: ListData<CourseContentTinyData> ->
                    combineProgressAndContent(metaData, contentData)
                })

        // The combined value is split again, so the caller's two-argument consumer gets the
        // progress and the content separately.
        sendCommand(handler, observable, {
                fullCourseData -> acceptCourseData(onSuccess, fullCourseData) }, onError)
    }

    // Only packs the two values. The zip lambda's typed parameters make the pairing explicit.
    private fun combineProgressAndContent(progressData: CourseProgressData,
                                          contentData: ListData<CourseContentTinyData>): CourseProgressAndContent =
            CourseProgressAndContent(progressData, contentData)

    // Unpacks in a fixed order: progress first, content second.
    private fun acceptCourseData(onSuccess:
                                 MNBiConsumer<CourseProgressData,ListData<CourseContentTinyData>>,
                                 fullCourseData: CourseProgressAndContent) {
        onSuccess.accept(fullCourseData.courseProgressData, fullCourseData.courseContent)
    }

    @JvmStatic
    fun getCourseProgress(handler: SubscriptionHandler?, courseId: Long,
                          onSuccess: MNConsumer<CourseProgressData>,
                          onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The progress map alone, through the same endpoint getCourseProgressAndContent uses.
        val observable = commandService.getCourseProgressMap(currentNetworkId, courseId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getMorePosts(handler: SubscriptionHandler?, postId: Long,
                     onSuccess: MNConsumer<MorePostsData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // Posts related to postId, returned as MorePostsData.
        val observable = commandService.getMorePosts(currentNetworkId, postId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun updatePostProgress(handler: SubscriptionHandler?, postId: Long, state: String?,
                           onSuccess: MNConsumer<CourseProgressData>,
                           onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // state may be null and is sent as is. The server answers with the updated
        // CourseProgressData.
        val observable = commandService.updatePostProgress(currentNetworkId, postId, userAuth, state)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getInstructors(handler: SubscriptionHandler?, postId: Long, page: Int, perPage: Int,
                       onSuccess: MNConsumer<ListData<MemberData>>,
                       onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        // Instructors for a post, paged.
        val observable = commandService.getInstructors(currentNetworkId, postId, userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    // With four positional arguments, Kotlin prefers this overload over the defaulted one below
    // because it needs no default values. It passes command type 0, so the outcome matches the
    // defaulted form either way.
    private fun <T : Any> sendCommand(handler: SubscriptionHandler?, observable: Observable<T>,
                                      success: MNConsumer<T>, failure: MNConsumer<CommandError>) {
        sendCommand(0, handler, observable, success, failure)
    }

    private fun <T : Any> sendCommand(commandType: Int, handler: SubscriptionHandler?,
                                      observable: Observable<T>, success: MNConsumer<T>,
                                      failure: MNConsumer<CommandError>) {
        // Passes Int.MIN_VALUE, so the six-argument form takes the plain send path.
        sendCommand(commandType, handler, observable, success, failure, Int.MIN_VALUE)
    }

    // Int.MIN_VALUE as retryMs means the command is sent once, without retry
    private fun <T : Any> sendCommand(commandType: Int, handler: SubscriptionHandler?,
                                      observable: Observable<T>, success: MNConsumer<T>,
                                      failure: MNConsumer<CommandError>, retryMs: Int) {
        // A new Command is built for every request with the given type. Nothing is reused between
        // calls.
        val command = Command<T>(commandType)
        // Any value other than Int.MIN_VALUE, such as the 401 from createTokenAndGetConfiguration,
        // selects sendWithRetry, and the observable is passed twice: as the request and as its
        // fifth argument.
        if (retryMs != Int.MIN_VALUE) {
            command.sendWithRetry(handler, observable, success, failure, observable, retryMs)
        } else {
            command.send(handler, observable, success, failure)
        }
    }

    // The form the requests call: a command type (and retry value), when given, follows the callbacks.
    private fun <T : Any> sendCommand(handler: SubscriptionHandler?, request: Observable<T>, onSuccess: MNConsumer<T>,
                                      onError: MNConsumer<CommandError>, commandType: Int = 0, retryMs: Int = Int.MIN_VALUE) {
        // sendCommand(handler, obs, s, e, 999) binds commandType 999 and leaves retryMs at
        // Int.MIN_VALUE, so Command.send runs once. The arguments (…, 0, 401) bind both values and
        // take sendWithRetry. Named request arguments always land here.
        sendCommand(commandType, handler, request, onSuccess, onError, retryMs)
    }

    private fun requireUserToken(onError: MNConsumer<CommandError>): Boolean {
        // Delegates to checkUserToken with the current network's id.
        return checkUserToken(currentNetworkId, onError)
    }

    private fun checkUserToken(id: Long, onError: MNConsumer<CommandError>): Boolean {
        // Returns true, meaning the caller must stop, after sending onError a CommandError with
        // code 13 and the restart-app string. Returns false, with no callback, when AppSession
        // holds a token for id.
        return if (!AppSession.hasUserToken(id)) {
            Timber.d("App is missing required user! Restarting app!\n"+DebugHelper.getShortStackTrace())
            val commandError = CommandError(13, getString(R.string.error_restart_app))
            onError.accept(commandError)
            true
        } else {
            false
        }
    }

    private fun requireIntermediateNetwork(onError: MNConsumer<CommandError>): Boolean {
        // Fails only when both networks are missing. With a current network but no intermediate,
        // or the reverse, it returns false and the call proceeds. On failure it logs a short stack
        // trace and reports code 12.
        return if (!Community.hasCurrent() && !Community.hasIntermediate()) {
            Timber.d("App is missing required Intermediate Fallback Network! Restarting app!\n"+DebugHelper.getShortStackTrace())
            val commandError = CommandError(12, getString(R.string.error_restart_app))
            onError.accept(commandError)
            true
        } else {
            false
        }
    }

    private fun requireCurrentNetwork(onError: MNConsumer<CommandError>): Boolean {
        // Returns true after reporting code 12 with the restart-app message, which is the same
        // code requireIntermediateNetwork uses, so the two failures look alike to onError.
        return if (!Community.hasCurrent()) {
            Timber.d("App is missing required Network! Restarting app!\n"+DebugHelper.getShortStackTrace())
            val commandError = CommandError(12, getString(R.string.error_restart_app))
            onError.accept(commandError)
            true
        } else {
            false
        }
    }

    private fun requireNetworkAndUser(onError: MNConsumer<CommandError>): Boolean {
        // Short-circuit order matters: the network check runs first, and the token check runs only
        // when a current network exists, because it reads currentNetworkId. At most one error
        // is reported.
        return requireCurrentNetwork(onError) || requireUserToken(onError)
    }

    // Builds the body for post and for the DraftPost overload of updatePost. embedded_link_id and
    // type are always present; text only when not blank; attachments, tags and notify_all_members
    // only for non-introduction posts. It is a HashMap, so key order carries no meaning.
    private fun buildPostParams(post: DraftPost): Map<String, Any> {
        val params = hashMapOf<String, Any>()

        // finalizeContent gives the text to send. A null, empty or whitespace-only result leaves
        // the text key out rather than sending it empty.
        var text = post.finalizeContent()
        if (StringUtils.isNotBlank(text)) {
            params["text"] = text
        }

        // There is always an embedded link id ("" = no link, link id otherwise)
        if (post.hasResolvedLink) {
            params["embedded_link_id"] = post.newLink.id
        } else {
            params["embedded_link_id"] = ""
        }

        // Post type should always be included
        params["type"] = post.postType

        // Introduction posts stop here, so for them no video, image, file, tags or notify flag
        // from the draft is sent.
        if ("introduction" != post.postType) {
            // Adding or changing a video
            when {
                // The outer when has this single branch, so no video key is sent unless the draft
                // has an existing video attachment.
                post.hasExistingVideoAttachment -> {
                    when {
                        // Keeps the original post's external asset id while the attachment is not
                        // being deleted.
                        post.hasExistingVideoAttachment && !post.deleteExistingAttachment -> {
                            params["main_video_external_asset_id"] = post.originalPost.mainVideoExternalAssetId
                        }
                        // Deleting sends main_video_external_asset_id as an empty string.
                        post.deleteExistingAttachment -> {
                            params["main_video_external_asset_id"] = ""
                        }
                    }
                }
            }

            // Adding or changing an image
            if (post.hasUploadedImageAsset || post.hasExistingImage) {
                // Kotlin's && binds tighter than ||, so the first branch reads: a new attachment,
                // or an existing one not being deleted. Example: hasNewAttachment false,
                // hasExistingAttachment true and deleteExistingAttachment true give false, so the
                // delete branch runs.
                when {
                    post.hasNewAttachment || post.hasExistingAttachment && !post.deleteExistingAttachment -> {
                        params["main_image_id"] = when {
                            // A non-empty newAsset wins over the existing image, so replacing an
                            // image sends the new asset's id.
                            post.newAsset().isNotEmpty() -> post.newAsset().id
                            else -> post.existingImage.id
                        }
                        // If a new cropped image was selected, set the aspect ratio for this upload
                        // to match the cropped image. Otherwise, clear out the aspect ratio
                        // for this upload.
                        params["main_image_aspect_ratio"] = when {
                            post.hasCroppedImage -> post.imageAspectRatio
                            else -> ""
                        }
                    }
                    // Reached only when no attachment is kept. Both image keys are then sent as
                    // empty strings.
                    post.deleteExistingAttachment -> {
                        params["main_image_id"] = ""
                        params["main_image_aspect_ratio"] = ""
                    }
                }
            } else if (post.hasUploadedFileAsset || post.hasExistingFile) {
                // Checked only when the image condition above is false, so a draft with both image
                // and file flags sends main_image_id and no file_id.
                when {
                    post.hasNewAttachment || post.hasExistingAttachment && !post.deleteExistingAttachment -> {
                        params["file_id"] = when {
                            // The same choice as for images: the new asset's id if newAsset is
                            // non-empty, otherwise the existing file's id.
                            post.newAsset().isNotEmpty() -> post.newAsset().id
                            else -> post.existingFile.id
                        }
                    }
                    // Deleting a file sends file_id as an empty string. Files have no aspect-ratio
                    // key.
                    post.deleteExistingAttachment -> {
                        params["file_id"] = ""
                    }
                }
            }

            // Tags are only sent when present; client-side-only tags are left out
            if (post.tagsList.isNotEmpty()) {
                // If every tag is client-side-only, tags is still sent, as an empty list: a draft
                // with two such tags adds the key with no entries. Each kept tag contributes only
                // its tagData.
                val tags = ArrayList<Any>()
                for (tag in post.tagsList) {
                    if (!tag.isClientSideOnly()) {
                        tags.add(tag.tagData)
                    }
                }
                params["tags"] = tags
            }
            // Sent for every non-introduction post, true or false, so an edit can turn the flag
            // off.
            params["notify_all_members"] = post.notifyAllMembers
        }

        // A new map is built on every call and belongs to the caller.
        return params
    }
}

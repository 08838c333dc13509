package com.syrino.android.presenters.link

import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.empty
import com.syrino.android.models.json.data.InviteData
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.ChainedExecutor
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Constructed only by Builder.build(), which fills the private backing fields after construction;
 * targetMethod is later invoked with this context as its single argument.
 */
class DeepLinkContext private constructor(val originalUri: String, private val targetMethod: Method,
    private val userSessionRequired: Boolean)
{
    //region Fields
    //================================================================================
    val networkId get() = _networkId
    val spaceId get() = _spaceId
    val topicId get() = _topicId
    val bundleId get() = _bundleId
    val userId get() = _userId
    val postId get() = _postId
    val commentId get() = _commentId
    val announcementId get() = _announcementId
    val notificationId get() = _notificationId
    val tabType get() = _tabType
    val postType get() = _postType
    val pinnedType get() = _pinnedType
    val wildcardPath get() = _wildcardPath

    /**
     * An id counts as present when it is greater than -1, so 0 is a valid id and any negative
     * value means absent.
     */
    val hasNetworkId get() = networkId > -1
    val hasSpaceId get() = spaceId > -1
    val hasTopicId get() = topicId > -1
    val hasBundleId get() = bundleId > -1
    val hasUserId get() = userId > -1
    val hasPostId get() = postId > -1
    val hasCommentId get() = commentId > -1
    val hasAnnouncementId get() = announcementId > -1
    val hasNotificationId get() = notificationId > -1
    /**
     * String fields count as absent when they are empty or whitespace-only.
     */
    val hasTabType get() = !tabType.isBlank()
    val hasPostType get() = !postType.isBlank()
    val hasPinnedType get() = !pinnedType.isBlank()

    /**
     * Filled by the invite-token fetch that fetchRelevantData starts, and reset to a fresh
     * InviteData by clearInviteToken.
     */
    var inviteData = InviteData()
        private set

    /**
     * Always assigned by Builder.build() before the context is returned, so signalSuccess and
     * signalError can read them; replaceCallbacks may swap them afterwards.
     */
    private lateinit var onSuccess: MNAction
    private lateinit var onError: MNConsumer<CommandError>

    /**
     * Maps each query parameter name to all its values; the accessors below read only the first
     * value.
     */
    private var queryFields: HashMap<String, List<String>> = hashMapOf()
    private var _networkId = -1L
    private var _spaceId = -1L
    private var _topicId = -1L
    private var _bundleId = -1L
    private var _userId = -1L
    private var _postId = -1L
    private var _commentId = -1L
    private var _announcementId = -1L
    private var _notificationId = -1L
    private var _tabType = String.empty()
    private var _postType = String.empty()
    private var _pinnedType = String.empty()
    /**
     * Set by build() in every case; the joined form is kept in _wildcardPath, which stays empty
     * when no segments were captured.
     */
    private lateinit var _wildcardSegments: ArrayList<String>
    private var _wildcardPath = String.empty()
    //endregion


    //region Lifecycle
    //================================================================================
    class Builder(private val originalUri: String)
    {
        // Has no default, so build() throws UninitializedPropertyAccessException if
        // setTargetMethod was never called.
        private lateinit var targetMethod: Method
        // Passed to the constructor as userSessionRequired, which is what requiresUserSession()
        // returns.
        private var appReady = true
        // The default callbacks only log, so a context built without handlers can still signal
        // without failing.
        private var onSuccess: MNAction = MNAction { defaultSuccessHandler() }
        private var onError: MNConsumer<CommandError> = MNConsumer { error -> defaultErrorHandler(error) }

        private var _networkId = -1L
        private var _spaceId = -1L
        private var _topicId = -1L
        private var _bundleId = -1L
        private var _userId = -1L
        private var _postId = -1L
        private var _commentId = -1L
        private var _announcementId = -1L
        private var _notificationId = -1L
        private var _tabType = String.empty()
        private var _postType = String.empty()
        private var _pinnedType = String.empty()
        private var queryFields: HashMap<String, List<String>> = hashMapOf()
        private var wildcardSegments = arrayListOf<String>()

        fun build(): DeepLinkContext
        {
            val context = DeepLinkContext(originalUri, targetMethod, appReady)

            context._networkId = _networkId
            context._spaceId = _spaceId
            context._topicId = _topicId
            context._bundleId = _bundleId
            context._userId = _userId
            context._postId = _postId
            context._commentId = _commentId
            context._announcementId = _announcementId
            context._notificationId = _notificationId
            context._tabType = _tabType
            context._postType = _postType
            context._pinnedType = _pinnedType

            // The map is assigned, not copied, so clearMuat and clearInviteToken on the context
            // also remove entries from the map given to setQueryFields.
            context.queryFields = queryFields
            // Runs on every build: a link with bundle_token=abc sets the shared token to abc, and
            // the next link without that parameter resets it to empty.
            bundleToken = context.bundleTokenParam

            context._wildcardSegments = wildcardSegments
            if (wildcardSegments.isNotEmpty())
                context._wildcardPath = UrlUtil.concatenatePaths(wildcardSegments.toTypedArray())

            context.onSuccess = onSuccess
            context.onError = onError

            return context
        }

        fun setTargetMethod(method: Method) { targetMethod = method }
        fun setAppReadyState(flag: Boolean) { appReady = flag }
        fun setSuccessHandler(handler: MNAction) { onSuccess = handler }
        fun setErrorHandler(handler: MNConsumer<CommandError>) { onError = handler }
        // Characters in DeepLinkRouter.FIELD_TRIM are stripped from both ends before matching;
        // names not listed are ignored and leave their id at -1.
        fun setPathField(field: String, value: Long)
        {
            when(field.trim(*DeepLinkRouter.FIELD_TRIM.toCharArray()))
            {
                "network_id" -> _networkId = value
                "space_id" -> _spaceId = value
                "topic_id" -> _topicId = value
                "bundle_id" -> _bundleId = value
                "user_id" -> _userId = value
                "post_id" -> _postId = value
                "comment_id" -> _commentId = value
                "announcement_id" -> _announcementId = value
                "notification_id" -> _notificationId = value
            }
        }

        // Trims the same way as the Long overload and keeps only tab_type, post_type and
        // pinned_type.
        fun setPathField(field: String, value: String)
        {
            when(field.trim(*DeepLinkRouter.FIELD_TRIM.toCharArray()))
            {
                "tab_type" -> _tabType = value
                "post_type" -> _postType = value
                "pinned_type" -> _pinnedType = value
            }
        }

        fun setQueryFields(fields: HashMap<String, List<String>>) { queryFields = fields }
        fun setWildcardCapture(capture: ArrayList<String>) { wildcardSegments = capture }

        companion object
        {
            private fun defaultSuccessHandler() { Timber.d("Default Success Handler Invoked") }
            private fun defaultErrorHandler(error: CommandError)
            {
                Timber.d("Default Error Handler Invoked. Error: %s", error.message)
            }
        }
    }

    companion object
    {
        // Shared across contexts; updated from the bundle token parameter whenever a context is built.
        var bundleToken: String = String.empty()
            set(value)
            {
                Timber.d("Setting bundle token '$field' -> '$value'")
                field = value
            }

        // Blank tokens come back as null; @JvmStatic lets Java callers reach it without going
        // through Companion.
        @JvmStatic
        fun getBundleTokenOrNull(): String? = if (hasBundleToken()) bundleToken else null
        fun hasBundleToken(): Boolean = !bundleToken.isBlank()
        fun clearBundleToken()
        {
            Timber.d("Clearing bundle token '$bundleToken'")
            bundleToken = String.empty()
        }

        // Success path of the invite fetch: the result is stored before the chain continues
        // through action.
        private fun storeInviteData(context: DeepLinkContext, action: MNAction, data: InviteData)
        {
            context.inviteData = data
            MNCallback.safeInvoke(action)
        }

        // Requests invite data for the context's network id and invite_token value; the cast
        // throws if the main activity is not a SubscriptionHandler.
        private fun fetchInviteToken(
            context: DeepLinkContext,
            action: MNAction,
            consumer: MNConsumer<CommandError>
        ) {
            NetworkPresenter.getInviteToken(
                MBApplication.getMainActivity() as SubscriptionHandler,
                context.networkId,
                context.inviteTokenParam,
                { storeInviteData(context, action, it) },
                { onInviteTokenError(context, consumer, it) }
            )
        }

        // Drops the invite_token parameter and any stored invite data before passing the error on,
        // so hasInviteTokenParam() is false afterwards.
        private fun onInviteTokenError(context: DeepLinkContext, consumer: MNConsumer<CommandError>, error: CommandError)
        {
            context.clearInviteToken()
            MNCallback.safeInvoke(consumer, error)
        }

        // The error is not forwarded: a warning is logged and onComplete still runs, so a failed
        // fetch does not stop the link from being handled.
        private fun onFetchDataError(onComplete: MNAction, error: CommandError)
        {
            Timber.w("Some errors may have occurred during fetching relevant data. See logs.")
            MNCallback.safeInvoke(onComplete)
        }
    }
    //endregion


    //region Query Methods
    //================================================================================
    fun requiresUserSession(): Boolean = userSessionRequired

    /**
     * Also true when both ids are unset, since both are then -1.
     */
    fun spaceIdSameAsNetworkId(): Boolean = networkId == spaceId

    //endregion


    //region Query Parameter Accessors
    //================================================================================
    fun hasMuatParam(): Boolean = queryFields.containsKey("muat")
    /**
     * hasMuatParam checks only the key, so it can be true while this is null when the key maps to
     * an empty list.
     */
    val muatParam: String? get() = queryFields["muat"]?.firstOrNull()
    fun clearMuat() { queryFields.remove("muat") }

    fun hasInviteTokenParam(): Boolean = queryFields.containsKey("invite_token")
    /**
     * Empty string when the parameter is absent; fetchRelevantData schedules the invite fetch only
     * after hasInviteTokenParam() is true.
     */
    val inviteTokenParam: String get() = inviteTokenParamOrNull ?: String.empty()
    val inviteTokenParamOrNull: String? get() = queryFields["invite_token"]?.firstOrNull()
    fun clearInviteToken()
    {
        queryFields.remove("invite_token")
        inviteData = InviteData()
    }

    fun hasReferralTokenParam(): Boolean = queryFields.containsKey("referral_token")
    val referralTokenParam: String? get() = queryFields["referral_token"]?.firstOrNull()

    fun hasNotificationIdParam(): Boolean = queryFields.containsKey("notification_id")
    /**
     * Gives -1 when the value is absent or not a whole number: "42" gives 42 and "abc" gives -1.
     */
    val notificationIdParam: Long get() = queryFields["notification_id"]?.firstOrNull()?.toLongOrNull() ?: -1L

    /**
     * Unlike the other has* checks, this one tests the value, so a bundle_token that is present
     * but blank counts as absent.
     */
    fun hasBundleTokenParam(): Boolean = !bundleTokenParam.isBlank()
    val bundleTokenParam: String get() = queryFields["bundle_token"]?.firstOrNull() ?: String.empty()

    fun hasInstanceIndexParam(): Boolean = queryFields.containsKey("instance_index")
    val instanceIndexParam: String get() = queryFields["instance_index"]?.firstOrNull() ?: String.empty()
    //endregion


    //region Context Methods
    //================================================================================
    fun invokeHandler()
    {
        try
        {
            Timber.d("Invoking Handler ${targetMethod.name}()")
            // The null receiver requires the target to be a static method taking one
            // DeepLinkContext; only exceptions thrown inside the handler are caught below, and
            // reflection errors such as IllegalAccessException reach the caller.
            targetMethod.invoke(null, this)
        }
        catch(e: InvocationTargetException)
        {
            Timber.e("Deep Link handler crashed: %s", e.message)
            // Turns the handler's exception into a generic deep-link failure, which signalError
            // also reports to the server log.
            val error = CommandError.deepLinkFailure()
            signalError(error)
        }
    }

    fun fetchRelevantData(onComplete: MNAction)
    {
        val executor = ChainedExecutor()

        // The invite fetch is scheduled only when both the token and a network id exist, since the
        // request sends both.
        if (hasInviteTokenParam() && hasNetworkId)
        {
            executor.addTask(ChainedExecutor.ChainedTask("Invite Token Fetch", false) { action, consumer ->
                fetchInviteToken(this, action, consumer)
            })
        }

        // onComplete runs after success and also after a failure, through onFetchDataError.
        executor.execute(onComplete) { error -> onFetchDataError(onComplete, error) }
    }

    fun signalSuccess()
    {
        Timber.d("Signaling Success")
        onSuccess.run()
    }

    /**
     * Unlike the overload below, this sends no server log.
     */
    fun signalError() { Timber.d("Signaling Generic Error").also { onError.accept(CommandError.deepLinkFailure()) } }
    fun signalError(error: CommandError)
    {
        Timber.d("Signaling Command Error: ${error.message}")
        Analytics.sendServerLog(
            "deep_link_error",
            "Failed to handle deep link: $originalUri, ${error.message}"
        )
        onError.accept(error)
    }

    /**
     * Later signalSuccess and signalError calls go to the new callbacks.
     */
    fun replaceCallbacks(onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        Timber.d("Replacing Success and Error Callbacks...")
        this.onSuccess = onSuccess
        this.onError = onError
    }

    //endregion
}

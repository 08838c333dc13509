package com.syrino.android.presenters.network

import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.features.feed.query.FeedQuery
import com.syrino.android.features.feed.query.MemberFeedQuery
import com.syrino.android.features.feed.query.PinnedFeedQuery
import com.syrino.android.features.feed.query.SavedPostQuery
import com.syrino.android.features.feed.query.SpaceFeedQuery
import com.syrino.android.models.data.User
import com.syrino.android.models.json.body.SavedPostBody
import com.syrino.android.models.json.body.UserBody
import com.syrino.android.models.json.data.CommunityCreationData
import com.syrino.android.models.json.data.CommunityGalleryData
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.LocationData
import com.syrino.android.models.json.data.NameSuggestionData
import com.syrino.android.models.json.data.NotificationData
import com.syrino.android.models.json.data.NotificationSettingsData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.json.data.SavedPostsData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AuthUtil
import com.syrino.android.presenters.utils.SubscriptionHandler

import timber.log.Timber

object NetworkPresenter {
    //region Network Requests
    @JvmStatic
    fun getLocationSuggestions(handler: SubscriptionHandler?, networkId: Long, page: Int, perPage: Int, searchTerm: String,
                               onSuccess: MNConsumer<ListData<LocationData>>,
                               onError: MNConsumer<CommandError>) {
        // The user auth is looked up for the networkId passed in rather than the current network,
        // so suggestions can be fetched for any network. No network check is made first.
        performSendCommand(handler,
                request = getCommandService2().getLocationSuggestions(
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
        // A true result means there is no current network; the call ends here and no request is
        // sent.
        if (requireCurrentNetwork(onError)) {
            return
        }

        performSendCommand(handler,
                request = getCommandService2().getSpacesNotificationSettings(
                        getCurrentNetworkId(),
                        getUserAuth(),
                        page, perPage),
                onSuccess = { onSuccess.accept(it) },
                onError = { onError.accept(it) })
    }

    /**
     * Creation is sent with the app auth, since the user has no network yet to hold a user token
     * for.
     */
    @JvmStatic
    fun createNetwork(handler: SubscriptionHandler?,
                      user: UserBody,
                      onSuccess: MNConsumer<CommunityCreationData>,
                      onError: MNConsumer<CommandError>) {
        performSendCommand(handler,
                request = getCommandService2().createNetwork(
                        getAppAuth(),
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
        // With user auth the token comes from getUserAuthWithFallback for the given networkId,
        // which need not be the current network. Without it the app token is sent, so the detail
        // can be fetched before any user is signed in.
        val authToken =
                if (useUserAuth) AuthUtil.getUserAuthWithFallback(networkId)
                else getAppAuth()
        performSendCommand(handler,
                request = getCommandService2().getNetworkDetail(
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
        // The raw user token is wrapped as a bearer value here, so callers pass the bare token and
        // must not add the prefix themselves.
        val auth = AuthUtil.formatBearer(userToken)
        performSendCommand(handler,
                request = getCommandService2().getNetworkDetail(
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
        performSendCommand(handler,
                request = getCommandService2().generateNetworkName(getAppAuth()),
                onSuccess = { onSuccess.accept(it) },
                onError = { onError.accept(it) })
    }

    @JvmStatic
    fun requestNetworkListEmail(handler: SubscriptionHandler?,
                                email: String,
                                onSuccess: MNAction,
                                onError: MNConsumer<CommandError>) {
        // The body is a one-entry map, serialised as an object with a single email field.
        val body = mapOf(
                "email" to email
        )
        performSendCommand(handler,
                request = getCommandService2().requestNetworkListEmail(getAppAuth(), body),
                onSuccess = { onNetworkListEmailSent(onSuccess) },
                onError = { onError.accept(it) })
    }

    private fun onNetworkListEmailSent(onSuccess: MNAction) {
        onSuccess.run()
    }

    @JvmStatic
    fun getCommunityGallery(handler: SubscriptionHandler?,
                            onSuccess: MNConsumer<CommunityGalleryData>,
                            onError: MNConsumer<CommandError>) {
        performSendCommand(handler,
                request = getCommandService2().getCommunityGallery(getAppAuth()),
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
        // A true result means a network or a signed-in user is missing; nothing is sent and the
        // method returns at once.
        if (requireNetworkAndUser(onError)) {
            return
        }

        performSendCommand(handler,
                request = getCommandService2().getNotifications(
                        getCurrentNetworkId(),
                        getUserAuth(),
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

        // An empty object is sent as the body, presumably because the endpoint takes one while
        // needing no fields.
        performSendCommand(handler,
                request = getCommandService2().markAllNotificationAsRead(
                        getCurrentNetworkId(),
                        getUserAuth(),
                        Any()),
                onSuccess = { onAllNotificationsRead(onSuccess) },
                onError = { onError.accept(it) })
    }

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

        // An empty object is sent as the body as well; only the notification id and auth matter
        // for this call.
        performSendCommand(handler,
                request = getCommandService2().readNotification(
                        getCurrentNetworkId(),
                        notificationId,
                        getUserAuth(),
                        Any()),
                onSuccess = { onNotificationRead(onSuccess) },
                onError = { onError.accept(it) })
    }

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

        // The concrete query type picks both the endpoint and the mapper, since each endpoint
        // returns a different payload. The checks are exclusive, so a query type derived from two
        // of these would be matched by the first branch only.
        if (query is SpaceFeedQuery) {
            performSendCommand(handler,
                    request = getCommandService2().getSpaceFeed(
                            getUserAuth(),
                            getCurrentNetworkId(),
                            query.spaceId,
                            query.paginatorQueryMap,
                            query.filterTagIds,
                            query.filterQueryValues,
                            query.filterQuerySort),
                    onSuccess = { mapFeedDataToCards(onSuccess, it) },
                    onError = { onError.accept(it) })
        } else if (query is MemberFeedQuery) {
            // Member feed items share the FeedData shape with space feeds, so they are built into
            // cards the same way.
            performSendCommand(handler,
                    request = getCommandService2().getMemberFeed(
                            getUserAuth(),
                            getCurrentNetworkId(),
                            query.memberId,
                            query.paginatorQueryMap),
                    onSuccess = { mapMemberFeedToCards(onSuccess, it) },
                    onError = { onError.accept(it) })
        } else if (query is PinnedFeedQuery) {
            // Pinned posts come back as search results and need their own card factory.
            performSendCommand(handler,
                    request = getCommandService2().getPinnedFeed(
                            getUserAuth(),
                            getCurrentNetworkId(),
                            query.spaceId,
                            query.pinType,
                            query.paginatorQueryMap),
                    onSuccess = { mapSearchResultsToCards(onSuccess, it) },
                    onError = { onError.accept(it) })
        } else if (query is SavedPostQuery) {
            // Saved posts come back as PostData, so a different card factory is used.
            performSendCommand(handler,
                    request = getCommandService2().getSavedPosts(
                            getUserAuth(),
                            getCurrentNetworkId(),
                            query.paginatorQueryMap),
                    onSuccess = { mapPostsToCards(onSuccess, it) },
                    onError = { onError.accept(it) })
        } else {
            // Any FeedQuery subtype not listed above sends no request and fails at once with a
            // generic error. A new feed source needs its own branch here.
            Timber.w("Get Feed call used an unsupported feed source type")
            onError.accept(CommandError.genericError())
        }
    }
    //endregion

    //region Feed Mappers
    private fun mapFeedDataToCards(onSuccess: MNConsumer<List<FeedCard>>, data: ListData<FeedData>) {
        onSuccess.accept(data.items.map { FeedCard.createFromFeedData(it) })
    }

    private fun mapMemberFeedToCards(onSuccess: MNConsumer<List<FeedCard>>, data: ListData<FeedData>) {
        onSuccess.accept(data.items.map { FeedCard.createFromFeedData(it) })
    }

    private fun mapSearchResultsToCards(onSuccess: MNConsumer<List<FeedCard>>, data: ListData<SearchResultData>) {
        onSuccess.accept(data.items.map { FeedCard.createFromSearchResultData(it) })
    }

    private fun mapPostsToCards(onSuccess: MNConsumer<List<FeedCard>>, data: ListData<PostData>) {
        onSuccess.accept(data.items.map { FeedCard.createFromPostData(it) })
    }
    //endregion

    //region Saved Post Requests
    @JvmStatic
    fun savePost(handler: SubscriptionHandler?,
                 postId: Long,
                 onSuccess: MNAction,
                 onError: MNConsumer<CommandError>) {
        // The saved-post calls need a network and a user because the saved set lives on the
        // current user.
        if (requireNetworkAndUser(onError)) {
            return
        }

        performSendCommand(handler,
                request = getCommandService2().addSavedPost(
                        getCurrentNetworkId(),
                        getUserAuth(),
                        SavedPostBody(postId)
                ),
                onSuccess = { onPostSaved(it, onSuccess) },
                onError = { onError.accept(it) })
    }

    /**
     * The server answers with the full list of saved post ids, so the current user's saved set is
     * replaced wholesale rather than having postId added; this keeps it in step with saves made
     * elsewhere. The replacement happens before onSuccess runs, so the callback already sees the
     * new state.
     */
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

        performSendCommand(handler,
                request = getCommandService2().removeSavedPost(
                        getCurrentNetworkId(),
                        postId,
                        getUserAuth()),
                onSuccess = { onPostUnsaved(it, onSuccess) },
                onError = { onError.accept(it) })
    }

    /**
     * As with saving, the returned id list replaces the user's saved set outright before onSuccess
     * runs. Removing an id that was never saved still resyncs the set from the server's answer.
     */
    private fun onPostUnsaved(data: SavedPostsData, onSuccess: MNAction) {
        User.current().setSavedPosts(data.savedPostIds)
        onSuccess.run()
    }
    //endregion
    //endregion
}

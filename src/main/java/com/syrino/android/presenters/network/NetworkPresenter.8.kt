package com.syrino.android.presenters.network

import com.syrino.android.models.data.Community
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.data.query.MemberQueryOptions
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.models.json.data.DiscoveryGroupData
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AuthUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import io.reactivex.Observable
import kotlin.jvm.JvmStatic
import okhttp3.MultipartBody

/**
 * Wraps [CommandService] calls with shared request handling and callback wrapping.
 */
object NetworkPresenter {
    // region Posts

    @JvmStatic
    fun uploadAssetMultipart(handler: SubscriptionHandler?, assetStyle: String, requestBody: MultipartBody.Part, isMainImage: Boolean, onSuccess: MNConsumer<AssetData>, onError: MNConsumer<CommandError>) {
        // No requireNetworkAndUser check runs before this upload, and no network id is sent,
        // though getUserAuth() is still used. The trailing true is a fixed argument, the same on
        // every call.
        sendCommand(handler, getCommandService().uploadAssetMultipart(getUserAuth(), requestBody, isMainImage, assetStyle, true), onSuccess, onError)
    }

    @JvmStatic
    fun post(handler: SubscriptionHandler?, draftPost: DraftPost, onSuccess: MNConsumer<PostData>, onError: MNConsumer<CommandError>) {
        // When requireNetworkAndUser returns true, it has already reported the failure through
        // onError, so returning here skips the request without calling onSuccess.
        if (requireNetworkAndUser(onError)) return

        // The request body comes from buildPostParams(draftPost), so creating and editing a post
        // send the same parameter set.
        sendCommand(handler, getCommandService().post(getCurrentNetworkId(), getUserAuth(), buildPostParams(draftPost)), onSuccess, onError)
    }

    @JvmStatic
    fun updatePost(handler: SubscriptionHandler?, draftPost: DraftPost, onSuccess: MNConsumer<PostData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The post id comes from draftPost.originalPost, so this overload only applies to drafts
        // made from an existing post.
        sendCommand(handler, getCommandService().updatePost(getCurrentNetworkId(), draftPost.originalPost.postId, getUserAuth(), buildPostParams(draftPost)), onSuccess, onError)
    }

    @JvmStatic
    fun updatePost(handler: SubscriptionHandler?, postId: Long, text: String, notifyAllMembers: Boolean, type: String, onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // This overload builds its own parameter map instead of using buildPostParams, and sends
        // only these four fields. The id is also in the URL path.
        val params = mapOf<String, Any>(
                "text" to text,
                "type" to type,
                "id" to postId,
                "notify_all_members" to notifyAllMembers
        )

        // The service returns a response value, but it is dropped here because this overload's
        // onSuccess is an MNAction that takes no argument.
        sendCommand(handler, getCommandService().updatePost(getCurrentNetworkId(), postId, getUserAuth(), params), { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getPost(handler: SubscriptionHandler?, postId: Long, onSuccess: MNConsumer<PostData>, onError: MNConsumer<CommandError>) {
        // Like getSpaceAllMembers, this has no requireNetworkAndUser check and takes the community
        // id and auth from the fallback helpers, so a post can be fetched without a signed-in
        // user.
        sendCommand(handler, getCommandService().getPost(Community.intermediate(true).id, postId, AuthUtil.getActiveAuthWithFallback()), onSuccess, onError)
    }

    // endregion Posts

    // region People
    @JvmStatic
    fun getMemberTopics(handler: SubscriptionHandler?, memberId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<TopicData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        sendCommand(handler, getCommandService().getMemberTopics(getCurrentNetworkId(), memberId, getUserAuth(), page, perPage), onSuccess, onError)
    }

    @JvmStatic
    fun getNearbyMember(handler: SubscriptionHandler?, memberId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        sendCommand(handler, getCommandService().getNearbyMembers(getCurrentNetworkId(), memberId, getUserAuth(), page, perPage), onSuccess, onError)
    }

    @JvmStatic
    fun getReferredMembers(handler: SubscriptionHandler?, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        sendCommand(handler, getCommandService().getReferredMembers(getCurrentNetworkId(), getUserAuth(), page, perPage), onSuccess, onError)
    }

    @JvmStatic
    fun getFollowedMembers(handler: SubscriptionHandler?, memberId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        sendCommand(handler, getCommandService().getFollowedMembers(getCurrentNetworkId(), memberId, getUserAuth(), page, perPage), onSuccess, onError)
    }

    @JvmStatic
    fun getFollowingMembers(handler: SubscriptionHandler?, memberId: Long, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        sendCommand(handler, getCommandService().getFollowingMembers(getCurrentNetworkId(), memberId, getUserAuth(), page, perPage), onSuccess, onError)
    }

    // endregion People

    // region Search
    @JvmStatic
    fun search(handler: SubscriptionHandler?, spaceId: Long, page: Int, perPage: Int, term: String, filterTagIds: LongArray?, onSuccess: MNConsumer<ListData<SearchResultData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // filterTagIds may be null. It is passed through to the service unchanged.
        sendCommand(handler, getCommandService().search(getCurrentNetworkId(), spaceId, getUserAuth(), page, perPage, term, filterTagIds), onSuccess, onError)
    }
    // endregion Search

    // region Discovery
    @JvmStatic
    fun fetchDiscoveryContents(handler: SubscriptionHandler?, spaceId: Long, perGroup: Int, onSuccess: MNConsumer<ListData<DiscoveryGroupData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // perGroup is passed through unchanged as the per-group item count for the discovery
        // groups.
        sendCommand(handler, getCommandService().fetchDiscoveryContents(getCurrentNetworkId(), spaceId, getUserAuth(), perGroup), onSuccess, onError)
    }
    // endregion Discovery

    // region Notifications
    @JvmStatic
    fun getNotificationMembers(handler: SubscriptionHandler?, notificationId: Long, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        sendCommand(handler, getCommandService().getNotificationMembers(getCurrentNetworkId(), notificationId, getUserAuth()), onSuccess, onError)
    }
    //endregion Notifications

    // region Communities
    @JvmStatic
    fun getCommunities(handler: SubscriptionHandler?, term: String, page: Int, perPage: Int, onSuccess: MNConsumer<ListData<CommunityData>>, onError: MNConsumer<CommandError>) {
        // This is the only call here made with app auth instead of user auth, and it has no
        // network or user check, so communities can be listed before a network is chosen.
        sendCommand(handler, getCommandService().getCommunities(getAppAuth(), term, page, perPage), onSuccess, onError)
    }
    //endregion Communities

    @JvmStatic
    fun resolveEmbeddedLink(handler: SubscriptionHandler?, link: String, type: String, onSuccess: MNBiConsumer<String, EmbeddedLinkData>, onError: MNBiConsumer<String, CommandError>) {
        val params = mapOf("url" to link, "type" to type)

        // The requested link is passed back to both callbacks, so callers resolving several links
        // at once can match each result or error to its link.
        sendCommand(handler, getCommandService().resolveEmbeddedLink(getUserAuth(), params),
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
        // Same guard as the other user-scoped calls: on a missing network or user, onError has
        // already been called.
        if (requireNetworkAndUser(onError)) {
            return
        }

        // A null user id anchors the nearby search on the current member; getMembersNearMember
        // passes a memberId here instead.
        val userId: Long? = null
        sendCommand(
            handler,
            getCommandService().getSpaceMembersNearYou(getCurrentNetworkId(), spaceId, getUserAuth(), page, perPage, tagId, userId),
            onSuccess,
            onError
        )
    }

    /**
     * Reuses the space nearby-members endpoint, but anchored on memberId instead of the current
     * member.
     */
    @JvmStatic
    fun getMembersNearMember(handler: SubscriptionHandler?, memberId: Long, page: Int, perPage: Int,
                             tagId: Long?, onSuccess: MNConsumer<ListData<MemberData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) {
            return
        }

        sendCommand(
            handler,
            getCommandService().getSpaceMembersNearYou(getCurrentNetworkId(), getCurrentNetworkId(), getUserAuth(), page, perPage, tagId, memberId),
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
        // Unlike most calls here, this skips requireNetworkAndUser and uses
        // Community.intermediate(true) with AuthUtil.getActiveAuthWithFallback(), so it still
        // sends a request when no user auth or current network is set.
        sendCommand(
            handler,
            getCommandService().getSpaceAllMembers(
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
}

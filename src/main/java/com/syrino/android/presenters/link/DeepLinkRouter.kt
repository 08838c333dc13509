/*
 * Maps each deep-link path schema, given in an MNDeepLink annotation, to a handler that receives a
 * DeepLinkContext holding the link's parsed fields. Every handler must end the link by calling
 * ctx.signalSuccess or ctx.signalError, often later from a network or UI callback rather than
 * before it returns. Most space routes share one split: when ctx.spaceIdSameAsNetworkId() is true
 * the current network is used directly, and otherwise the space is fetched through
 * NetworkPresenter.getSpace and the screen is opened in its success callback. Screens are opened
 * through FragmentNavigator, ContentController builders, WebUiNavigator or fragment show() calls.
 * The constants at the top spell the field markers that the schema strings use.
 */
package com.syrino.android.presenters.link

import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.screens.PinnedFeedFragment
import com.syrino.android.features.feed.screens.PostFragment
import com.syrino.android.features.feed.screens.SavedPostsFragment
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.MemberList
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.json.data.AnnouncementData
import com.syrino.android.models.json.data.FeedQueryEntry
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.ReferralLinkData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.PlanAboutLauncher
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.ExternalServiceHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.dialogs.live.LiveBroadcastDialog
import com.syrino.android.views.fragments.AmbassadorFragment
import com.syrino.android.views.fragments.AnnouncementFragment
import com.syrino.android.views.fragments.DiscoveryFragment
import com.syrino.android.views.fragments.GeneralMembersListFragment
import com.syrino.android.views.fragments.GroupsFragmentBuilder
import com.syrino.android.views.fragments.SpaceMembersFragment
import com.syrino.android.views.fragments.TopicsFollowFragment
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.about.plans.ProductListPopup
import com.syrino.android.views.fragments.chat.CircleConversationDetailFragment
import com.syrino.android.views.fragments.chat.CourseConversationDetailFragment
import com.syrino.android.views.fragments.chat.NetworkConversationDetailFragment
import com.syrino.android.views.fragments.chat.PairConversationDetailFragment
import com.syrino.android.views.fragments.lists.content.EventsFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.fragments.profile.ProfileEditFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.fragments.settings.SettingsNotificationsFragment
import com.syrino.android.views.fragments.settings.SettingsRootFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import kotlin.jvm.JvmStatic
import timber.log.Timber

/*
 * Schemas can have any of the following fields:
 *   Required: {field}
 *   Optional: (field)
 *   Wildcard: *
 *
 * To add a new Schema: Define a function annotated with MNDeepLink holding the schema.
 */
@Suppress("unused")
object DeepLinkRouter
{
    // The two settings schemas end with this segment, and their handlers read what it matched from
    // ctx.wildcardPath, which they allow to be empty.
    const val WILDCARD = "*"
    // Separator between schema segments, as in "spaces/{network_id}/posts/{post_id}".
    const val PATH_SEPARATOR = "/"

    // Field names that appear between the markers in the schemas below. TAB_TYPE, POST_TYPE and
    // PINNED_TYPE are grouped as string fields in the arrays further down, and the other nine are
    // grouped as id fields.
    const val NETWORK_ID = "network_id"
    const val SPACE_ID = "space_id"
    const val TOPIC_ID = "topic_id"
    const val TAB_TYPE = "tab_type"
    const val POST_TYPE = "post_type"
    const val BUNDLE_ID = "bundle_id"
    const val USER_ID = "user_id"
    const val POST_ID = "post_id"
    const val COMMENT_ID = "comment_id"
    const val ANNOUNCEMENT_ID = "announcement_id"
    const val PINNED_TYPE = "pinned_type"
    const val NOTIFICATION_ID = "notification_id"

    // These are format templates for the two markers: FIELD_REQUIRED.format(SPACE_ID) gives
    // "{space_id}" and FIELD_OPTIONAL.format(TAB_TYPE) gives "(tab_type)", the same spelling the
    // schemas use.
    const val FIELD_REQUIRED = "{%s}"
    const val FIELD_OPTIONAL = "(%s)"

    // Holds the four bracket characters of both markers. Trimming them from "{space_id}" or
    // "(space_id)" leaves the bare name "space_id".
    val FIELD_TRIM = arrayOf('{', '}', '(', ')')

    // IDs
    val ALL_REQUIRED_ID_FIELDS = arrayOf(
        FIELD_REQUIRED.format(NETWORK_ID),
        FIELD_REQUIRED.format(SPACE_ID),
        FIELD_REQUIRED.format(TOPIC_ID),
        FIELD_REQUIRED.format(BUNDLE_ID),
        FIELD_REQUIRED.format(USER_ID),
        FIELD_REQUIRED.format(POST_ID),
        FIELD_REQUIRED.format(COMMENT_ID),
        FIELD_REQUIRED.format(ANNOUNCEMENT_ID),
        FIELD_REQUIRED.format(NOTIFICATION_ID))

    // Same nine id names in the same order as the required array above, wrapped in parentheses.
    // Index i of both arrays names the same field: index 0 is "{network_id}" there and
    // "(network_id)" here.
    val ALL_OPTIONAL_ID_FIELDS = arrayOf(
        FIELD_OPTIONAL.format(NETWORK_ID),
        FIELD_OPTIONAL.format(SPACE_ID),
        FIELD_OPTIONAL.format(TOPIC_ID),
        FIELD_OPTIONAL.format(BUNDLE_ID),
        FIELD_OPTIONAL.format(USER_ID),
        FIELD_OPTIONAL.format(POST_ID),
        FIELD_OPTIONAL.format(COMMENT_ID),
        FIELD_OPTIONAL.format(ANNOUNCEMENT_ID),
        FIELD_OPTIONAL.format(NOTIFICATION_ID))

    // Strings
    val ALL_REQUIRED_STRING_FIELDS = arrayOf(
        FIELD_REQUIRED.format(TAB_TYPE),
        FIELD_REQUIRED.format(POST_TYPE),
        FIELD_REQUIRED.format(PINNED_TYPE)
    )

    // Optional forms of the three string fields. Of these, the schemas here use only "(tab_type)",
    // in the events, circles, courses, members and invite routes, while pinned_type appears only
    // in its required form.
    val ALL_OPTIONAL_STRING_FIELDS = arrayOf(
        FIELD_OPTIONAL.format(TAB_TYPE),
        FIELD_OPTIONAL.format(POST_TYPE),
        FIELD_OPTIONAL.format(PINNED_TYPE)
    )

    // Combined
    val ALL_ID_FIELDS = ALL_REQUIRED_ID_FIELDS + ALL_OPTIONAL_ID_FIELDS

    // ALL_ID_FIELDS is 9 required plus 9 optional markers, 18 entries. This line joins 3 plus 3
    // string markers into 6. Array plus array builds a new array and keeps the order of both.
    val ALL_STRING_FIELDS = ALL_REQUIRED_STRING_FIELDS + ALL_OPTIONAL_STRING_FIELDS

    // All 24 markers: the 18 id markers first, then the 6 string markers.
    val ALL_FIELDS = ALL_ID_FIELDS + ALL_STRING_FIELDS

    // Only the parenthesized markers, 9 id plus 3 string, so 12 entries.
    val ALL_OPTIONAL_FIELDS = ALL_OPTIONAL_ID_FIELDS + ALL_OPTIONAL_STRING_FIELDS

    /*
     * Routes
     *
     * Route functions should signal success or error using the given DeepLinkContext.
     */

    @MNDeepLink("spaces/new", requiresUserSession = false)
    @JvmStatic
    fun launchNewNetwork(ctx: DeepLinkContext)
    {
        // One of three schemas in this object marked requiresUserSession = false, along with the
        // bare network link and the external bundle link. Success is signalled as soon as
        // Onboarding.beginCreateNetwork() returns.
        Timber.d("Launching New Network Flow...")

        Onboarding.beginCreateNetwork()
        ctx.signalSuccess()
    }

    // Opens no screen. It clears any deferred link held by DeepLinkManager and signals success, so
    // this link only ends a pending deferred one.
    @MNDeepLink("spaces/{network_id}", requiresUserSession = false)
    @JvmStatic
    fun launchNetwork(ctx: DeepLinkContext)
    {
        DeepLinkManager.clearDeferredLink()
        ctx.signalSuccess()
    }

    // Opens the space with both the feed and table-of-contents overrides set to false. openSpace
    // handles the case where the space id is the network's own id.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}")
    @JvmStatic
    fun launchSpace(ctx: DeepLinkContext)
    {
        openSpace(ctx, showFeed = false, showToc = false)
    }

    // ContentController selects the space for its about popup. The builder's handlers forward the
    // outcome to ctx, so the link ends only when go() reports back through one of them.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/about")
    @JvmStatic
    fun launchSpaceAbout(ctx: DeepLinkContext)
    {
        Timber.d("Launching Space About for Space %s...", ctx.spaceId)

        ContentController.selectSpaceIdForAboutPopup(ctx.spaceId)
            .withSuccessHandler { onSpaceAboutSuccess(ctx) }
            .withErrorHandler { err -> onSpaceAboutError(ctx, err) }
            .go()
    }

    // Like most private helpers below, this one maps a single builder or presenter outcome onto
    // exactly one ctx signal.
    private fun onSpaceAboutSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    // Error handlers log the CommandError message and pass the same error object on, so the caller
    // of the link can see why it failed.
    private fun onSpaceAboutError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Failed to launch about UI for space: %s", error.message)
        ctx.signalError(error)
    }

    // A space id equal to the network id means the network itself, so the main feed is popped to
    // and success is signalled at once. Any other id goes through openSpace with showFeed = true.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/feed")
    @JvmStatic
    fun launchSpaceFeed(ctx: DeepLinkContext)
    {
        Timber.d("Launching Space Feed for %s...", ctx.spaceId)

        if (ctx.spaceIdSameAsNetworkId())
        {
            Timber.d("Space ID is the Network ID. Showing Main Feed...")

            FragmentNavigator.popToMainFeedFragment()
            ctx.signalSuccess()
        }
        else
        {
            Timber.d("Redirecting to Launch Space...")
            openSpace(ctx, showFeed = true, showToc = false)
        }
    }

    // The chat action is built once as onPerform and then fed either the current network's
    // SpaceInfo or a SpaceInfo made from the fetched search result.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/chat")
    @JvmStatic
    fun launchSpaceChat(ctx: DeepLinkContext)
    {
        Timber.d("Launching Space Chat for %s...", ctx.spaceId)

        val onPerform = MNConsumer<SpaceInfo> { s -> openSpaceChatWebUi(ctx, s) }

        if (ctx.spaceIdSameAsNetworkId())
        {
            Timber.d("Space ID is the Network ID. Showing Main Chat...")

            // createFromCurrentNetwork supplies the SpaceInfo without a network request.
            // openSpaceChatWebUi then reports its own outcome to ctx through the web UI callbacks.
            onPerform.accept(SpaceInfo.createFromCurrentNetwork())
            ctx.signalSuccess()
        }
        else
        {
            // The third and fourth arguments are null. openSpace fills these two positions with
            // the link's referral and invite tokens, so this fetch sends neither.
            NetworkPresenter.getSpace(
                FragmentNavigator.getCurrentFragment(),
                ctx.spaceId,
                null,
                null,
                { a -> acceptChatSpaceResult(onPerform, ctx, a) },
                { err -> onSpaceChatFetchError(ctx, err) })
        }
    }

    // Opens the chat page of the given space in the web UI. show() takes a success callback and a
    // failure callback, and the failure path signals an error without a CommandError because none
    // is supplied.
    private fun openSpaceChatWebUi(ctx: DeepLinkContext, space: SpaceInfo)
    {
        WebUiNavigator.inSpace(space)
            .chat()
            .show(
                { onChatWebUiSuccess(ctx) },
                { onChatWebUiFailure(ctx) }
            )
    }

    private fun onChatWebUiSuccess(ctx: DeepLinkContext)
    {
        Timber.d("Web UI Launch Success...")
        ctx.signalSuccess()
    }

    private fun onChatWebUiFailure(ctx: DeepLinkContext)
    {
        Timber.e("Web UI Launch Failure!")
        ctx.signalError()
    }

    // Converts the fetched search result into SpaceInfo before running the chat action, then
    // signals success.
    private fun acceptChatSpaceResult(onPerform: MNConsumer<SpaceInfo>, ctx: DeepLinkContext, res: SearchResultData)
    {
        onPerform.accept(SpaceInfo(res))
        ctx.signalSuccess()
    }

    private fun onSpaceChatFetchError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Failed to fetch the space: %s", error.message)
        ctx.signalError(error)
    }

    // inNetwork() takes no argument, so topic creation opens in the web UI without reading the
    // link's network id. The two show() callbacks decide how the link ends.
    @MNDeepLink("spaces/{network_id}/topics/new")
    @JvmStatic
    fun launchNewTopic(ctx: DeepLinkContext)
    {
        Timber.d("Launching New Topic UI...")

        WebUiNavigator.inNetwork()
            .createTopic()
            .show(
                { onNewTopicWebUiSuccess(ctx) },
                { onNewTopicWebUiFailure(ctx) }
            )
    }

    private fun onNewTopicWebUiSuccess(ctx: DeepLinkContext)
    {
        Timber.d("Web UI Launch Success...")
        ctx.signalSuccess()
    }

    private fun onNewTopicWebUiFailure(ctx: DeepLinkContext)
    {
        Timber.e("Web UI Launch Failure!")
        ctx.signalError()
    }

    // Runs in two asynchronous steps. First the TopicData is fetched by topic id, then it is
    // selected in ContentController. A failure at either step ends the link with signalError
    // carrying that step's CommandError.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/topics/{topic_id}")
    @JvmStatic
    fun launchTopic(ctx: DeepLinkContext)
    {
        Timber.d("Launching Topic %s...", ctx.topicId)

        NetworkPresenter.getTopic(
            FragmentNavigator.getCurrentFragment(),
            ctx.topicId,
            { a -> openTopicContent(ctx, a) },
            { err -> onTopicFetchError(ctx, err) })
    }

    // TopicData is wrapped in SpaceInfo, the same wrapper the space routes hand to
    // ContentController.
    private fun openTopicContent(ctx: DeepLinkContext, res: TopicData)
    {
        ContentController.selectTopic(SpaceInfo(res))
            .withSuccessHandler { onTopicContentSuccess(ctx) }
            .withErrorHandler { err -> onTopicContentError(ctx, err) }
            .go()
    }

    private fun onTopicContentSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    private fun onTopicContentError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not launch topic filtered content: %s", error.message)
        ctx.signalError(error)
    }

    private fun onTopicFetchError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Failed to fetch the topic: %s", error.message)
        ctx.signalError(error)
    }

    // PlanAboutLauncher receives the bundle id. Its success and error handlers report to ctx, so
    // this route finishes asynchronously.
    @MNDeepLink("spaces/{network_id}/bundles/{bundle_id}")
    @JvmStatic
    fun launchPlanAbout(ctx: DeepLinkContext)
    {
        Timber.d("Launching Plan About UI for bundle %s...", ctx.bundleId)

        PlanAboutLauncher.forBundle(ctx.bundleId)
            .withSuccessHandler { onPlanAboutSuccess(ctx) }
            .withErrorHandler { e -> onPlanAboutError(ctx, e) }
            .go()
    }

    private fun onPlanAboutSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    private fun onPlanAboutError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not launch Plan About: %s", error.message)
        ctx.signalError(error)
    }

    // Reachable without a user session. If AppSession already holds a token for the link's
    // network, the user is treated as a member and the link fails with a client error built from a
    // string template. Otherwise the full bundle is fetched and the onboarding plan-about flow is
    // shown.
    @MNDeepLink("spaces/{network_id}/external_bundles/{bundle_id}", requiresUserSession = false)
    @JvmStatic
    fun launchPlanAboutExternal(ctx: DeepLinkContext)
    {
        Timber.d("Launching Plan About UI for external bundle %s...", ctx.bundleId)

        if (AppSession.hasUserToken(ctx.networkId))
        {
            // genericClientError wraps the localized message, so the failure carries text rather
            // than a server error.
            val error = CommandError.genericClientError(R.string.error_external_bundle_already_member.getStringTemplate())
            ctx.signalError(error)
        }
        else
        {
            PaymentUtils.fetchFullBundle(
                ctx.bundleId,
                { launchExternalBundlePlanAbout(ctx, it) },
                { err -> onExternalBundleFetchError(ctx, err) })
        }
    }

    // Onboarding.launchPlanAbout receives the fetched bundle and a callback. That callback ends
    // the link only after the flow reports its Boolean result.
    private fun launchExternalBundlePlanAbout(ctx: DeepLinkContext, bundle: BundleData)
    {
        Onboarding.launchPlanAbout({ onPlanPurchaseResult(ctx, it) }, bundle)
    }

    // true signals success. false signals an error with no CommandError attached.
    private fun onPlanPurchaseResult(ctx: DeepLinkContext, result: Boolean)
    {
        if (result)
        {
            ctx.signalSuccess()
        }
        else
        {
            ctx.signalError()
        }
    }

    private fun onExternalBundleFetchError(ctx: DeepLinkContext, error: CommandError)
    {
        ctx.signalError(error)
    }

    // Network-level links show the plain DiscoveryFragment. Any other space id is fetched first
    // and shown with DiscoveryFragment.forSpace.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/search/gallery")
    @JvmStatic
    fun launchSearchGallery(ctx: DeepLinkContext)
    {
        Timber.d("Launching Search Gallery (Discovery) for space %s...", ctx.spaceId)

        if (ctx.spaceIdSameAsNetworkId())
        {
            Timber.d("Space ID is the Network ID. Showing Main Discovery...")
            FragmentNavigator.showFragment(DiscoveryFragment())
            ctx.signalSuccess()
        }
        else
        {
            NetworkPresenter.getSpace(
                FragmentNavigator.getCurrentFragment(),
                ctx.spaceId,
                null,
                null,
                { a -> showSpaceDiscovery(ctx, a) },
                { err -> onDiscoverySpaceError(ctx, err) })
        }
    }

    private fun showSpaceDiscovery(ctx: DeepLinkContext, res : SearchResultData)
    {
        FragmentNavigator.showFragment(DiscoveryFragment.forSpace(SpaceInfo(res)))
        ctx.signalSuccess()
    }

    private fun onDiscoverySpaceError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Failed to fetch the space: %s", error.message)
        ctx.signalError(error)
    }

    // Network-level links filter the main feed through showContentTypeFeed. Any other space is
    // selected in ContentController with the same content type string, and the builder's handlers
    // end the link.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/simple_posts")
    @JvmStatic
    fun launchSimplePostsList(ctx: DeepLinkContext)
    {
        Timber.d("Launching Simple Posts List for space %s...", ctx.spaceId)

        if (ctx.spaceIdSameAsNetworkId())
        {
            showContentTypeFeed(ctx, "Content:Posts")
        }
        else
        {
            ContentController.selectSpaceId(ctx.spaceId)
                .withContentType("Content:Posts")
                .withSuccessHandler { onSimplePostsSuccess(ctx) }
                .withErrorHandler { onSimplePostsError(ctx, it) }
                .go()
        }
    }

    private fun onSimplePostsSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    private fun onSimplePostsError(ctx: DeepLinkContext, it: CommandError)
    {
        ctx.signalError(it)
    }

    // Same two-way split as the simple posts route, with the content type "Content::Questions".
    // launchQuestionsList also ends up here.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/polls")
    @JvmStatic
    fun launchPollsList(ctx: DeepLinkContext)
    {
        Timber.d("Launching Questions List for space %s...", ctx.spaceId)

        if (ctx.spaceIdSameAsNetworkId())
        {
            showContentTypeFeed(ctx, "Content::Questions")
        }
        else
        {
            ContentController.selectSpaceId(ctx.spaceId)
                .withContentType("Content::Questions")
                .withSuccessHandler { onPollsSuccess(ctx) }
                .withErrorHandler { onPollsError(ctx, it) }
                .go()
        }
    }

    private fun onPollsSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    private fun onPollsError(ctx: DeepLinkContext, it: CommandError)
    {
        ctx.signalError(it)
    }

    // Builds one FeedQueryEntry whose id comes from getFilterIdFromContentType and whose name is
    // the raw content type string. The entry becomes the only filter in the list passed to
    // Feed.updateSpaceFeedFilter for ctx.spaceId.
    private fun showContentTypeFeed(ctx: DeepLinkContext, value: String)
    {
        val entry = FeedQueryEntry().apply {
            id = FeedQueryEntry.getFilterIdFromContentType(value)
            name = value
        }

        // The filter is stored before the navigation below, so it is in place when the main feed
        // fragment is reached.
        Feed.updateSpaceFeedFilter(ctx.spaceId, -1, listOf(entry))

        FragmentNavigator.popToMainFeedFragment()
        ctx.signalSuccess()
    }

    // Alias schema: questions links are handled exactly as polls links, with the same context.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/questions")
    @JvmStatic
    fun launchQuestionsList(ctx: DeepLinkContext)
    {
        Timber.d("Redirecting to Polls List...")
        launchPollsList(ctx)
    }

    // Same split as the polls route, with the content type "Content::Articles" in both branches.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/articles")
    @JvmStatic
    fun launchArticlesList(ctx: DeepLinkContext)
    {
        Timber.d("Launching Articles List for space %s...", ctx.spaceId)

        if (ctx.spaceIdSameAsNetworkId())
        {
            showContentTypeFeed(ctx, "Content::Articles")
        }
        else
        {
            ContentController.selectSpaceId(ctx.spaceId)
                .withContentType("Content::Articles")
                .withSuccessHandler { onArticlesSuccess(ctx) }
                .withErrorHandler { onArticlesError(ctx, it) }
                .go()
        }
    }

    private fun onArticlesSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    private fun onArticlesError(ctx: DeepLinkContext, it: CommandError)
    {
        ctx.signalError(it)
    }

    // The {pinned_type} segment goes unchanged to PinnedFeedFragment.create, both for the current
    // network and for a fetched space.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/sections/{pinned_type}")
    @JvmStatic
    fun launchPinnedItemsList(ctx: DeepLinkContext)
    {
        Timber.d("Launching Pinned Items List (%s) for space %s...", ctx.pinnedType, ctx.spaceId)

        if (ctx.spaceIdSameAsNetworkId())
        {
            // The network branch shows the pinned feed at once without fetching, then signals
            // success.
            PinnedFeedFragment.create(SpaceInfo.createFromCurrentNetwork(), ctx.pinnedType).show()
            ctx.signalSuccess()
        }
        else
        {
            NetworkPresenter.getSpace(
                FragmentNavigator.getCurrentFragment(),
                ctx.spaceId,
                null,
                null,
                { a -> showPinnedFeed(ctx, a) },
                { err -> onPinnedSpaceError(ctx, err) })
        }
    }

    private fun showPinnedFeed(ctx: DeepLinkContext, res: SearchResultData)
    {
        PinnedFeedFragment.create(SpaceInfo(res), ctx.pinnedType).show()
        ctx.signalSuccess()
    }

    private fun onPinnedSpaceError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not fetch space: %s", error.message)
        ctx.signalError(error)
    }

    // Reads no id beyond the network. It shows the saved posts list and succeeds at once.
    @MNDeepLink("spaces/{network_id}/current_user/saved_posts")
    @JvmStatic
    fun launchSavedPostsList(ctx: DeepLinkContext)
    {
        Timber.d("Launching Saved Posts List...")
        SavedPostsFragment.create().show()
        ctx.signalSuccess()
    }

    // tab_type is optional. Only the exact value "nearby" selects "nearby", and any other value,
    // including an absent tab, gives "upcoming". For example, "events/past" opens the upcoming
    // tab.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/events/(tab_type)")
    @JvmStatic
    fun launchEventsList(ctx: DeepLinkContext)
    {
        Timber.d("Launching Events List for space %s...", ctx.spaceId)
        val eventType = if (ctx.tabType == "nearby") "nearby" else "upcoming"

        if (ctx.spaceIdSameAsNetworkId())
        {
            EventsFragment.create(tab = eventType).show()
            ctx.signalSuccess()
        }
        else
        {
            NetworkPresenter.getSpace(
                FragmentNavigator.getCurrentFragment(),
                ctx.spaceId,
                null,
                null,
                { a -> showEventsForSpace(eventType, ctx, a) },
                { err -> onEventsSpaceError(ctx, err) })
        }
    }

    // Only Circle, Course or Topic spaces get an events list here. Any other fetched type ends
    // with signalError, with no log line and no error object.
    private fun showEventsForSpace(eventType: String, ctx: DeepLinkContext, searchResultData : SearchResultData)
    {
        val space = SpaceInfo(searchResultData)

        if (space.isAnyOfTypes("Circle", "Course", "Topic"))
        {
            EventsFragment.create(space, eventType).show()
            ctx.signalSuccess()
        }
        else
        {
            ctx.signalError()
        }
    }

    private fun onEventsSpaceError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not fetch space: %s", error.message)
        ctx.signalError(error)
    }

    // Maps the optional tab to the second argument of GroupsFragmentBuilder.newGroupsFragment:
    // "yours" gives 3, "top" gives 1, "nearby" gives 2, and any other value or no tab gives 0. The
    // first argument is 0, the same value launchMemberCircleList passes.
    @MNDeepLink("spaces/{network_id}/circles/(tab_type)")
    @JvmStatic
    fun launchCircleList(ctx: DeepLinkContext)
    {
        if (ctx.hasTabType)
            Timber.d("Launching Circles List on tab %s...", ctx.tabType)
        else
            Timber.d("Launching Circles List on default tab...")

        val position = when (ctx.tabType)
        {
            "yours" -> 3
            "top" -> 1
            "nearby" -> 2
            else -> 0
        }

        FragmentNavigator.showFragment(GroupsFragmentBuilder.newGroupsFragment(0, position))
        ctx.signalSuccess()
    }

    // Course tabs use a different table from circles: "newest" gives 4 and "nearby" has no case,
    // so it falls to 0. The builder's first argument is 1 here instead of the circles route's 0.
    @MNDeepLink("spaces/{network_id}/courses/(tab_type)")
    @JvmStatic
    fun launchCourseList(ctx: DeepLinkContext)
    {
        if (ctx.hasTabType)
            Timber.d("Launching Course List on tab %s...", ctx.tabType)
        else
            Timber.d("Launching Course List on default tab...")

        val position = when (ctx.tabType)
        {
            "yours" -> 3
            "top" -> 1
            "newest" -> 4
            else -> 0
        }

        FragmentNavigator.showFragment(GroupsFragmentBuilder.newGroupsFragment(1, position))
        ctx.signalSuccess()
    }

    // Network ids show the main TopicsFollowFragment. A fetched space must be a Circle or a
    // Course, otherwise the route logs and signals an error.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/topics")
    @JvmStatic
    fun launchTopicList(ctx: DeepLinkContext)
    {
        Timber.d("Launching Topic List...")

        if (ctx.spaceIdSameAsNetworkId())
        {
            Timber.d("Space ID is the Network ID. Showing Main Topic List...")
            FragmentNavigator.showFragment(TopicsFollowFragment())
            ctx.signalSuccess()
        }
        else
        {
            NetworkPresenter.getSpace(
                FragmentNavigator.getCurrentFragment(),
                ctx.spaceId,
                null,
                null,
                { a -> showTopicsFollow(ctx, a) },
                { err -> onTopicsListError(ctx, err) })
        }
    }

    private fun showTopicsFollow(ctx: DeepLinkContext, res: SearchResultData)
    {
        val space = SpaceInfo(res)

        if (space.isAnyOfTypes("Circle", "Course"))
        {
            FragmentNavigator.showFragment(TopicsFollowFragment.newInstance(space))
            ctx.signalSuccess()
        }
        else
        {
            Timber.e("The space ID does not belong to a valid space type!")
            ctx.signalError()
        }
    }

    private fun onTopicsListError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Failed to fetch the space: %s", error.message)
        ctx.signalError(error)
    }

    // Unlike launchPlanAbout, this passes both the network id and the bundle id to
    // NetworkPresenter.getBundle. It then opens ProductListPopup with the fetched bundle and its
    // suggestedPlan.
    @MNDeepLink("spaces/{network_id}/bundles/{bundle_id}/products")
    @JvmStatic
    fun launchPlanProductList(ctx: DeepLinkContext)
    {
        Timber.d("Launching Plan Product List for bundle %s...", ctx.bundleId)
        NetworkPresenter.getBundle(FragmentNavigator.getCurrentFragment(), ctx.networkId, ctx.bundleId,
            { a -> showPlanProducts(ctx, a) },
            { err -> onPlanProductsError(ctx, err) })
    }

    private fun showPlanProducts(ctx: DeepLinkContext, bundle: BundleData)
    {
        FragmentNavigator.showFragment(ProductListPopup.forBundle(bundle, bundle.suggestedPlan))
        ctx.signalSuccess()
    }

    private fun onPlanProductsError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Failed to fetch the bundle: %s", error.message)
        ctx.signalError(error)
    }

    // Tab mapping for the members list type: "nearby" gives 2, "newest" gives 3, and anything else
    // or no tab gives 1. For example, "members/top" gets 1.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/members/(tab_type)")
    @JvmStatic
    fun launchMemberList(ctx: DeepLinkContext)
    {
        if (ctx.hasTabType)
            Timber.d("Launching Member List for space %s on tab %s...", ctx.spaceId, ctx.tabType)
        else
            Timber.d("Launching Member List for space %s on default tab...", ctx.spaceId)

        val membersListType = when (ctx.tabType)
        {
            "nearby" -> 2
            "newest" -> 3
            else -> 1
        }

        if (ctx.spaceIdSameAsNetworkId())
        {
            Timber.d("Space ID is the Network ID. Showing Main Space Members List...")
            // In the network case the list title is the current Community's name. For a fetched
            // space, showMembersForSpace uses its spaceTitle instead.
            FragmentNavigator.showFragment(SpaceMembersFragment.newInstance(SpaceInfo.createFromCurrentNetwork(), Community.current().name, membersListType))
            ctx.signalSuccess()
        }
        else
        {
            NetworkPresenter.getSpace(
                FragmentNavigator.getCurrentFragment(),
                ctx.spaceId,
                null,
                null,
                { a -> showMembersForSpace(membersListType, ctx, a) },
                { err -> onMembersSpaceError(ctx, err) })
        }
    }

    // Only Circle or Course spaces are accepted. Other types log an error and end the link with
    // signalError and no CommandError.
    private fun showMembersForSpace(membersListType: Int, ctx: DeepLinkContext, res: SearchResultData)
    {
        val space = SpaceInfo(res)

        if (space.isAnyOfTypes("Circle", "Course"))
        {
            FragmentNavigator.showFragment(SpaceMembersFragment.newInstance(space, space.spaceTitle, membersListType))
            ctx.signalSuccess()
        }
        else
        {
            Timber.e("The space ID does not belong to a valid space type!")
            ctx.signalError()
        }
    }

    private fun onMembersSpaceError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Failed to fetch the space: %s", error.message)
        ctx.signalError(error)
    }

    // Compares the path's user id with User.current().id. A match opens the groups screen with
    // arguments 0 and 3, the same pair the circles route builds for its "yours" tab. Any other
    // user gets their profile instead.
    @MNDeepLink("spaces/{network_id}/members/{user_id}/circles")
    @JvmStatic
    fun launchMemberCircleList(ctx: DeepLinkContext)
    {
        Timber.d("Launching Member Circle List for user %s...", ctx.userId)

        val isCurrentUser = User.current().id == ctx.userId
        if (isCurrentUser)
        {
            FragmentNavigator.showFragment(GroupsFragmentBuilder.newGroupsFragment(0, 3))
            ctx.signalSuccess()
        }
        else
        {
            // This branch shows the profile and then signals the context.
            ProfileFragment.createForUser(ctx.userId).show()
            ctx.signalSuccess()
        }
    }

    // The member is fetched first, so an unknown user id ends with signalError before any screen
    // opens. The profile is then built from the fetched member's id, not the raw path value.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/members/{user_id}/events")
    @JvmStatic
    fun launchMemberEventList(ctx: DeepLinkContext)
    {
        Timber.d("Launching Member Event List for space %s and user %s...", ctx.spaceId, ctx.userId)

        NetworkPresenter.getMember(
            FragmentNavigator.getCurrentFragment(),
            ctx.userId,
            { a -> showMemberProfile(ctx, a) },
            { err -> onMemberProfileError(ctx, err) })
    }

    private fun showMemberProfile(ctx: DeepLinkContext, member: MemberData)
    {
        Timber.d("Launching Member Profile %s", member.id)
        // Tab 9 opens the profile on its events list
        val fragment = ProfileFragment.createForUser(member.id, 9)
        FragmentNavigator.showFragment(fragment)
        ctx.signalSuccess()
    }

    private fun onMemberProfileError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Failed to fetch member: %s", error.message)
        ctx.signalError(error)
    }

    // Unlike the fetch-based routes above, getSpace receives MBApplication.getMainActivity() as
    // its first argument. The fetch callback does not signal; createNewPostIfAllowed does.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/posts/new")
    @JvmStatic
    fun launchNewPost(ctx: DeepLinkContext)
    {
        Timber.d("Launching New Post UI for space %s...", ctx.spaceId)

        val onPerform = MNConsumer<SpaceInfo> { s -> createNewPostIfAllowed(ctx, s) }

        if (ctx.spaceIdSameAsNetworkId())
        {
            // The network branch runs the action synchronously, so the link ends before this
            // method returns.
            onPerform.accept(SpaceInfo.createFromCurrentNetwork())
        }
        else
        {
            NetworkPresenter.getSpace(
                MBApplication.getMainActivity(),
                ctx.spaceId,
                null,
                null,
                { a -> acceptPostSpaceResult(onPerform, a) },
                { err -> onNewPostError(ctx, err) })
        }
    }

    // canCreate("tip") decides whether a draft tagged with the space opens in PostFragment. Both
    // branches signal success, so a space without that permission ends the link with no screen and
    // no error.
    private fun createNewPostIfAllowed(ctx: DeepLinkContext, space: SpaceInfo)
    {
        if (space.canCreate("tip"))
        {
            val post = DraftPost.create().apply {
                addTag(Tag.from(space))
            }

            PostFragment.create(post).show()
            ctx.signalSuccess()
        }
        else
        {
            ctx.signalSuccess()
        }
    }

    // Only converts and forwards to the action. Success or failure is left to
    // createNewPostIfAllowed, which runs inside onPerform.
    private fun acceptPostSpaceResult(onPerform: MNConsumer<SpaceInfo>, res: SearchResultData)
    {
        onPerform.accept(SpaceInfo(res))
    }

    private fun onNewPostError(ctx: DeepLinkContext, error : CommandError)
    {
        ctx.signalError(error)
    }

    // Same structure as launchNewPost: synchronous for the network, fetch through the main
    // activity otherwise. The action opens the article editor in the space's web UI.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/articles/new")
    @JvmStatic
    fun launchNewArticle(ctx: DeepLinkContext)
    {
        Timber.d("Launching New Article UI for space %s...", ctx.spaceId)

        val onPerform = MNConsumer<SpaceInfo> { s -> createNewArticleIfAllowed(ctx, s) }

        if (ctx.spaceIdSameAsNetworkId())
        {
            onPerform.accept(SpaceInfo.createFromCurrentNetwork())
        }
        else
        {
            NetworkPresenter.getSpace(
                MBApplication.getMainActivity(),
                ctx.spaceId,
                null,
                null,
                { a -> acceptArticleSpaceResult(onPerform, a) },
                { err -> onNewArticleError(ctx, err) })
        }
    }

    // The "article" permission gates createArticle().show(). As in the post route, a missing
    // permission still signals success.
    private fun createNewArticleIfAllowed(ctx: DeepLinkContext, space: SpaceInfo)
    {
        if (space.canCreate("article"))
        {
            WebUiNavigator.inSpace(space).createArticle().show()
            ctx.signalSuccess()
        }
        else
        {
            ctx.signalSuccess()
        }
    }

    private fun acceptArticleSpaceResult(onPerform: MNConsumer<SpaceInfo>, res: SearchResultData)
    {
        onPerform.accept(SpaceInfo(res))
    }

    private fun onNewArticleError(ctx: DeepLinkContext, error : CommandError)
    {
        ctx.signalError(error)
    }

    // Checks the "article" permission against the current network instead of a fetched space, and
    // passes the post id to editArticle. show() is called without callbacks, and both branches
    // signal success right away.
    @MNDeepLink("spaces/{network_id}/posts/{post_id}/edit")
    @JvmStatic
    fun launchEditArticle(ctx: DeepLinkContext)
    {
        Timber.d("Launching Edit Article UI for post " + ctx.postId + "...")

        val onPerform = SpaceInfo.createFromCurrentNetwork()

        if (onPerform.canCreate("article"))
        {
            WebUiNavigator.inSpace(onPerform).editArticle(ctx.postId).show()
            ctx.signalSuccess()
        }
        else
        {
            ctx.signalSuccess()
        }
    }

    // Same structure as the post and article routes. The action opens event creation in the
    // space's web UI.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/events/new")
    @JvmStatic
    fun launchNewEvent(ctx: DeepLinkContext)
    {
        Timber.d("Launching New Event UI for space %s...", ctx.spaceId)

        val onPerform = MNConsumer<SpaceInfo> { s -> createNewEventIfAllowed(ctx, s) }

        if (ctx.spaceIdSameAsNetworkId())
        {
            onPerform.accept(SpaceInfo.createFromCurrentNetwork())
        }
        else
        {
            NetworkPresenter.getSpace(
                MBApplication.getMainActivity(),
                ctx.spaceId,
                null,
                null,
                { a -> acceptEventSpaceResult(onPerform, a) },
                { err -> onNewEventError(ctx, err) })
        }
    }

    // The "event" permission decides whether the web UI opens. The link counts as a success either
    // way.
    private fun createNewEventIfAllowed(ctx: DeepLinkContext, space: SpaceInfo)
    {
        if (space.canCreate("event"))
        {
            WebUiNavigator.inSpace(space).createEvent().show()
            ctx.signalSuccess()
        }
        else
        {
            ctx.signalSuccess()
        }
    }

    private fun acceptEventSpaceResult(onPerform: MNConsumer<SpaceInfo>, res: SearchResultData)
    {
        onPerform.accept(SpaceInfo(res))
    }

    private fun onNewEventError(ctx: DeepLinkContext, error : CommandError)
    {
        ctx.signalError(error)
    }

    // Same structure as launchNewPost. The action builds a question draft instead of a plain post.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/questions/new")
    @JvmStatic
    fun launchNewQuestion(ctx: DeepLinkContext)
    {
        Timber.d("Launching New Question UI for space %s...", ctx.spaceId)

        val onPerform = MNConsumer<SpaceInfo> { s -> createNewQuestionIfAllowed(ctx, s) }

        if (ctx.spaceIdSameAsNetworkId())
        {
            onPerform.accept(SpaceInfo.createFromCurrentNetwork())
        }
        else
        {
            NetworkPresenter.getSpace(
                MBApplication.getMainActivity(),
                ctx.spaceId,
                null,
                null,
                { a -> acceptQuestionSpaceResult(onPerform, a) },
                { err -> onNewQuestionError(ctx, err) })
        }
    }

    // Gated by the "poll" permission. setupQuestion() runs on the new draft before the space tag
    // is added, and that step together with the permission name is all that separates this from
    // the plain post draft.
    private fun createNewQuestionIfAllowed(ctx: DeepLinkContext, space: SpaceInfo)
    {
        if (space.canCreate("poll"))
        {
            val post = DraftPost.create().apply {
                setupQuestion()
                addTag(Tag.from(space))
            }

            PostFragment.create(post).show()
            ctx.signalSuccess()
        }
        else
        {
            ctx.signalSuccess()
        }
    }

    private fun acceptQuestionSpaceResult(onPerform: MNConsumer<SpaceInfo>, res: SearchResultData)
    {
        onPerform.accept(SpaceInfo(res))
    }

    private fun onNewQuestionError(ctx: DeepLinkContext, error : CommandError)
    {
        ctx.signalError(error)
    }

    // All three post routes set withForceRefreshCourse(true). This one also sets an instance
    // index, chosen through iff from ctx.instanceIndexParam and String.empty() depending on
    // hasInstanceIndexParam().
    @MNDeepLink("spaces/{network_id}/posts/{post_id}")
    @JvmStatic
    fun launchPost(ctx: DeepLinkContext)
    {
        Timber.d("Launching Post Detail UI for post %s...", ctx.postId)

        ContentController.selectPostId(ctx.postId)
            .withForceRefreshCourse(true)
            .withInstanceIndex(iff(ctx.hasInstanceIndexParam(), ctx.instanceIndexParam, String.empty()))
            .withSuccessHandler { onPostOpenSuccess(ctx) }
            .withErrorHandler { err -> onPostOpenError(ctx, err) }
            .go()
    }

    private fun onPostOpenSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    private fun onPostOpenError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not open post: %s", error.message)
        ctx.signalError(error)
    }

    // Same post selection as launchPost, plus withScrollToCommentId carrying the comment id from
    // the path. It sets no instance index.
    @MNDeepLink("spaces/{network_id}/posts/{post_id}/comments/{comment_id}")
    @JvmStatic
    fun launchPostComment(ctx: DeepLinkContext)
    {
        Timber.d("Launching Post Detail UI for post %s and comment %s...", ctx.postId, ctx.commentId)

        ContentController.selectPostId(ctx.postId)
            .withForceRefreshCourse(true)
            .withScrollToCommentId(ctx.commentId)
            .withSuccessHandler { onPostCommentSuccess(ctx) }
            .withErrorHandler { err -> onPostCommentError(ctx, err) }
            .go()
    }

    private fun onPostCommentSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    private fun onPostCommentError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not open post for comment: %s", error.message)
        ctx.signalError(error)
    }

    // Adds withScrollToCourseMaterial() to the post selection, and the builder handlers end the
    // link.
    @MNDeepLink("spaces/{network_id}/posts/{post_id}/children")
    @JvmStatic
    fun launchPostChildren(ctx: DeepLinkContext)
    {
        Timber.d("Launching Post Children UI for post %s...", ctx.postId)

        ContentController.selectPostId(ctx.postId)
            .withScrollToCourseMaterial()
            .withForceRefreshCourse(true)
            .withSuccessHandler { onPostChildrenSuccess(ctx) }
            .withErrorHandler { err -> onPostChildrenError(ctx, err) }
            .go()
    }

    private fun onPostChildrenSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    private fun onPostChildrenError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not open post for children: %s", error.message)
        ctx.signalError(error)
    }

    // Uses the reverse flag pair of launchSpaceFeed: showFeed = false and showToc = true.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/content")
    @JvmStatic
    fun launchCourseContent(ctx: DeepLinkContext)
    {
        openSpace(ctx, showFeed = false, showToc = true)
    }

    // The member is fetched before the profile is shown, so a failed lookup ends the link with the
    // fetch error.
    @MNDeepLink("spaces/{network_id}/members/{user_id}")
    @JvmStatic
    fun launchMember(ctx: DeepLinkContext)
    {
        Timber.d("Launching Member Profile UI for user %s...", ctx.userId)

        NetworkPresenter.getMember(
            FragmentNavigator.getCurrentFragment(),
            ctx.userId,
            { a -> showMemberProfileById(ctx, a) },
            { err -> onMemberFetchError(ctx, err) })
    }

    // Uses the fetched member's id with createForUser and passes no tab, unlike showMemberProfile.
    private fun showMemberProfileById(ctx: DeepLinkContext, member: MemberData)
    {
        Timber.d("Launching Member Profile %s", member.id)
        val fragment = ProfileFragment.createForUser(member.id)
        FragmentNavigator.showFragment(fragment)
        ctx.signalSuccess()
    }

    private fun onMemberFetchError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not fetch member: %s", error.message)
        ctx.signalError(error)
    }

    // The announcement is fetched by id and shown from the returned data. A failed fetch signals
    // its CommandError.
    @MNDeepLink("spaces/{network_id}/announcements/{announcement_id}")
    @JvmStatic
    fun launchAnnouncement(ctx: DeepLinkContext)
    {
        Timber.d("Launching Announcement UI for announcement %s...", ctx.announcementId)

        NetworkPresenter.getAnnouncement(
            FragmentNavigator.getCurrentFragment(),
            ctx.announcementId,
            { a -> showAnnouncement(ctx, a) },
            { err -> onAnnouncementError(ctx, err) })
    }

    private fun showAnnouncement(ctx: DeepLinkContext, announcement: AnnouncementData)
    {
        FragmentNavigator.showFragment(AnnouncementFragment.newInstance(announcement))
        ctx.signalSuccess()
    }

    private fun onAnnouncementError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not fetch announcement: %s", error.message)
        ctx.signalError(error)
    }

    // The conversation id comes from the {space_id} field. Conversations.getOrFetch receives the
    // current fragment as its SubscriptionHandler together with the two callbacks.
    @MNDeepLink("spaces/{network_id}/conversations/{space_id}")
    @JvmStatic
    fun launchConversation(ctx: DeepLinkContext)
    {
        Timber.d("Launching Conversation %s...", ctx.spaceId)

        val fm: SubscriptionHandler = FragmentNavigator.getCurrentFragment()
        Conversations.getOrFetch(fm, ctx.spaceId, { c -> openConversation(ctx, c) }, { err -> onConversationError(ctx, err) })
    }

    // Dispatches on conversation.type across four values. A "Pair" conversation is shown inside
    // the beginCreate callback, so ctx may be signalled before that screen appears. Any other type
    // opens nothing, and success is still signalled.
    private fun openConversation(ctx: DeepLinkContext, conversation: Conversation)
    {
        when (conversation.type)
        {
            "Network" -> NetworkConversationDetailFragment.create(conversation).show()
            "Pair" -> PairConversationDetailFragment.beginCreate(conversation) { it.show() }
            "Circle" -> CircleConversationDetailFragment.create(conversation).show()
            "Course" -> CourseConversationDetailFragment.create(conversation).show()
        }

        ctx.signalSuccess()
    }

    private fun onConversationError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not fetch conversation: %s", error.message)
        ctx.signalError(error)
    }

    // Opens a pair conversation from a member id. It fetches the member and hands the result to
    // PairConversationDetailFragment.launchForMember.
    @MNDeepLink("spaces/{network_id}/members/{user_id}/chat")
    @Deprecated(message = "This schema was replaced by `spaces/{network_id}/conversations/{space_id}`")
    @JvmStatic
    fun launchChatMessage(ctx: DeepLinkContext)
    {
        Timber.d("Launching Chat UI with user %s...", ctx.userId)
        NetworkPresenter.getMember(FragmentNavigator.getCurrentFragment(), ctx.userId,
            { a -> openPairConversationForMember(ctx, a) },
            { err -> onChatMemberError(ctx, err) })
    }

    private fun openPairConversationForMember(ctx: DeepLinkContext, member: MemberData)
    {
        PairConversationDetailFragment.launchForMember(member)
        ctx.signalSuccess()
    }

    private fun onChatMemberError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not fetch member: %s", error.message)
        ctx.signalError(error)
    }

    // Pops back to the notifications fragment and succeeds at once.
    @MNDeepLink("spaces/{network_id}/notifications")
    @JvmStatic
    fun launchNotifications(ctx: DeepLinkContext)
    {
        Timber.d("Launching Notifications UI")
        FragmentNavigator.popToNotificationsFragment()
        ctx.signalSuccess()
    }

    // Fetches the members attached to a notification and wraps their items in MemberList. The list
    // then goes to GeneralMembersListFragment.fromPreFetchedList, so that fragment does not have
    // to fetch them itself.
    @MNDeepLink("spaces/{network_id}/notifications/{notification_id}/members")
    @JvmStatic
    fun launchMembersNotification(ctx: DeepLinkContext)
    {
        Timber.d("Launching Members Notification with notification %s...", ctx.notificationId)

        NetworkPresenter.getNotificationMembers(
            FragmentNavigator.getCurrentFragment(),
            ctx.notificationId,
            { a -> showNotificationMembers(ctx, a) },
            { err -> onNotificationMembersError(ctx, err) })
    }

    private fun showNotificationMembers(ctx: DeepLinkContext, members: ListData<MemberData>)
    {
        val list = MemberList(members.items)
        FragmentNavigator.showFragment(GeneralMembersListFragment.fromPreFetchedList(list, ""))
        ctx.signalSuccess()
    }

    private fun onNotificationMembersError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not fetch notification members: %s", error.message)
        ctx.signalError(error)
    }

    // When the feature is disabled, the link is logged at warning level and still ends in success,
    // so it is treated as handled.
    @MNDeepLink("spaces/{network_id}/ambassador")
    @JvmStatic
    fun launchAmbassador(ctx: DeepLinkContext)
    {
        Timber.d("Launching Ambassador UI...")

        // Feature 11 is the Ambassador feature
        if (Community.current().isFeatureEnabled(NetworkFeature.AMBASSADOR))
            FragmentNavigator.showFragment(AmbassadorFragment())
        else
            Timber.w("Network does not have the Ambassador feature enabled. Ignoring link.")

        ctx.signalSuccess()
    }

    // ExternalServiceHelper.invite receives the network id, the space id and the optional tab
    // type, which is absent when the link has no tab segment.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/invite/(tab_type)")
    @JvmStatic
    fun launchInvite(ctx: DeepLinkContext)
    {
        Timber.d("Launching Invite to space %s...", ctx.spaceId)

        ExternalServiceHelper.invite(
            ctx.networkId, ctx.spaceId, ctx.tabType,
            { onInviteSuccess(ctx) },
            { err -> onInviteError(ctx, err) })
    }

    private fun onInviteSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    private fun onInviteError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Could not launch invite: %s", error.message)
        ctx.signalError(error)
    }

    // Fetches a referral link for the space and opens the share card with it. A fetch failure is
    // logged as a warning and signalled as an error.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/share")
    @JvmStatic
    fun launchSharePrompt(ctx: DeepLinkContext)
    {
        Timber.d("Launching Share Card for space %s...", ctx.spaceId)
        NetworkPresenter.getReferralLink(
            FragmentNavigator.getCurrentFragment(),
            ctx.spaceId,
            { a -> shareReferralLink(ctx, a) },
            { err -> onReferralError(ctx, err) })
    }

    private fun shareReferralLink(ctx: DeepLinkContext, link: ReferralLinkData)
    {
        AppUtil.launchShareCard(link.referralLink)
        ctx.signalSuccess()
    }

    private fun onReferralError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.w("Could not fetch referral link: %s", error.message)
        ctx.signalError(error)
    }

    // The wildcard remainder goes straight to settings() in the network web UI. An empty remainder
    // only changes the log line.
    @MNDeepLink("spaces/{network_id}/settings/*")
    @JvmStatic
    fun launchSettingsNetwork(ctx : DeepLinkContext)
    {
        if (ctx.wildcardPath.isNotEmpty())
            Timber.d("Launching Network Settings Path: %s", ctx.wildcardPath)
        else
            Timber.d("Launching Network Settings")

        WebUiNavigator.inNetwork()
            .settings(ctx.wildcardPath)
            .show(
                { onNetworkSettingsSuccess(ctx) },
                { onNetworkSettingsFailure(ctx) }
            )
    }

    private fun onNetworkSettingsSuccess(ctx: DeepLinkContext)
    {
        Timber.d("Web UI Launch Success...")
        ctx.signalSuccess()
    }

    private fun onNetworkSettingsFailure(ctx: DeepLinkContext)
    {
        Timber.e("Web UI Launch Failure!")
        ctx.signalError()
    }

    // Always fetches the space, even when its id equals the network id. The wildcard remainder is
    // then passed to settings() in that space's web UI.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/settings/*")
    @JvmStatic
    fun launchSettingsSpace(ctx: DeepLinkContext)
    {
        if (ctx.wildcardPath.isNotEmpty())
            Timber.d("Launching Space (%s) Settings Path: %s", ctx.spaceId, ctx.wildcardPath)
        else
            Timber.d("Launching Space Settings for space %s", ctx.spaceId)

        NetworkPresenter.getSpace(
            FragmentNavigator.getCurrentFragment(),
            ctx.spaceId,
            null,
            null,
            { a -> openSpaceSettings(ctx, a) },
            { err -> onSpaceSettingsFetchError(ctx, err) })
    }

    // Builds SpaceInfo from the search result. The show() callbacks below decide how the link
    // ends.
    private fun openSpaceSettings(ctx: DeepLinkContext, res: SearchResultData)
    {
        WebUiNavigator.inSpace(SpaceInfo(res))
            .settings(ctx.wildcardPath)
            .show(
                { onSpaceSettingsSuccess(ctx) },
                { onSpaceSettingsFailure(ctx) }
            )
    }

    private fun onSpaceSettingsSuccess(ctx: DeepLinkContext)
    {
        Timber.d("Web UI Launch Success...")
        ctx.signalSuccess()
    }

    private fun onSpaceSettingsFailure(ctx: DeepLinkContext)
    {
        Timber.e("Web UI Launch Failure!")
        ctx.signalError()
    }

    private fun onSpaceSettingsFetchError(ctx: DeepLinkContext, error : CommandError)
    {
        Timber.w("Could not fetch space: %s", error.message)
        ctx.signalError(error)
    }

    // Opens the root app settings screen and succeeds at once.
    @MNDeepLink("spaces/{network_id}/app-settings")
    @JvmStatic
    fun launchSettingsApp(ctx: DeepLinkContext)
    {
        Timber.d("Launching Application Settings UI")
        FragmentNavigator.showFragment(SettingsRootFragment())
        ctx.signalSuccess()
    }

    @MNDeepLink("spaces/{network_id}/app-settings/notifications")
    @JvmStatic
    fun launchSettingsNotifications(ctx: DeepLinkContext)
    {
        Timber.d("Launching Notification Settings UI")
        FragmentNavigator.showFragment(SettingsNotificationsFragment.create())
        ctx.signalSuccess()
    }

    // launchPurchases takes only a success callback, so this route has no path that calls
    // signalError.
    @MNDeepLink("spaces/{network_id}/app-settings/purchase-summary")
    @JvmStatic
    fun launchSettingsPurchases(ctx: DeepLinkContext)
    {
        Timber.d("Launching Purchase Summary Settings UI")
        PaymentController.launchPurchases { onPurchasesSuccess(ctx) }
    }

    private fun onPurchasesSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    // Passes the bundle id to PaymentController.launchPlanInfo. As with purchases, only a success
    // callback is given.
    @MNDeepLink("spaces/{network_id}/app-settings/purchase-summary/bundles/{bundle_id}")
    @JvmStatic
    fun launchSettingsPlanDetail(ctx : DeepLinkContext)
    {
        Timber.d("Launching Plan Detail Settings UI for bundle %s", ctx.bundleId)
        PaymentController.launchPlanInfo(ctx.bundleId) { onPlanInfoSuccess(ctx) }
    }

    private fun onPlanInfoSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    // Shows the profile editor directly and signals success right after show().
    @MNDeepLink("spaces/{network_id}/app-settings/profile")
    @JvmStatic
    fun launchAppSettingsProfileEdit(ctx: DeepLinkContext)
    {
        Timber.d("Launching Profile Edit from App Settings URI")
        ProfileEditFragment.create().show()
        ctx.signalSuccess()
    }

    // Has three cases. The network id pops to the main feed and opens the caster dialog for
    // Network.current(). Any other space id is fetched and selected first. Without a space id the
    // link fails.
    @MNDeepLink("spaces/{network_id}/spaces/{space_id}/live_spaces/new")
    @JvmStatic
    fun createAndLaunchLiveBroadcast(ctx: DeepLinkContext)
    {
        if (ctx.spaceIdSameAsNetworkId())
        {
            Timber.d("Space ID is the same as Network ID. Popping to Main Feed and creating Broadcast...")
            FragmentNavigator.popToMainFeedFragment()
            LiveBroadcastDialog.createForCaster(Network.current()).show()
            ctx.signalSuccess()
        }
        else if (ctx.hasSpaceId)
        {
            Timber.d("Fetching Space ${ctx.spaceId}...")
            NetworkPresenter.getSpace(FragmentNavigator.getCurrentFragment(), ctx.spaceId, null, null,
                { a -> showLiveBroadcastForSpace(ctx, a) },
                { err -> onLiveSpaceFetchError(ctx, err) })
        }
        else
        {
            ctx.signalError()
        }
    }

    // Selects the space with the feed forced on and the table of contents off. The caster dialog
    // opens only after that selection succeeds.
    private fun showLiveBroadcastForSpace(ctx: DeepLinkContext, res: SearchResultData)
    {
        Timber.d("Going to Feed and launching broadcast for space ${ctx.spaceId}...")

        val spaceInfo = SpaceInfo(res)

        ContentController.selectSpaceInfo(spaceInfo)
            .withFeedOverride(true)
            .withTableOfContentsOverride(false)
            .withSuccessHandler { onLiveCasterSuccess(ctx) }
            .withErrorHandler { onLiveCasterError(ctx, it) }
            .go()
    }

    // OwnableSpace.get looks up the space by the link's space id, not by the fetched search
    // result.
    private fun onLiveCasterSuccess(ctx: DeepLinkContext)
    {
        val casterSpace = OwnableSpace.get(ctx.spaceId)
        LiveBroadcastDialog.createForCaster(casterSpace).show()
        ctx.signalSuccess()
    }

    private fun onLiveCasterError(ctx: DeepLinkContext, it: CommandError)
    {
        ctx.signalError(it)
    }

    private fun onLiveSpaceFetchError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Failed to fetch the space: %s", error.message)
        ctx.signalError(error)
    }

    // LiveSpace.forceFetch is used when a space id is present. Without one the link fails at once.
    @MNDeepLink("spaces/{network_id}/live_spaces/{space_id}")
    @JvmStatic
    fun launchLiveBroadcast(ctx: DeepLinkContext)
    {
        Timber.d("Launching Live Broadcast for space ${ctx.spaceId}")

        if (ctx.hasSpaceId)
        {
            LiveSpace.forceFetch(FragmentNavigator.getCurrentFragment(), ctx.spaceId, { showLiveBroadcast(ctx, it) }, { onLiveBroadcastError(ctx, it) })
        }
        else
        {
            ctx.signalError()
        }
    }

    // A space that is not transmitting shows an info dialog with the livestream-ended text. Both
    // outcomes signal success.
    private fun showLiveBroadcast(ctx: DeepLinkContext, it: LiveSpace)
    {
        if (it.isTransmitting)
        {
            LiveBroadcastDialog.show(it)
        }
        else
        {
            DialogUtil.showInfo(R.string.livestream_ended.getString())
        }

        ctx.signalSuccess()
    }

    // Fetch failures are logged at warning level and reported through signalSuccess, not
    // signalError.
    private fun onLiveBroadcastError(ctx: DeepLinkContext, it: CommandError)
    {
        Timber.w("Could not fetch Live Space: ${it.message}")
        ctx.signalSuccess()
    }

    /*
     * Legacy Support
     */

    @MNDeepLink("spaces/{network_id}/app-settings/subscription")
    @JvmStatic
    fun launchSettingsPurchasesLegacy(ctx: DeepLinkContext)
    {
        // The old subscription path forwards to the purchase-summary handler with the same
        // context.
        Timber.d("Redirecting legacy link to non-legacy route...")
        launchSettingsPurchases(ctx)
    }

    /*
     * Utils
     */

    private fun openSpace(ctx: DeepLinkContext, showFeed: Boolean, showToc: Boolean)
    {
        // Shared by launchSpace, launchSpaceFeed and launchCourseContent. It is the only getSpace
        // call in this object that passes the link's referral token and nullable invite token.
        Timber.d("Launching Space %s...", ctx.spaceId)

        // Network-level ids ignore showFeed and showToc entirely and just pop to the main feed.
        if (ctx.spaceIdSameAsNetworkId())
        {
            Timber.d("Space ID is the same as Network ID. Popping to Main Feed...")

            FragmentNavigator.popToMainFeedFragment()
            ctx.signalSuccess()
        }
        else
        {
            NetworkPresenter.getSpace(
                FragmentNavigator.getCurrentFragment(),
                ctx.spaceId,
                ctx.referralTokenParam,
                ctx.inviteTokenParamOrNull,
                { a -> openSpaceWithOverrides(showFeed, showToc, ctx, a) },
                { err -> onOpenSpaceFetchError(ctx, err) })

        }
    }

    // Both flags go to ContentController as overrides. For example, launchCourseContent arrives
    // with showFeed false and showToc true, while launchSpaceFeed sends true and false.
    private fun openSpaceWithOverrides(showFeed: Boolean, showToc: Boolean, ctx: DeepLinkContext, res: SearchResultData)
    {
        ContentController.selectSpaceInfo(SpaceInfo(res))
            .withFeedOverride(showFeed)
            .withTableOfContentsOverride(showToc)
            .withSuccessHandler { onOpenSpaceSuccess(ctx) }
            .withErrorHandler { onOpenSpaceOverrideError(ctx, it) }
            .go()
    }

    private fun onOpenSpaceSuccess(ctx: DeepLinkContext)
    {
        ctx.signalSuccess()
    }

    private fun onOpenSpaceOverrideError(ctx: DeepLinkContext, it: CommandError)
    {
        ctx.signalError(it)
    }

    // A fetch failure means ContentController is never reached. The link ends here with the
    // fetch's CommandError.
    private fun onOpenSpaceFetchError(ctx: DeepLinkContext, error: CommandError)
    {
        Timber.e("Failed to fetch the space: %s", error.message)
        ctx.signalError(error)
    }
}

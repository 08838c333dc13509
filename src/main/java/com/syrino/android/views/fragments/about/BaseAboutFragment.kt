/*
 * Builds the shared about page for a space, topic or network: a header, a subtitle block and,
 * outside the lite version, an action area with a primary button, two notice texts and a secondary
 * button, plus optional cards. onSetupComponents attaches the hero components and calls
 * configureActions. That method reads the lazily loaded space's type, privacy and membership to
 * pick one setup routine, and each routine swaps the primary button's title, style or handler.
 * Click handlers pass through runIfNotBusy so a button already in flight ignores repeat taps. They
 * then call NetworkPresenter, a navigator or onboarding and mark the button idle in their
 * callbacks.
 */
package com.syrino.android.views.fragments.about

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.appcore.navigation.DrawerContext
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.features.feed.query.PinnedFeedQuery
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.LinkModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.DynamicTitleHeaderModel
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.DiscoveryEmpty
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PlanAboutLauncher
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNDebouncer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.ExternalServiceHelper
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.LinkComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.DynamicTitleHeaderComponent
import com.syrino.android.views.fragments.SpaceMembersFragment
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.component.content.BaseInfoFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.fragments.settings.SettingsRootFragment
import com.syrino.android.views.fragments.settings.SpaceManagementFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.populators.TopBarPopulator
import com.syrino.android.views.utils.DialogUtil
import java.util.Locale
import timber.log.Timber

/**
 * Self-typed base where T is the concrete subclass, passed through to BaseInfoFragment, which also
 * reports the drawer id "about". setupHeader, setSubText and the add*Card helpers are not called
 * from this class, so the concrete fragment decides when the header and the body cards appear.
 */
abstract class BaseAboutFragment<T : BaseAboutFragment<T>> : BaseInfoFragment<T>(), DrawerContext
{

//region Variables
    companion object
    {
        // Argument key read by the lazy space property; when the argument is absent,
        // SpaceInfo.createFromIntermediateNetwork(true) supplies the default.
        const val ARGUMENT_SPACE: String = "space"

        // Passed with the space id to PinnedFeedQuery in addWelcomePostsCard to fetch only the
        // pinned welcome posts.
        const val WELCOME_POSTS_FILTER = "welcome"
    }

    // Handed to TopBarPopulator during setup; its title, image, avatar and badge are filled later
    // by setupHeader.
    private val headerComponent: DynamicTitleHeaderComponent =
        DynamicTitleHeaderComponent(DynamicTitleHeaderModel.newInstance(this))
                .setCornerStyle(1)
                .setBackgroundStyle(1)
    // Its bottom margin is switched between 30dp and 8dp by setSubText, depending on whether
    // subtext follows it.
    private val subTitleComponent: TextComponent =
        TextComponent(TextModel())
                .setStyle(4128768)
                .withBottomMarginRes(R.dimen.pixel_30dp)
    // Optional second text line, hidden whenever setSubText receives null or empty text.
    private val subTextComponent: TextComponent =
        TextComponent(TextModel())
                .setStyle(3212544)
    // Holds, in order, the primary button, primary text, purchase notice and secondary button; it
    // is only attached to the page outside the lite version.
    private val actionsContainer =
        ContainerComponent.create()
    // Main call to action whose title, style and handler are reassigned by configureActions,
    // refreshTopicButton and the setup*Button routines.
    private val primaryButton: ButtonComponent =
        ButtonComponent(ButtonModel())
                .setStyle(105)
    // Status line shown instead of or beside the primary button, such as the request-sent text or
    // the how-to-purchase text; it starts hidden.
    private val primaryText: TextComponent =
        TextComponent(TextModel())
                .setStyle(22)
    // Shown only in the paid branch when the community can't buy digital plans and the suggested
    // plan isn't free.
    private val purchaseNoticeText: TextComponent =
        TextComponent(TextModel())
                .setStyle(3342336)
    // Hidden by configureActions; only setupAlreadyMemberButton(false), used for private networks
    // the user is outside of, makes it visible.
    private val secondaryButton: ButtonComponent =
        ButtonComponent(ButtonModel())
                .setStyle(202)
    // Resolved on first access and cached by lazy, so later changes to the arguments are not seen;
    // the cast expects the stored argument to be a SpaceInfo.
    val space: SpaceInfo by lazy {
        getArgumentSafe(ARGUMENT_SPACE, SpaceInfo.createFromIntermediateNetwork(true)) as SpaceInfo
    }
//endregion

//region Components

    override fun onSetupComponents()
    {
        super.onSetupComponents()
        // Places the header in the top bar now; its content is set later by setupHeader.
        TopBarPopulator.populate(headerComponent, this)
        addHeroComponent(subTitleComponent)
        addHeroComponent(subTextComponent)
        // The lite version keeps only the header, subtitle and subtext, so none of the action
        // components are attached or configured.
        if (!isLiteVersion)
        {
            addHeroComponent(actionsContainer)
            actionsContainer.addChild(primaryButton)
            // Each action widget gets the space as its theme context before configureActions
            // assigns titles and handlers.
            primaryButton.model.setThemeContext(space)
            primaryText.model.setThemeContext(space)
            purchaseNoticeText.model.setThemeContext(space)
            actionsContainer.addChild(primaryText)
            actionsContainer.addChild(purchaseNoticeText)
            // Both text lines start hidden; only the request-access and paid branches show them
            // again.
            primaryText.model.gone()
            purchaseNoticeText.model.gone()
            actionsContainer.addChild(secondaryButton)
            secondaryButton.model.setThemeContext(space)
            // Runs last because its branches call show and gone on widgets that must already be in
            // the container.
            configureActions()
        }
    }
//endregion
//region Setup
    fun setupHeader(badgeModel: BadgeModel?)
    {
        // Title, image, theme, play icon and badge are always set; a null badge is passed straight
        // through to setBadge.
        headerComponent.model
                .setTitle(space.spaceTitle)
                .setImageUrl(space.headerImageUrl)
                .setThemeContext(space)
                .showPlayIcon(space.hasHeaderVideo())
                .setBadge(badgeModel)

        // Networks get no type label; every other space shows its typeName as header context.
        if(!space.isNetwork())
        {
            headerComponent.model.setContext(space.typeName)
        }

        // Without a header video no image click listener is set here, so tapping the image does
        // nothing from this code.
        if (space.hasHeaderVideo())
        {
            headerComponent.setImageClickListener{
                Timber.d("Video Link Clicked: %s", space.headerVideo.url)
                VideoManager.launch(this, VideoSource.createFromHeader(space.headerVideo))
            }
        }
        // Topics get a more menu in place of an avatar and subtitle; all other spaces take the
        // else branch.
        if (space.isTopic())
        {
            // Inside AboutTopicFragment the topic's owning space comes from that subclass; any
            // other fragment falls back to the current network.
            val owningSpace = if(this is AboutTopicFragment) owningSpace
            else SpaceInfo.createFromCurrentNetwork()


            headerComponent.model.setRightIconResId(R.drawable.more_24)
            // Debounced so rapid taps open the menu once. The menu receives the blacklist state
            // and refreshTopicButton as its callback, so the primary button can be rebuilt after a
            // menu action.
            headerComponent.setRightButtonOnClickListener(MNDebouncer().debouncedConsumer {
                DialogUtil.showTopicsMoreMenu(
                    User.current().hasBlacklistedTopic(space.spaceId),
                    owningSpace,
                    space.topic
                ) { refreshTopicButton() }
            })
        }
        else
        {
            // Non-topic spaces show their avatar and their subtitle.
            headerComponent.model.setAvatarUrl(space.avatarUrl)
            subTitleComponent.model.setText(space.spaceSubTitle)
        }
    }

    protected fun setSubText(text: String?)
    {
        // Moves the 30dp gap to whichever text line is last. For example, null or "" hides the
        // subtext and gives the subtitle 30dp, while "Hello" gives the subtitle 8dp and the shown
        // subtext 30dp.
        if (text.isNullOrEmpty())
        {
            subTitleComponent.withBottomMarginRes(R.dimen.pixel_30dp)
            subTextComponent.model.gone()
        }
        else
        {
            subTitleComponent.withBottomMarginRes(R.dimen.pixel_8dp)
            subTextComponent
                    .withBottomMarginRes(R.dimen.pixel_30dp)
                    .model
                    .show()
                    .setText(text)
        }
    }
//endregion
//region Configuration
    private fun configureActions()
    {
        // Resets to the default state, with the primary button shown and the secondary hidden; the
        // branches below may hide or restyle them.
        primaryButton.model.show()
        secondaryButton.model.gone()

        // Topics ignore privacy; their button depends only on follow and blacklist state.
        if (space.isTopic())
        {
            refreshTopicButton()
        }
        else
        {
            // Privacy is matched by exact string; any other value leaves the buttons as reset
            // above.
            when (space.privacy)
            {
                "public" ->
                {
                    // Members get invite and networks get no action. Courses offer to start a
                    // group, and anything else can be joined directly.
                    if (isMember()) setupInviteButton()
                    else if (space.type == "Network")
                    {/* No action for networks */}
                    else if (space.type == "Course") setupStartGroupButton()
                    else setupJoinButton()
                }
                "secret" ->
                {
                    // Secret spaces: members without invite rights see a note and no button.
                    // Non-members see a request note, and only a network offers "already a member"
                    // on the primary button.
                    if (isMember())
                    {
                        if (space.canInvite()) setupInviteButton()
                        else
                        {
                            setSubText(R.string.space_secret_invite_disabled.getString())
                            primaryButton.model.gone()
                        }
                    }
                    else
                    {
                        setSubText(R.string.space_secret_request_access_template.getStringTemplate(space.spaceTitle, space.typeName))
                        if (space.isNetwork()) setupAlreadyMemberButton(true)
                        else primaryButton.model.gone()
                    }
                }
                "private" ->
                {
                    // Private spaces: members without invite rights see a host-approval note and a
                    // share button. Non-members get request access, which also writes the subtext,
                    // and networks add "already a member" on the secondary button.
                    if (isMember())
                    {
                        if (space.canInvite()) setupInviteButton()
                        else
                        {
                            setSubText(R.string.space_private_host_approve_invite_template.getStringTemplate(space.spaceTitle, space.typeName))
                            setupShareButton()
                        }
                    }
                    else
                    {
                        setupRequestAccessButton()
                        if (space.isNetwork()) setupAlreadyMemberButton(false)
                    }
                }
                "paid" ->
                {
                    // The checks run in order: membership first, then a missing suggested plan,
                    // then purchase when digital plans are allowed or the plan is free, and
                    // otherwise purchase instructions.
                    if (isMember())
                    {
                        if(space.canInvite()) setupInviteButton()
                        else setupShareButton()
                    }
                    else if(!space.hasSuggestedPlan())
                    {
                        // Only the title and style change here; no click handler is attached.
                        primaryButton.model.setTitle(R.string.not_available_for_purchase.getString())
                        primaryButton.setStyle(214)
                    }
                    else if(Community.intermediate(true).canPurchaseDigitalPlans() || space.suggestedPlan.isFree)
                    {
                        // A bundle with multiple plans scrolls to the plan list at the bottom.
                        // Otherwise PlanAboutLauncher opens the bundle with a spinner while the
                        // button stays busy until success or error.
                        primaryButton.model
                                .setTitle(PaymentUtils.getSpacePaidButtonText(space))
                                .setOnClickHandler { buttonModel ->

                                    if (space.isSuggestedPlanBundleTypeMultiple()) scrollToBottom()
                                    else
                                    {
                                        buttonModel.markBusy()
                                        ( PlanAboutLauncher.forBundle(space.suggestedPlan.bundleId)
                                          .withSpinner(true)
                                          .withSuccessHandler{buttonModel.markIdle()})
                                                .withErrorHandler { error ->
                                                    buttonModel.markIdle()
                                                    // The error path also clears the busy state before
                                                    // showing the error.
                                                    DialogUtil.showError(error)
                                                }
                                          .go()
                                    }
                                }
                    }
                    else
                    {
                        // Purchases aren't possible here, so explain how to buy instead of showing a button
                        val suggestedPlan = space.suggestedPlan
                        primaryButton.model.gone()
                        primaryText.setStyle(2293792)
                                .model
                                .setText(R.string.how_to_purchase_template.getStringTemplate(
                                        when
                                        {
                                            // One-time plans read "buy" and others "subscribe",
                                            // lowercased with Locale.ROOT so the case mapping does
                                            // not depend on the device locale.
                                            suggestedPlan.isOneTimePurchase() -> R.string.buy
                                            else -> R.string.subscribe
                                        }.getString().lowercase(Locale.ROOT)
                                ))
                                .show()
                        // Same choice of verb with the condition inverted, so both texts name the
                        // same action for any plan.
                        purchaseNoticeText.model.setText(R.string.cant_make_purchases_android_template.getStringTemplate(
                                when
                                {
                                    !suggestedPlan.isOneTimePurchase() -> R.string.subscribe
                                    else -> R.string.buy
                                }.getString().lowercase(Locale.ROOT)))
                                .show()

                    }
                }
            }
        }
    }
//endregion
//region Add Cards
    /**
     * Link types: 0 = space info, 1 = member count, 2 = company website, 3 = location.
     */
    protected fun addAboutCard(allowClick: Boolean, vararg links: Int): ContainerComponent
    {
        // The card title uses the space's silo name, and links are added in the order given;
        // unknown codes are ignored. For example, addAboutCard(true, 1, 2) adds the member count
        // row, then the website row if the URL isn't blank.
        val component = addCardedComponent(
            StringUtil.getStringTemplate(R.string.about_this_space_template, space.siloName))

        for (link in links)
        {
            when (link)
            {
                0 ->
                {
                    // The info row shows the intermediate community's avatar and has no click
                    // handler.
                    val linkModel = LinkModel()
                            .setTitle(SpaceInfo.buildInfoText(space))
                            .setThemeContext(space)
                            .setLeftAvatarUrl(Community.intermediate(true).avatarUrl)
                    component.addChild(LinkComponent(linkModel)
                            .withDefaultHorizontalMargins())

                }
                1 -> {
                    // Read once, so both the row's enabled state and the click check use
                    // membership as it was when the card was built.
                    val member = space.isMember
                    val linkModel = LinkModel().setLeftIconPerson()
                            .setTitle(SpaceInfo.buildMemberCountText(space.memberCount))
                            .setRightIconChevronForward()
                            .setThemeContext(space)
                            .markEnabled(member)
                            .setOnClickHandler {
                                if (member) SpaceMembersFragment.newInstance(space).show()
                            }
                    component.addChild(LinkComponent(linkModel).withDefaultHorizontalMargins())
                }
                3 -> {
                    // The location row needs both the network's LOCATION feature and a non-blank
                    // location; otherwise nothing is added.
                    val locationEnabled = Community.current().isFeatureEnabled(NetworkFeature.LOCATION)
                    if (locationEnabled && !space.location.isBlank())
                    {
                        val linkModel = LinkModel().setLeftIconLocation()
                                .setTitle(space.location)
                        component.addChild(LinkComponent(linkModel)
                                .withDefaultHorizontalMargins())
                    }
                }
                2 -> {
                    // The row is only built when allowClick is true and the URL isn't blank, so
                    // markEnabled below always receives true.
                    if (!space.companyUrl.isBlank() && allowClick)
                    {
                        val linkModel = LinkModel().setLeftIconLink()
                                .setRightIconChevronForward()
                                .markEnabled(allowClick)
                                .setTitle(R.string.visit_our_website)
                                .setThemeContext(space)
                                .setOnClickHandler {
                                    Timber.d("Opening Link: %s", space.companyUrl)
                                    AppUtil.launchBrowser(space.companyUrl)
                                }


                        component.addChild(LinkComponent(linkModel)
                                .withDefaultHorizontalMargins())
                    }
                }
            }
        }
        // Returned so callers can add more rows to the same card.
        return component
    }

    protected fun addManageCard()
    {
        // Lite mode and non-members get no card at all; the early returns come before any empty
        // card is created.
        if(isLiteVersion) return
        if (!isMember()) return

        val container = addCardedComponent(R.string.manage)

        val personalSettingsModel = LinkModel()
                .setTitle(R.string.personal_settings)
                .setLeftIconSettings()
                .setThemeContext(space)
                .setRightIconChevronForward()
                .setOnClickHandler {
                    // For a network, personal settings opens the app-wide settings; for any other
                    // space it opens that space's management screen.
                    if (space.isNetwork())
                    {
                        Timber.v("Launching General Settings")
                        FragmentNavigator.showFragment(SettingsRootFragment())
                    }
                    else
                    {
                        Timber.v("Launching Space Settings for: %s", space.spaceTitle)
                        FragmentNavigator.showFragment(SpaceManagementFragment.newInstance(space))
                    }
                }

        container.addChild(LinkComponent(personalSettingsModel).withDefaultHorizontalMargins())

        // Hosts also get a link to the space settings web page.
        if (space.isHost())
        {
            val spaceSettingsModel = LinkModel()
                    .setTitle(StringUtil.getStringTemplate(R.string.space_settings_template, space.siloName))
                    .setLeftIconSettings()
                    .setThemeContext(space)
                    .setRightIconChevronForward()
                    .setOnClickHandler { WebUiNavigator.inSpace(space).settings().show() }

            container.addChild(LinkComponent(spaceSettingsModel).withDefaultHorizontalMargins())
        }
    }

    protected fun addWelcomePostsCard(): ContainerComponent
    {
        // The lite version gets a detached empty container that is never added to the page, so
        // callers still receive a component.
        if(isLiteVersion) return ContainerComponent.create()
        val welcomeCard = ContainerComponent(ContainerModel().setWhiteColor())
                .setStyle(10)
                .withTopPaddingRes(R.dimen.pixel_16dp)

        val recyclerComponent = RecyclerComponent(RecyclerModel())

        welcomeCard.addChild(TextComponent.create(R.string.welcome, 2162976)
                .withLeftMarginRes(R.dimen.pixel_20dp))

        welcomeCard.addChild(recyclerComponent)
        // Added before the fetch so the card has a fixed place on the page; it is hidden later if
        // nothing loads.
        addBodyComponent(welcomeCard)

        // Users who can't see content get a hidden card and no network request.
        if (!canSeeSpaceContent())
        {
            welcomeCard.model.gone()
            return welcomeCard
        }

        // Asynchronous load of pinned welcome posts. Both callbacks use the welcomeCard and
        // recyclerComponent captured here.
        NetworkPresenter.getFeed(
                this,
                PinnedFeedQuery.create(space.spaceId, WELCOME_POSTS_FILTER),
                { list ->
                    if (list.isNotEmpty())
                    {
                        val adapter = DiscoveryCardAdapter(space)
                        adapter.updateFragment(this)
                        // Feed cards whose converted search result is empty are dropped before
                        // reaching the adapter.
                        val models = list
                                .map { SearchResultData.createFromFeedCard(it) }
                                .filter { it.isNotEmpty() }
                        adapter.updateModels(DiscoveryEmpty(), models)
                        adapter.setSideMargins(R.dimen.pixel_20dp.getDimen())
                        // Horizontal row that is not laid out in reverse.
                        val manager = LinearLayoutManager(viewContext, LinearLayoutManager.HORIZONTAL, false)

                        recyclerComponent.withTopMarginRes(R.dimen.pixel_8dp)
                                .withBottomMarginRes(R.dimen.pixel_8dp)
                        val recyclerModel = recyclerComponent.model
                        // Fixed row height taken from discovery_card_size through getDp.
                        recyclerModel.height = R.dimen.discovery_card_size.getDp()
                        recyclerModel.setAdapter(adapter)
                        recyclerModel.setLayoutManager(manager)

                        // Rendered only after the adapter and layout manager have been set on the
                        // model.
                        recyclerComponent.renderAndPopulate()
                        // Edge styling is applied 500 ms after the render call, through
                        // runWithDelay.
                        runWithDelay({
                            recyclerComponent.applySunkEdges(true, true)
                        }, 500L)
                    }
                    else
                    {
                        // An empty list hides the card; the failure callback below does the same
                        // and only adds a log line.
                        welcomeCard.model.gone()
                    }
                },
                {
                    Timber.w("Failed loading welcome posts")
                    welcomeCard.model.gone()
                })

        return welcomeCard
    }

    protected fun isOutsideOfNetwork(): Boolean
    {
        // True when logged out, when the space is a network other than the current community, or
        // while onboarding is active. For example, a logged-in user viewing network 7 while
        // community 3 is current gets true.
        return !AppSession.isLoggedIn ||
              (space.isNetwork() && (space.spaceId != Community.current().id)) ||
                Onboarding.isActive
    }

    protected fun isMember(): Boolean
    {
        // For networks, membership means being inside that network; other spaces use their stored
        // member flag.
        return if (space.isNetwork()) !isOutsideOfNetwork()
        else space.isMember
    }

    protected fun canSeeSpaceContent(): Boolean
    {
        // Requires being inside the network and either membership or a public space. A public
        // non-member inside the network gets true; any space during onboarding gets false.
        return !isOutsideOfNetwork() && (isMember() || space.isPublic())
    }
//endregion

//region Callbacks

    private fun runIfNotBusy(buttonModel: ButtonModel, callback: () -> Unit)
    {
        // The callback runs only if the button isn't already busy, and the button is marked busy
        // first; the handlers below clear it with markIdle in their callbacks.
        if (!buttonModel.isBusy)
        {
            buttonModel.markBusy()
            callback()
        }
    }

    private fun onInviteClicked(buttonModel: ButtonModel)
    {
        runIfNotBusy(buttonModel) {
            // Opens the web invite screen with an empty argument. The busy state clears on both
            // outcomes, and a failure shows CommandError.genericError(2).
            WebUiNavigator.inSpace(space)
                    .invite("")
                    .show(
                            { buttonModel.markIdle() },
                            {
                                buttonModel.markIdle()
                                DialogUtil.showError(CommandError.genericError(2))
                            })
        }
    }

    private fun onStartGroupClicked(buttonModel: ButtonModel)
    {
        runIfNotBusy(buttonModel) {
            // Success goes to onGroupJoined; only the error callback marks the button idle here.
            NetworkPresenter.joinCourse(
                    this,
                    space.spaceId,
                    { onGroupJoined() },
                    { error ->
                        buttonModel.markIdle()
                        DialogUtil.showError(error)
                    })
        }
    }

    private fun onRequestAccessClicked(buttonModel: ButtonModel)
    {
        runIfNotBusy(buttonModel) {
            Timber.d("Clicked Request Access")
            buttonModel.markBusy()
            // Networks start the onboarding request flow; other spaces send an invite request to
            // the server.
            if (space.isNetwork())
            {
                Onboarding.beginRequestAccess(MNConsumer<Boolean> { success ->
                    buttonModel.markIdle()
                    if (success)
                    {
                        Timber.d("Begin Request Access Flow Success: %b", success)
                        // On success, a return intent marks the popup as not cancelled.
                        FragmentNavigator.setReturnIntent(Intent().putExtra("Key::popup_cancelled", false))
                    }
                })
            }
            else
            {
                NetworkPresenter.requestInviteForSpace(
                        this,
                        space.spaceId,
                        { _ ->
                            buttonModel.markIdle()
                            // The pending flag is set locally, then setupRequestAccessButton swaps
                            // the button for the request-sent text.
                            space.setHasPendingInviteRequest(true)
                            setupRequestAccessButton()
                        },
                        { error ->
                            buttonModel.markIdle()
                            DialogUtil.showError(error)
                            Timber.e("Request Access Failed for Space: %d because %s", space.spaceId, error.message)
                        })
            }
        }
    }

    private fun onJoinClicked(buttonModel: ButtonModel)
    {
        runIfNotBusy(buttonModel) {
            // Same shape as the course join, but through joinCircle.
            NetworkPresenter.joinCircle(
                    this,
                    space.spaceId,
                    { onGroupJoined() },
                    { error ->
                        buttonModel.markIdle()
                        DialogUtil.showError(error)
                    })
        }
    }

    private fun onAlreadyMemberClicked(buttonModel: ButtonModel)
    {
        // Runs AlreadyMemberAction under the same busy guard.
        runIfNotBusy(buttonModel, AlreadyMemberAction)
    }

    private fun onShareClicked(buttonModel: ButtonModel)
    {
        runIfNotBusy(buttonModel) {
            // Fetches a referral link for this space and passes it to the share helper.
            NetworkPresenter.getReferralLink(
                    this,
                    space.spaceId,
                    { link ->
                        buttonModel.markIdle()
                        ExternalServiceHelper.share(this, link.referralLink)
                    },
                    { error ->
                        buttonModel.markIdle()
                        DialogUtil.showError(error)
                    })
        }
    }

    private fun onFollowClicked(buttonModel: ButtonModel)
    {
        runIfNotBusy(buttonModel) {
            // Follow sends a one-element list. On success the button is rebuilt before it is
            // marked idle.
            NetworkPresenter.followTopics(
                    this,
                    mutableListOf(space.spaceId),
                    { _ ->
                        refreshTopicButton()
                        buttonModel.markIdle()
                    },
                    { error ->
                        buttonModel.markIdle()
                        DialogUtil.showError(error)
                    })
        }
    }

    private fun onFollowingClicked(buttonModel: ButtonModel)
    {
        runIfNotBusy(buttonModel) {
            // On success the button is rebuilt as "follow" before it is marked idle.
            NetworkPresenter.unfollowTopic(
                    this,
                    space.spaceId,
                    {
                        refreshTopicButton()
                        buttonModel.markIdle()
                    },
                    { error ->
                        buttonModel.markIdle()
                        DialogUtil.showError(error)
                    })
        }
    }
//endregion

    private fun onGroupJoined() {
        // The local copy is updated first so membership and count show the join; ContentController
        // then selects this space, and its errors are only logged.
        space.setIsMember(true)
        space.memberCount++
        ContentController.selectSpaceInfo(space)
            .withErrorHandler { Timber.d(it) }
            .go()
    }

    private fun refreshTopicButton()
    {
        // Blacklisting takes precedence over membership, and hidden topics get a no-op handler.
        // For topics the member flag means following; for example, a followed topic that isn't
        // blacklisted shows "following" and unfollows on tap.
        if (User.current().hasBlacklistedTopic(space.spaceId))
        {
            primaryButton.model.setTitle(R.string.hidden.getString())
                    .setOnClickHandler { }
            primaryButton.setStyle(131)
        }
        else if (space.isMember)
        {
            primaryButton.model.setTitle(R.string.following.getString())
                    .setOnClickHandler {
                        onFollowingClicked(it)
                    }
            primaryButton.setStyle(105)
        }
        else
        {
            primaryButton.model.setTitle(R.string.follow.getString())
                    .setOnClickHandler {
                        onFollowClicked(it)
                    }
            primaryButton.setStyle(202)
        }

        // Marked dirty so the restyled button is redrawn.
        primaryButton.model.markDirty()
    }
//region Button Setup
    private fun setupInviteButton()
    {
        // The title is passed as a resource id, while the other setups pass a resolved string.
        primaryButton.model
                .setTitle(R.string.invite)
                .setOnClickHandler { onInviteClicked(it) }
                .markDirty()
    }

    private fun setupShareButton()
    {
        primaryButton.model
                .setTitle(R.string.share.getString())
                .setOnClickHandler { onShareClicked(it) }
                .markDirty()
    }

    private fun setupJoinButton()
    {
        primaryButton.model
                .setTitle(R.string.join.getString())
                .setOnClickHandler { onJoinClicked(it) }
                .markDirty()
    }

    private fun setupStartGroupButton()
    {
        // The title template is filled with the space's type name.
        primaryButton.model
                .setTitle(R.string.start_group_template.getStringTemplate(space.typeName))
                .setOnClickHandler { onStartGroupClicked(it) }
                .markDirty()
    }

    private fun setupRequestAccessButton()
    {
        // Always writes the request-access subtext. It then shows either the request button or a
        // request-sent line naming the course's singular instructor silo or the generic host.
        setSubText(R.string.space_private_request_access_template.getStringTemplate(space.spaceTitle, space.typeName))
        if (!space.hasPendingInviteRequest())
        {
            primaryButton.model
                    .setTitle(R.string.request_access.getString())
                    .setOnClickHandler { onRequestAccessClicked(it) }
                    .show()

            primaryText.model.gone()
        }
        else
        {
            val hostSilo = if (space.isCourse())
            {
                StringUtil.getSiloPart(space.course.instructorSilo, StringUtil.SiloPart.SINGULAR)
            }
            else
            {
                StringUtil.getString(R.string.host)
            }

            primaryText.setStyle(22)
                    .model
                    .setText(R.string.request_sent_space_template.getStringTemplate(hostSilo))
                    .setOnClickHandler { }
                    .show()

            primaryButton.model.gone()
        }

        // Both are marked dirty because either branch changes the visibility of both.
        primaryButton.model.markDirty()
        primaryText.model.markDirty()
    }

    private fun setupAlreadyMemberButton(primary: Boolean)
    {
        // With primary true, the main button is used (secret networks); with false, the secondary
        // button is used (private networks), and show() makes it visible.
        val button = if (primary) primaryButton else secondaryButton
        button.model
                .setTitle(R.string.already_a_member.getString())
                .setOnClickHandler { onAlreadyMemberClicked(it) }
                .show()
                .markDirty()
    }
//endregion
//region DrawerContext
    override val navigationId: String get()
    {
        // Identifier this page reports as its drawer context.
        return "about"
    }
//endregion
}

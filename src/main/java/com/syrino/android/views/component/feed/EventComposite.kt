/*
 * Builds an event post card as child components stacked in a box container, in feed or detail
 * mode. onSetupComponents inflates each child once. Detail-only pieces exist only in detail mode,
 * and the upcoming-instance and RSVP pieces exist only when the event qualifies at setup.
 * onPopulateView clears the container and re-adds the children in a mode-dependent order on every
 * call. In detail mode the RSVP bar is filled by a request keyed to the current instance index,
 * and its success callback calls onPopulateView again to fill the bar.
 */
package com.syrino.android.views.component.feed

import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.formatSmartDateLong
import com.syrino.android.extensions.getLayoutInflater
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.parseAsISO8601
import com.syrino.android.models.component.content.feed.EventCompositeModel
import com.syrino.android.models.component.content.feed.EventInfoModel
import com.syrino.android.models.component.content.shared.LegacyAvatarBarModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.HtmlModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNDebouncer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.JsonConverter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.views.component.content.feed.EventInfoComposite
import com.syrino.android.views.component.content.shared.LegacyAvatarBarComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.HtmlComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.chat.PairConversationDetailFragment
import com.syrino.android.views.fragments.lists.members.RsvpMembersFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import timber.log.Timber
import java.util.Locale

class EventComposite(
    model: EventCompositeModel
) : PostCardComposite<EventComposite, EventCompositeModel, EventCard>(model) {
    /**
     * These lateinit children are created in onSetupComponents and reused on every populate;
     * webViewComponent exists only in detail mode.
     */
    private lateinit var topBodySpacer: DividerComponent
    private lateinit var titleTextComponent: TextComponent
    private lateinit var bodyTextComponent: TextComponent
    private lateinit var webViewComponent: HtmlComponent
    private lateinit var bottomBodySpacer: DividerComponent
    private lateinit var eventInfoComposite: EventInfoComposite

    /**
     * Created only in detail mode for a recurring event; onPopulateView touches them only under
     * the same two conditions.
     */
    private lateinit var nextInstancesContainer: ContainerComponent
    private lateinit var upcomingEventLabel: TextComponent
    /**
     * Three reusable rows, which caps the upcoming instances listed at three.
     */
    private lateinit var nextInstancesList: List<TextComponent>
    private lateinit var seeAllNextInstancesLabel: TextComponent

    /**
     * Created only in detail mode when canShowRsvp held at setup.
     */
    private lateinit var rsvpPresenceTopDivider: DividerComponent
    private lateinit var rsvpPresenceBar: LegacyAvatarBarComponent
    private lateinit var rsvpPresenceBottomDivider: DividerComponent
    /**
     * The instance whose members rsvpMembers holds. When it differs from the event's current
     * instance index, onPopulateView fetches again.
     */
    private var rsvpInstanceIndex: String = ""
    /**
     * After a successful fetch this always holds at least one member, because an empty result
     * falls back to the creator.
     */
    private var rsvpMembers: MutableList<MemberData> = mutableListOf()


    /**
     * An event badge takes the title's secondary right slot; without one the slot is removed.
     */
    override fun onSetupTitle(titleModel: TitleModel) {
        super.onSetupTitle(titleModel)

        when (val eventBadge = model.cardModel.eventBadge) {
            null -> titleModel.removeSecondaryRightItem()
            else -> titleModel.setSecondaryRightBadge(eventBadge)
        }

        titleModel.setColorStyle(0)
        titleModel.markDirty()
    }

    /**
     * Every child is inflated here with the root view's inflater, so onPopulateView only
     * configures the children and re-adds them.
     */
    override fun onSetupComponents() {
        super.onSetupComponents()
        val layoutInflater = getLayoutInflater(rootView)

        createAndAddContainer()
        createStory()
        createAttributionTitle()
        topBodySpacer = DividerComponent.spaceDividerFullWeight()
            .apply { createView(layoutInflater) }

        eventInfoComposite = EventInfoComposite(EventInfoModel())
            .apply { createView(layoutInflater) }

        titleTextComponent = TextComponent(TextModel()).apply { createView(layoutInflater) }
        bodyTextComponent = TextComponent(TextModel()).apply { createView(layoutInflater) }
        bottomBodySpacer = DividerComponent.spaceDividerFullWeight()
            .apply { createView(layoutInflater) }

        createTags()
        createLocationAndDateText()

        // The web content, the recurring-instance box and the RSVP bar are built only for the
        // detail page; the feed gets the action bar instead.
        if (isDetailMode) {
            webViewComponent = HtmlComponent(HtmlModel())
                .apply {
                    createView(layoutInflater)
                    withTopMarginRes(R.dimen.pixel_16dp)
                }

            if (this@EventComposite.postCard.event.isRecurring) {
                nextInstancesContainer = ContainerComponent.createBox()
                    .apply {
                        createView(layoutInflater)
                        withTopMarginRes(R.dimen.pixel_24dp)
                        withHorizontalMarginsRes(R.dimen.pixel_10dp)
                        withPaddingRes(R.dimen.pixel_24dp)
                        model.setLightColor(false)
                    }

                upcomingEventLabel = TextComponent
                    .create(
                        getString(R.string.upcoming_events).uppercase(Locale.getDefault()),
                        5309696
                    )
                    .apply { createView(layoutInflater) }

                nextInstancesList = listOf(
                    TextComponent(TextModel()).apply { createView(layoutInflater) },
                    TextComponent(TextModel()).apply { createView(layoutInflater) },
                    TextComponent(TextModel()).apply { createView(layoutInflater) }
                )
                nextInstancesList[0].withTopMarginRes(R.dimen.pixel_8dp)

                seeAllNextInstancesLabel = TextComponent
                    .create(getString(R.string.see_all).uppercase(Locale.getDefault()), 5439520)
                    .apply {
                        createView(layoutInflater)
                        withTopMarginRes(R.dimen.pixel_16dp)
                    }
            }

            if (canShowRsvp()) {
                rsvpPresenceTopDivider = DividerComponent.lineDividerLightBgFull()
                    .apply {
                        createView(layoutInflater)
                        withHorizontalMarginsRes(R.dimen.pixel_16dp)
                    }
                rsvpPresenceBar = LegacyAvatarBarComponent(LegacyAvatarBarModel())
                    .apply {
                        createView(layoutInflater)
                        withHorizontalMarginsRes(R.dimen.pixel_16dp)
                    }
                rsvpPresenceBottomDivider = DividerComponent.lineDividerLightBgFull()
                    .apply {
                        createView(layoutInflater)
                        withHorizontalMarginsRes(R.dimen.pixel_16dp)
                    }
            }

        } else {
            createActionBar()
        }
    }

    override fun onRenderLayout() { }

    /**
     * Because clearChildren runs first, calling this again, as the RSVP success callback does,
     * rebuilds the list without duplicates. The order is story, attribution, tags in detail mode,
     * top spacer, body, bottom spacer, location and date, then either the RSVP bar or tags and
     * action bar.
     */
    override fun onPopulateView() {
        containerComponent.clearChildren()
        val eventCard = model.cardModel
        val event = eventCard.event

        containerComponent.setStyle(ContainerComponent.Style.BOX)
            .getModel()
            .setWhiteColor()
            .setMatchParentHeight(false)
            .markDirty()

        addStory()
        addAttributionTitle()
        if (isDetailMode) {
            addTags()
        }

        containerComponent.addChild(topBodySpacer)

        eventInfoComposite
            .withTopMarginRes(R.dimen.pixel_20dp)
            .model
            .apply {
                setEventCardModel(eventCard)
                setDetailMode(this@EventComposite.isDetailMode)
                // When the info block changes state, the title, which carries the event badge, is
                // rebuilt.
                setOnStateChanged { refreshTitle() }
                markDirty()
            }
        // Detail mode uses style 12 and shows the full title. The feed uses style 11 and caps it
        // at two lines.
        titleTextComponent
            .withTopMarginRes(R.dimen.pixel_20dp)
            .withDefaultHorizontalMargins()
            .setStyle(if (isDetailMode) 12 else 11)
            .model
            .apply {
                setTextAsHtml(eventCard.postTitle)

                if (this@EventComposite.isDetailMode) {
                    clearMaxLines()
                } else {
                    setMaxLines(2)
                }

                // The debouncer keeps quick repeated taps from opening the card more than once.
                setOnClickHandler(
                    MNDebouncer()
                        .debouncedConsumer { _: TextModel -> onCardClicked() }
                )
            }

        if (isDetailMode) {
            setupArticleWebView()
            if (event.isRecurring) {
                nextInstancesContainer.clearChildren()
                nextInstancesContainer.addChild(upcomingEventLabel)

                // nextInstancesList holds exactly three components, so only the first three upcoming
                // instances are shown here. Each instance date is parsed in the
                // event's display zone before formatting.
                event.upcomingInstances.take(nextInstancesList.size).forEachIndexed { i, _ ->
                    val instanceTextComponent = nextInstancesList[i]
                    (instanceTextComponent.model as TextModel)
                        .setText(event.upcomingInstances[i]
                            .startsAt.parseAsISO8601(event.zoneIdForDisplay)
                            .formatSmartDateLong())
                    nextInstancesContainer.addChild(instanceTextComponent)
                }

                // Both the info block's see-all action and the see-all label open the instance
                // calendar.
                eventInfoComposite.model.setOnSeeAllClick {
                    openInstanceCalendar()
                }

                (seeAllNextInstancesLabel.model as TextModel).setOnClickHandler {
                    openInstanceCalendar()
                }

                nextInstancesContainer.addChild(seeAllNextInstancesLabel)
            }
        } else {
            // In the feed, the body is capped at three lines with style 110, and tapping it opens
            // the card like the title does.
            bodyTextComponent.model
                .apply {
                    setTextAsHtml(eventCard.postText)
                    setMaxLines(3)
                    setOnClickHandler(
                        MNDebouncer()
                            .debouncedConsumer { _: TextModel -> onCardClicked() }
                    )
                }
            bodyTextComponent
                .withDefaultHorizontalMargins()
                .setStyle(110)
        }

        // In detail mode the title comes first, then the info block, the article web view and, for
        // recurring events, the upcoming box.
        if (isDetailMode) {
            containerComponent
                .addChild(titleTextComponent)
                .addChild(eventInfoComposite)
                .addChild(webViewComponent)

            if (event.isRecurring) {
                containerComponent.addChild(nextInstancesContainer)
            }
        } else {
            // In the feed, a card with a main image puts the info block before the title and body;
            // without one it goes after them.
            if (eventCard.hasMainImage()) {
                containerComponent
                    .addChild(eventInfoComposite)
                    .addChild(titleTextComponent)
                    .addChild(bodyTextComponent)
            } else {
                containerComponent
                    .addChild(titleTextComponent)
                    .addChild(bodyTextComponent)
                    .addChild(eventInfoComposite)
            }
        }

        containerComponent.addChild(bottomBodySpacer)
        addLocationAndDateText()

        if (isDetailMode) {
            if (canShowRsvp()) {
                // The bar and its dividers are added at once in the busy state, before the request
                // returns.
                if (rsvpInstanceIndex != event.currentInstance.index) {
                    // Members for this instance are not loaded yet: fetch them, then repopulate
                    rsvpPresenceBar.model.markBusy()

                    NetworkPresenter.getEventMembersByRSVP(
                        FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                        event.id,
                        "yes",
                        1,
                        15,
                        event.currentInstance.index,
                        { members ->
                            val safeMembers =
                                members.takeIf { it.isNotEmpty() } ?: mutableListOf(event.creator)
                            // An empty member list becomes a list with only the event creator, so
                            // the repopulate reaches the branch that fills the bar.
                            rsvpMembers = safeMembers.toMutableList()
                            rsvpInstanceIndex = event.currentInstance.index
                            // The stored index now matches the current instance, so this second
                            // pass takes the fill branch and does not fetch again.
                            onPopulateView()
                        },
                        {
                            // On failure the bar and its dividers come out. The stored index is
                            // unchanged, so the next populate requests again.
                            containerComponent
                                .removeChild(rsvpPresenceTopDivider)
                                .removeChild(rsvpPresenceBar)
                                .removeChild(rsvpPresenceBottomDivider)
                        }
                    )

                    containerComponent
                        .addChild(rsvpPresenceTopDivider)
                        .addChild(rsvpPresenceBar)
                        .addChild(rsvpPresenceBottomDivider)
                } else if (rsvpMembers.isNotEmpty()) {
                    rsvpPresenceBar.setStyle(1)
                        .setItemClickListener { button, item ->
                            (item.dataTag as? MemberData)?.let {
                                ProfileFragment.createForUser(it.id).show()
                            }
                        }
                        .setItemButtonClickListener { button, item ->
                            (item.dataTag as? MemberData)?.let {
                                PairConversationDetailFragment.launchForMember(it)
                            }
                        }
                        .setMoreClickListener {
                            RsvpMembersFragment.create(eventCard).show()
                        }
                        .model
                        .setTitle(
                            if (event.hasEnded()) R.string.see_who_attended
                            else R.string.see_whos_going
                        )
                        .setMoreButtonText(
                            getString(R.string.see_all_rsvps_arrow).uppercase(Locale.getDefault())
                        )
                        .syncFromMembersList(rsvpMembers, false)
                        .mapDefaultButtonText(R.string.say_hi)
                        .markIdle()

                    containerComponent
                        .addChild(rsvpPresenceTopDivider)
                        .addChild(rsvpPresenceBar)
                        .addChild(rsvpPresenceBottomDivider)
                }
            }
        } else {
            // The feed puts tags after the body and the location line, followed by the action bar.
            addTags()
            addActionBar()
        }
    }

    /**
     * Loads the article's full HTML with JavaScript on, using the share link as base URL so
     * relative links resolve against it. Link taps go to UrlUtil, and video links start playback
     * in the main activity.
     */
    private fun setupArticleWebView() {
        webViewComponent.setCustomUrlRequestHandler { url -> UrlUtil.handleUrl(url) }
            .setOpenVideoHandler { videoData ->
                Timber.d("Video Link Clicked: %s", videoData)
                VideoManager.launch(
                    MBApplication.getMainActivity() as SubscriptionHandler,
                    VideoSource.createFromCard(model.cardModel, videoData)
                )
            }
            .model
            .setJSEnabled(true)
            .setBaseUrl(postCard.shareLink)
            .setHtml(postCard.articleFullText)
            .setMimeTextHtml()
            .setTextEncodingUtf8()
            .setScrollType(0)
    }

    /**
     * RSVPs show either when the user can RSVP, or when RSVP is enabled and at least one RSVP
     * exists.
     */
    private fun canShowRsvp(): Boolean {
        val event = postCard.event
        return event.canUserRsvp || (event.rsvpEnabled && event.hasAnyRsvp())
    }

    /**
     * Opens the event's filtered calendar and handles the result it returns as a JSON string. A
     * non-empty result fetches the chosen instance behind a loading dialog and notifies the card
     * model on success. On failure it shows the error message, or a generic retry text when there
     * is none.
     */
    private fun openInstanceCalendar() {
        val event = model.cardModel.event
        if (!event.isRecurring) return

        // Opens the calendar and switches to the instance picked there
        model
            .feedHost
            .registerHostFragmentResultHandler(
                WebUiNavigator
                    .inNetwork()
                    .filteredCalendar(event)
                    .show()
            ) { _, data ->
                val calendarData = JsonConverter.deserializeRtaCalendarData(data as String)
                // Empty calendar data leaves the event on its current instance and shows no
                // dialog.
                if (calendarData.isNotEmpty()) {
                    Timber.d("Switching to Instance ${calendarData.instanceIndex}")
                    LoadingDialog.showDark()
                    event.fetchInstance(
                        FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                        calendarData.instanceIndex,
                        {
                            model.cardModel.notifyChange()
                            LoadingDialog.close()
                        },
                        {
                            LoadingDialog.close()
                            ToastUtil.showError(it.message
                                ?: getString(R.string.error_try_again))
                        }
                    )
                }
            }
    }
}

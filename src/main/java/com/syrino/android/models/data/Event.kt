/*
 * Wraps one EventData snapshot and turns it into display, timing, location, media and RSVP values
 * for UI code. Most values read through currentInstance, so counts, start and end times and RSVP
 * locks follow whichever occurrence of a recurring event is loaded. The fetch methods replace the
 * whole snapshot through updateData, which also notifies onDataChangedListener. The user's own
 * response comes from User.current(), and handleRsvpClick uses it together with canUserRsvp and
 * recurrence to choose a dialog before sending the change through markRsvpStatus. Started and
 * ended checks use TimeKeeper server time, while shown dates use zoneIdForDisplay.
 */
package com.syrino.android.models.data

import android.text.TextUtils
import androidx.annotation.DrawableRes
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getIfNotBlank
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.extensions.isSameDay
import com.syrino.android.extensions.parseAsISO8601
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.constants.EventType
import com.syrino.android.models.constants.RsvpResponse
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.EventInstanceData
import com.syrino.android.models.json.data.EventInstanceThinData
import com.syrino.android.models.json.data.EventPassData
import com.syrino.android.models.json.data.HeaderVideoData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.Duration
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.DateTileView
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class Event : Serializable
{
    // The single backing snapshot; every getter below reads through it, so replacing it changes
    // all derived values at once.
    private var data: EventData

    constructor(data: EventData)
    {
        this.data = data
    }

    // The field is assigned before the listener runs, so a listener that reads this Event already
    // sees the new values.
    private fun updateData(data: EventData)
    {
        this.data = data
        onDataChangedListener?.accept(data)
    }

    // The setter writes into the existing EventData object in place and, unlike updateData, does
    // not notify onDataChangedListener.
    var currentInstance: EventInstanceThinData
        get() = data.eventInstance
        set(value)
        {
            data.eventInstance = value
        }

    val upcomingInstances: List<EventInstanceThinData>
        get() = data.upcomingEventInstances
    // Holds the last value passed to setResponse; the response getter reads from User.current()
    // instead.
    private var rsvpResponse = "none"

    // region:: Callbacks
    var onDataChangedListener: MNConsumer<EventData>? = null
    // endregion

    var eventPass: EventPassData = EventPassData()
        // Only fetchEventPass assigns this, and only with a non-empty pass.
        private set

    // region:: Rsvps
    val response: String
        get() = User.current().getRsvpStatus(this)

    fun setResponse(value: String)
    {
        // Undo the count for the user's current stored response before applying the new one, so
        // switching from "yes" to "no" moves one vote instead of adding a second; counts never
        // drop below zero.
        when(response)
        {
            "yes" -> yesCount = (yesCount - 1).coerceAtLeast(0)
            "no" -> noCount = (noCount - 1).coerceAtLeast(0)
            "maybe" -> maybeCount = (maybeCount - 1).coerceAtLeast(0)
        }
        rsvpResponse = value

        // Any value other than the three known ones, such as "none", leaves the counts as they
        // are. For example, with 5 yes and 2 no, going from "yes" to "none" leaves 4 yes and 2 no.
        when (value)
        {
            "yes" -> yesCount += 1
            "no" -> noCount += 1
            "maybe" -> maybeCount += 1
        }
    }

    // The three counts live on the current instance, so loading another instance brings its own
    // counts. The private setters mean only setResponse changes them from this class.
    var yesCount: Int
        get() = currentInstance.rsvpYesCount
        private set(rsvpYesCount)
        {
            currentInstance.rsvpYesCount = rsvpYesCount
        }

    var maybeCount: Int
        get() = currentInstance.rsvpMaybeCount
        private set(rsvpMaybeCount)
        {
            currentInstance.rsvpMaybeCount = rsvpMaybeCount
        }

    var noCount: Int
        get() = currentInstance.rsvpNoCount
        private set(rsvpNoCount)
        {
            currentInstance.rsvpNoCount = rsvpNoCount
        }

    val totalRsvpCount: Int
        get() = yesCount + maybeCount + noCount

    // True when the three counts add up to exactly one, for example 1/0/0 or 0/0/1; the code does
    // not check whose RSVP that is.
    val creatorOnlyRsvp: Boolean
        get() = totalRsvpCount == 1

    // An unknown response string gives 0; uses the same mapping as rsvpCountForResponse.
    fun getRsvpCount(response: String): Int
    {
        return when(response)
        {
            "yes" ->   yesCount
            "maybe" -> maybeCount
            "no" ->    noCount
            else -> 0
        }
    }
    // endregion

    // region:: Base Data
    val id: Long
        get() = data.id

    // Read at call time by fetchPreviousInstance and fetchNextInstance to tell the server which
    // occurrence to step from.
    val instanceIndex: String?
        get() = currentInstance.index

    val isEmpty: Boolean
        get() = data.isEmpty()

    val title: String
        get() = data.title

    val creator: MemberData
        get() = data.creator

    // A blank type becomes "online_meeting", so every type comparison below sees that default
    // instead of an empty string.
    val type: String
        get() = data.eventType.ifBlank { "online_meeting" }

    val isZoomType: Boolean
        get() = type.isEqualAny("zoom_webinar", "zoom_meeting")

    // Only "zoom_webinar" gets the webinar strings; every other type, including non-Zoom ones,
    // gets the meeting strings.
    fun getZoomSubtype(plural: Boolean = false): String
    {
        return if(type == "zoom_webinar") getString(if(plural) R.string.webinars else R.string.webinar)
        else getString(if(plural) R.string.meetings else R.string.meeting)
    }

    val isLocalEvent: Boolean
        get() = type == "local"

    // A new list is built on each read, holding the non-blank parts in the fixed order location,
    // street, cityAndZip. For example, a blank location with street "A" and cityAndZip "B" gives
    // ["A", "B"], and fullLocation becomes "A, B".
    val eventLocationData: MutableList<String?>
        get()
        {
            val dataList: MutableList<String?> = ArrayList()

            if(data.location.isNotBlank()) dataList.add(data.location)
            if(data.street.isNotBlank()) dataList.add(data.street)
            if(data.cityAndZip.isNotBlank()) dataList.add(data.cityAndZip)

            return dataList
        }

    val fullLocation: String
        get() = TextUtils.join(", ", eventLocationData)

    // True as soon as any one of the three location parts is non-blank.
    val hasLocation: Boolean
        get() = eventLocationData.isNotEmpty()

    // Joins street and cityAndZip with a plus sign; no other encoding is done here.
    val googleMapAddress: String
        get() = data.street + "+" + data.cityAndZip

    val timezone: String?
        get() = data.timeZone

    val spaceTag: Tag
        get()
        {
            // The first tag whose type is Network, Circle or Course wins; with none, a Tag built
            // with no arguments is returned.
            val tagData = data.tags.find { it.type.isEqualAny("Network", "Circle", "Course") }

            return tagData?.let { Tag.create(it) } ?: Tag.create()
        }

    val startISO8601: String
        get() = currentInstance.startsAt

    val endISO8601: String
        get() = currentInstance.endsAt

    // Matches zoneIdForDisplay: only local events are shown in their own zone, so only they need a
    // zone label.
    fun shouldShowTimezone(): Boolean = isLocalEvent

    // Local events need data.timeZone to hold a zone id that ZoneId.of accepts, or this getter
    // throws.
    val zoneIdForDisplay: ZoneId
        get() = if(isLocalEvent)
        {
            // Use the timezone of the event's location
            ZoneId.of(data.timeZone)
        }
        else
        {
            // Use the local zone so that events are time matched
            // to whoever is attending
            ZoneId.systemDefault()
        }

    // Parsed again on every read, in the zone chosen by zoneIdForDisplay.
    val eventStart: ZonedDateTime
        get() = startISO8601.parseAsISO8601(zoneIdForDisplay)

    val eventEnd: ZonedDateTime
        get() = endISO8601.parseAsISO8601(zoneIdForDisplay)

    val isRecurring: Boolean
        get() = data.isRecurring

    val hasPreviousInstance: Boolean
        get() = currentInstance.hasPrevious

    val hasNextInstance: Boolean
        get() = currentInstance.hasNext

    // A non-recurring event calls onSuccess at once, with no network call and no change to data.
    // On failure onError is passed straight through, so the snapshot stays as it was.
    fun fetchInstance(handler: SubscriptionHandler, instanceIndex: String, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if(!isRecurring)
        {
            onSuccess.run()
            return
        }

        NetworkPresenter.getEventInstance(handler, this.id, instanceIndex,
            MNConsumer {
                updateData(it)
                onSuccess.run()
            },
            onError
        )
    }

    // The step is taken from currentInstance.index as it is when called. Wait for onSuccess before
    // stepping again, or two calls will start from the same index. The reply is instance data, so
    // it is wrapped through EventData.createFromInstance.
    fun fetchPreviousInstance(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if(!isRecurring)
        {
            onSuccess.run()
            return
        }

        NetworkPresenter.getPreviousEventInstance(handler, this.id, currentInstance.index,
            MNConsumer {
                updateData(EventData.createFromInstance(it))
                onSuccess.run()
            },
            onError
        )
    }

    // Mirrors fetchPreviousInstance, stepping forward from the current index.
    fun fetchNextInstance(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        if(!isRecurring)
        {
            onSuccess.run()
            return
        }

        NetworkPresenter.getNextEventInstance(handler, this.id, currentInstance.index,
            MNConsumer {
                updateData(EventData.createFromInstance(it))
                onSuccess.run()
            },
            onError
        )
    }

    // The start's UTC offset is converted with Duration.secondsToHours, and the first text whose
    // min to max range contains it is returned, in list order. For example, if the conversion
    // gives 2, an entry with min 0 and max 3 matches and one with min 3 does not. With no match
    // the result is "".
    val recurrenceRuleText: String
        get() {
            if(!isRecurring || data.recurrenceRuleTexts.isEmpty()) return ""

            val zone = eventStart.offset
            val offset = Duration.secondsToHours(zone.totalSeconds)

            data.recurrenceRuleTexts.forEach {
                if(offset <= it.max && it.min <= offset)
                {
                    return it.text
                }
            }

            return ""
        }

    val hasHeader: Boolean
        get() = data.headerImageUrl.isNotBlankOrNull()

    val headerImageUrl: String
        get() = data.headerImageUrl

    val hasVideoHeader: Boolean
        get() = data.headerVideo.isNotEmpty()
    val videoHeader: HeaderVideoData
        get() = data.headerVideo

    // Both this and hasVideo read the same data.isVideo flag.
    val hasVideoThumbnail: Boolean
        get() = data.isVideo
    val hasImageThumbnail: Boolean
        get() = imageThumbnail.isNotBlank()
    val imageThumbnail: String
        get() = data.mainImageUrl.getIfNotBlank(data.headerImageUrl)

    val mainVideoExternalAssetId: Long
        get() = data.mainVideoExternalAssetId
    // Any id of 0 or more counts as present; -1 or lower means there is none.
    val hasExternalVideoId : Boolean
        get() = mainVideoExternalAssetId > -1
    val hasVideo: Boolean
        get() = data.isVideo
    val videoSource: VideoSource
        get() = when
        {
             // An external asset id takes priority over the header video, even when a header video
             // exists.
             hasExternalVideoId -> VideoSource.createSimpleMighty(mainVideoExternalAssetId)
             else -> VideoSource.createFromHeader(videoHeader)
        }
    // endregion

    // region:: Appearance
    val eventBadgeType: Int
        get() = when
        {
            // The first matching case wins, so a live local event gets 11 and not 10. An ended
            // event the user said yes to gets 20. An ended event without a yes gets 0, because the
            // locked case requires the event not to have ended. These codes are read only by
            // getEventBadge.
            isLive && isLocalEvent        -> 11
            isLive                        -> 10
            hasEnded() && isRsvpYes       -> 20
            areRsvpsLocked && !hasEnded() -> 40
            isRsvpYes                     -> 30
            else                          -> 0
        }

    // Code 0, or any code not listed, gives null, which means no badge.
    fun getEventBadge(
        size: Int = 1, currentSpace: SpaceInfo = SpaceInfo.empty(),
    ): BadgeModel? = when (eventBadgeType)
    {
        10 -> BadgeModel.createLiveBadge(size)
        11 -> BadgeModel.createHappeningNowBadge(this, size, currentSpace)
        20 -> BadgeModel.createPastRsvpedEventBadge(size)
        30 -> BadgeModel.createYouAreGoingBadge(this, size, currentSpace)
        40 -> BadgeModel.createRsvpClosedBadge(size)
        else -> null
    }

    val isRestricted: Boolean
        get() = data.restrictedEvent

    val hasExternalEventLink: Boolean
        get() = data.hasExternalEventLink

    val hasEventPass: Boolean
        get() = eventPass.isNotEmpty()

    val externalEventLinkIcon: String
        get() = AppConfig.getIconUrlForExternalEventType(data.externalEventLinkType)

    val externalEventLinkName: String
        get()
        {
            // Local events show their location, or the "local" label when it is blank. Otherwise a
            // blank configured name, or any Zoom type, falls back to the type's label; else the
            // configured name is used.
            val nameForExternalEventType = AppConfig.getNameForExternalEventType(data.externalEventLinkType)
            return when
            {
                isLocalEvent -> data.location.getIfNotBlank(
                    EventType.toUserFacingString("local")
                )
                nameForExternalEventType.isBlank() || isZoomType -> EventType.toUserFacingString(type)
                else -> nameForExternalEventType
            }
        }

    val externalEventLinkSubtitle: String
        get() = when
        {
            // The order matters: live chat is checked first, then a local event with no location
            // parts, then a custom non-Zoom type; everything else gets an empty subtitle.
            type == "live_chat" -> getStringTemplate(R.string.text_chat_subtitle_template)
            isLocalEvent && !hasLocation -> getString(R.string.location_coming_soon)
            hasExternalEventCustomType && !isZoomType -> EventType.toUserFacingString(type)
            else -> ""
        }

    // Local events never count as custom. Any other event counts as custom when the config gives
    // either an icon or a name for its link type.
    val hasExternalEventCustomType: Boolean
        get() = !isLocalEvent && (externalEventLinkIcon.isNotBlank() ||
                                  AppConfig.getNameForExternalEventType(data.externalEventLinkType).isNotBlank())

    // Only the two Zoom types map to the Zoom drawable, so this is true for non-custom events that
    // are not Zoom.
    val shouldPaintExternalEventTypeIcon: Boolean
        get() = !hasExternalEventCustomType && fallbackExternalEventIcon != R.drawable.zm_ic_setting_zoom

    val fallbackExternalEventIcon: Int
        // Unknown types, including the "online_meeting" default, get the people icon.
        @DrawableRes get() = when (type)
        {
            "local"         -> R.drawable.location_fill_16
            "live_chat"     -> R.drawable.chat_fill_16
            "webinar"       -> R.drawable.person_screen_16
            "zoom_meeting",
            "zoom_webinar"  -> R.drawable.zm_ic_setting_zoom
            "live_video"    -> R.drawable.video_circle_outline_16
            else            -> R.drawable.people_fill_16
        }

    fun getTextChatLink(): String
    {
        return data.textChatLink
    }

    // For recurring events the current instance index is appended before the event id placeholder
    // is filled in, so the link points at the loaded occurrence.
    fun buildCalendarLink(): String = UrlUtil.fillPlaceholderId(
        if(isRecurring) UrlUtil.appendInstanceIndexToUrl(data.calendarLink, data.eventInstance.index) else data.calendarLink,
        data.id)

    // Both ends are compared in zoneIdForDisplay, so a local event is judged by its own zone's
    // calendar day.
    val isSingleDay: Boolean
        get() = eventEnd.isSameDay(eventStart)

    // @JvmOverloads lets Java callers leave out currentSpace. Declined or ended events are grey.
    // Otherwise, with no current space, the event's own space tag colour is used.
    @JvmOverloads
    fun getEventDateDisplayColor(currentSpace: SpaceInfo = SpaceInfo.empty()): Int = when
    {
        isRsvpNo || hasEnded() -> getColor(R.color.grey_5)
        currentSpace.isEmpty   -> spaceTag.theme.linkColor
        else                   -> currentSpace.theme.linkColor
    }

    // 1 when the event is declined or already over, 0 otherwise
    private val dateTileVariant: Int
        get() = if (isRsvpNo || hasEnded()) 1 else 0

    // Both checks compare instants against server time, so device clock drift and the display zone
    // do not affect them.
    val isLive: Boolean
        get() = hasStarted() && !hasEnded()

    // Uses a strict comparison: when the start millis equal the server time exactly, the event
    // does not count as started yet.
    fun hasStarted(): Boolean =
        TimeKeeper.parseISO8601(startISO8601, false).time < TimeKeeper.getInstance().getServerTimeMillis()

    fun hasEnded(): Boolean =
        TimeKeeper.parseISO8601(endISO8601, false).time < TimeKeeper.getInstance().getServerTimeMillis()

    fun getDateTileModel(isDarkBg: Boolean): DateTileView.DateTileModel
    {
        // A "going" response on an event that has not ended takes priority over the background.
        // Dark backgrounds get 2 and all other cases get 1. The variant is worked out on its own
        // by dateTileVariant.
        val colorStyle = when
        {
            response == "yes" && !hasEnded() -> 0
            isDarkBg                         -> 2
            else                             -> 1
        }
        return DateTileView.DateTileModel(colorStyle, eventStart, spaceTag.theme, dateTileVariant)
    }
    // endregion

    // region:: Rsvp Actions
    val rsvpEnabled : Boolean
        get() = data.rsvpEnabled

    // User controls
    val canUserRsvp: Boolean
        get() = data.rsvpEnabled && !currentInstance.effectiveLocksRsvps
    // This and canUserRsvp are opposites only while RSVPs are enabled; with RSVPs disabled both
    // are false.
    val areRsvpsLocked: Boolean
        get() = data.rsvpEnabled && currentInstance.effectiveLocksRsvps

    // Always true for non-recurring events. A recurring event allows whole-series RSVPs only when
    // RSVPs are not locked per instance.
    val canRsvpEntireSeries: Boolean
        get() = !isRecurring || !data.lockRsvpsPerInstance

    fun hasAnyRsvp(): Boolean = yesCount > 0 || maybeCount > 0 || noCount > 0
    // Any status other than "none" counts, including strings that none of the when blocks here
    // recognize.
    fun hasUserRsvp(): Boolean = response != "none"
    fun rsvpCountForResponse(response: String): Int = when(response)
    {
        "yes" -> yesCount
        "no" -> noCount
        "maybe" -> maybeCount
        else -> 0
    }

    // Unknown responses, including "none", give an empty title.
    fun titleForResponse(response: String) = when(response)
    {
        "yes" -> getString(R.string.going)
        "no" -> getString(R.string.not_going)
        "maybe" -> getString(R.string.maybe_going)
        else -> ""
    }
    // endregion

    // region:: RSVP Actions
    val isRsvpYes: Boolean
        get() = response == "yes"

    val isRsvpNo: Boolean
        get() = response == "no"

    // Recurring events first show the single-or-all dialog. One choice runs the export for this
    // event; the other offers sync links for the user's own RSVPs (true) or all events (false).
    // Non-recurring events export right away. The loading dialog is closed on both the success and
    // the error path.
    fun addToCalendar()
    {
        val addToCalendarAction = MNAction {
            LoadingDialog.showDark()
            NetworkPresenter.getEventExportData(FragmentNavigator.getCurrentFragment() as SubscriptionHandler?, id,
                MNConsumer {
                    LoadingDialog.close()
                    AppUtil.launchCalendarToAdd(this, it)
                },
                MNConsumer {
                    LoadingDialog.close()
                    ToastUtil.showError(it)
                }
            )
        }

        if(isRecurring)
        {
            DialogUtil.showSingleVsAllInstanceDialog(2, true, addToCalendarAction, MNAction {
                    SmallDialog.SmallDialogBuilder().apply {
                        addAction(ActionWithTitle(R.string.sync_my_rsvps) {
                            AppUtil.launchBrowser(AppConfig.getSyncCalendarLinkForUser(true))
                        })
                        addAction(ActionWithTitle(R.string.sync_all_events) {
                            AppUtil.launchBrowser(AppConfig.getSyncCalendarLinkForUser(false))
                        })
                        show()
                    }
                })
        }
        else
            addToCalendarAction.run()
    }

    // A restricted event needs a "yes" RSVP. Without one, the error is reported locally and no
    // request is made.
    fun fetchEventPass(
        subscriptionHandler: SubscriptionHandler,
        onSuccess: MNConsumer<EventPassData>,
        onError: MNConsumer<CommandError>,
    )
    {
        if (isRestricted && !isRsvpYes)
        {
            onError.accept(CommandError.genericClientError(getString(R.string.error_try_again)))
            return
        }

        NetworkPresenter.getEventPassData(subscriptionHandler, id,
            MNConsumer {
                // An empty pass is treated as an error, and the cached eventPass keeps its old
                // value.
                if(it.isNotEmpty())
                {
                    eventPass = it
                    onSuccess.accept(it)
                }
                else
                {
                    onError.accept(CommandError.genericClientError(getString(R.string.error_try_again)))
                }
            },
            onError
        )
    }

    fun handleRsvpClick(handler: SubscriptionHandler, clickedResponse: String, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        // The lambdas below capture this variable, so a dialog button can change which response
        // updateRsvpAction finally sends.
        var finalResponse = clickedResponse

        // Clicking the already selected, valid response changes nothing
        if (clickedResponse == response && RsvpResponse.isValidRsvp(response))
        {
            onSuccess.run()
            return
        }

        // resetInstance is passed unchanged to markRsvpStatus; the loading dialog is closed
        // whether the call succeeds or fails.
        val updateRsvpAction = MNConsumer<Boolean> { resetInstance ->
            LoadingDialog.showDark()
            User.current().markRsvpStatus(handler, this, finalResponse, resetInstance,
                MNAction{
                    LoadingDialog.close()
                    onSuccess.run()
                },
                MNConsumer<CommandError> {
                    LoadingDialog.close()
                    onError.accept(it)
                }
            )
        }

        // When RSVPs are closed, the only change this dialog allows is switching to "no".
        fun showClosedRsvpDialog(resetInstance: Boolean) {
            SmallDialog.SmallDialogBuilder().apply {
                withTitle(R.string.rsvps_closed_for_event_title)
                withSubtitle(getStringTemplate(R.string.rsvps_closed_for_event_subtitle_template,
                    RsvpResponse.getDisplayString(response)))
                withGutters(ActionWithTitle(R.string.cancel), ActionWithTitle(R.string.change_to_not_going){
                    finalResponse = "no"
                    updateRsvpAction.accept(resetInstance)
                })
                show()
            }
        }

        // A user with no RSVP who clicks a real response sends it straight away. With RSVPs open,
        // a user with an RSVP who clicks another response also sends it straight away. Clicking
        // "none" while open shows a three-choice sheet. Clicking "none" while locked offers only
        // "not going", which leads to the closed warning. Any other click while locked goes
        // straight to the warning.
        val selectRsvpAction = MNConsumer<Boolean> { resetInstance ->
            when
            {
                hasUserRsvp() || clickedResponse == "none" -> {
                    if (clickedResponse != "none" && canUserRsvp) {
                        updateRsvpAction.accept(resetInstance)
                    } else {
                        val closedRsvpWarningAction = MNAction {
                            showClosedRsvpDialog(
                                resetInstance
                            )
                        }

                        if (canUserRsvp) {
                            SmallDialog.SmallDialogBuilder().apply {

                                addAction(ActionWithTitle(R.string.going){
                                    finalResponse = "yes"
                                    updateRsvpAction.accept(resetInstance)
                                })
                                addAction(ActionWithTitle(R.string.maybe){
                                    finalResponse = "maybe"
                                    updateRsvpAction.accept(resetInstance)
                                })
                                addAction(ActionWithTitle(R.string.not_going) {
                                    finalResponse = "no"
                                    updateRsvpAction.accept(resetInstance)
                                })
                                show()
                            }
                        } else if (clickedResponse == "none") {
                            SmallDialog.SmallDialogBuilder().apply {
                                addAction(ActionWithTitle(R.string.not_going) {
                                    closedRsvpWarningAction.run()
                                })
                                show()
                            }
                        } else {
                            closedRsvpWarningAction.run()
                        }
                    }
                }
                else -> updateRsvpAction.accept(resetInstance)
            }
        }

        when
        {
            // Locked RSVPs make "no", or a click on yes or maybe, end quietly with success. For
            // example, a user with "yes" who clicks "no" while locked goes on to selectRsvpAction
            // and gets the closed warning. Recurring events that allow series RSVPs let the user
            // choose a single occurrence (false) or all (true). Otherwise resetInstance is true
            // only for non-recurring events.
            !canUserRsvp && (isRsvpNo || clickedResponse.isEqualAny("yes", "maybe")) -> onSuccess.run()
            isRecurring && canRsvpEntireSeries -> {
                DialogUtil.showSingleVsAllInstanceDialog(1, true, MNAction {
                    selectRsvpAction.accept(false)
                }, MNAction {
                    selectRsvpAction.accept(true)
                })
            }
            else -> selectRsvpAction.accept(!isRecurring)
        }
    }
    // endregion

    companion object
    {
        // Built from a default EventData, so its isEmpty reflects that data's own emptiness check.
        val EMPTY: Event = Event(EventData())

        // Uses the same EventData.createFromInstance conversion that the previous and next
        // instance fetches apply to their replies.
        @JvmStatic
        fun createFromInstance(instanceData: EventInstanceData): Event = Event(EventData.createFromInstance(instanceData))
    }
}

package com.syrino.android.views.component.content.feed

import android.text.TextUtils
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentEventRsvpBinding
import com.syrino.android.extensions.formatSmartDateLong
import com.syrino.android.extensions.formatSmartDateTimeShort
import com.syrino.android.extensions.formatStandardTime
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.content.feed.EventInfoModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.constants.ButtonStyle
import com.syrino.android.models.data.Event
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.utils.ZoomHandler
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.ui.ButtonView

/**
 * The when, where and RSVP block of an event card: the current date's day and times, in detail
 * mode the previous/next date links and "see all" of a recurring event, the place (tapping it opens
 * the map, the text chat or joins the online event) and the RSVP buttons. An RSVP or a change of
 * date is reported through the model's state-changed listener, since the card's badge follows it.
 */
class EventInfoComposite(
    model: EventInfoModel
) : BaseCompositeComponent<EventInfoComposite, EventInfoModel>(model) {

    private val event: Event
        get() = model.eventCardModel.event

    private val dateText = TextComponent(TextModel())
        .setStyle(21)
        .setOnLinkClickedListener { _, url -> onStepClicked(url) }
    private val recurrenceText = TextComponent(TextModel()).setStyle(3212544)
    private val seeAllText: TextComponent = TextComponent.create(R.string.see_all, 5439520, 0) { model.signalSeeAllClicked() }
    private val placeText: TextComponent = TextComponent.create("", 3211520, 0) { onPlaceClicked() }
        .withTopMarginRes(R.dimen.pixel_8dp)
    private val rsvpBar: RsvpBarComponent = RsvpBarComponent(RsvpBarModel()) { onRsvpClicked(it) }
        .withTopMarginRes(R.dimen.pixel_16dp)

    override fun onSetupComponents() {
        clearAllComponents()
        listOf(dateText, recurrenceText, seeAllText, placeText, rsvpBar).forEach { addComponent(it) }
    }

    /**
     * Nothing to lay out here: each child renders itself when its model is marked dirty.
     */
    override fun onRenderLayout() { }

    override fun onPopulateView() {
        val event = event
        val theme = model.getThemeContext()
        val showSteps = model.isDetailMode && event.isRecurring

        // The date is greyed once the event is over or declined, like the date tiles.
        dateText.setStyle(if (event.isRsvpNo || event.hasEnded()) 23 else 21)
            .model
            .setTextAsHtml(buildDateHtml(event, showSteps))
            .setThemeContext(theme)
            .markDirty()

        recurrenceText.model
            .setText(event.recurrenceRuleText)
            .toggleGone(event.recurrenceRuleText.isBlank())
            .markDirty()

        seeAllText.model
            .setThemeContext(theme)
            .toggleGone(!showSteps || model.onSeeAllClick == null)
            .markDirty()

        val place = TextUtils.htmlEncode(event.externalEventLinkName)
        val subtitle = event.externalEventLinkSubtitle
        placeText.model
            .setTextAsHtml(if (subtitle.isBlank()) place
                           else R.string.br_conjunction_template.getStringTemplate(place, TextUtils.htmlEncode(subtitle)))
            .markDirty()

        // RSVPs are offered until the event ends; locked RSVPs are explained by handleRsvpClick.
        rsvpBar.model.apply {
            response = event.response
            labels = RSVP_RESPONSES.map { event.titleForResponse(it) }
            setThemeContext(theme)
            toggleGone(!event.rsvpEnabled || event.hasEnded())
            markDirty()
        }
    }

    /**
     * "Tuesday, March 5 • 7:00pm – 9:00pm", or both ends with their dates when the event spans
     * days. With steps, the previous and next dates that exist are links either side of it.
     */
    private fun buildDateHtml(event: Event, showSteps: Boolean): String {
        val start = event.eventStart
        val end = event.eventEnd
        val withZone = event.shouldShowTimezone()
        var date = if (event.isSingleDay) {
            R.string.bullet_conjunction_template.getStringTemplate(start.formatSmartDateLong(),
                "${start.formatStandardTime()} – ${end.formatStandardTime(withZone)}")
        } else {
            "${start.formatSmartDateTimeShort()} – ${end.formatSmartDateTimeShort(withZone)}"
        }
        date = TextUtils.htmlEncode(date)

        if (showSteps) {
            if (event.hasPreviousInstance) date = "<a href=\"$STEP_PREVIOUS\">&lsaquo;</a>&nbsp; $date"
            if (event.hasNextInstance) date = "$date &nbsp;<a href=\"$STEP_NEXT\">&rsaquo;</a>"
        }
        return date
    }

    private fun onStepClicked(url: String) {
        val onSuccess = MNAction {
            LoadingDialog.close()
            // The card redraws the whole post for the new date.
            model.eventCardModel.notifyChange()
            onEventStateChanged()
        }
        val onError = MNConsumer<CommandError> {
            LoadingDialog.close()
            ToastUtil.showError(it)
        }

        when (url) {
            STEP_PREVIOUS -> {
                LoadingDialog.showDark()
                event.fetchPreviousInstance(subscriptionContext, onSuccess, onError)
            }
            STEP_NEXT -> {
                LoadingDialog.showDark()
                event.fetchNextInstance(subscriptionContext, onSuccess, onError)
            }
        }
    }

    private fun onPlaceClicked() {
        val event = event
        when {
            event.isLocalEvent -> if (event.hasLocation) AppUtil.launchMap(event.googleMapAddress)
            event.type == "live_chat" -> WebUiNavigator.inNetwork().textChat(event).show()
            event.hasExternalEventLink -> joinOnlineEvent(event)
        }
    }

    /**
     * Online events are joined with their pass: Zoom ones in the Zoom SDK, the others at their
     * link in the browser.
     */
    private fun joinOnlineEvent(event: Event) {
        LoadingDialog.showDark()
        event.fetchEventPass(subscriptionContext,
            MNConsumer { pass ->
                LoadingDialog.close()
                if (event.isZoomType) ZoomHandler.startCall(pass.externalEventId, pass.externalEventPassword)
                else AppUtil.launchBrowser(pass.externalEventLink)
            },
            MNConsumer {
                LoadingDialog.close()
                ToastUtil.showError(it)
            })
    }

    private fun onRsvpClicked(response: String) {
        event.handleRsvpClick(subscriptionContext, response,
            MNAction { onEventStateChanged() },
            MNConsumer { ToastUtil.showError(it) })
    }

    private fun onEventStateChanged() {
        model.signalStateChanged()
        model.markDirty()
    }

    private class RsvpBarModel : BaseComponentModel<RsvpBarModel>() {
        var response = "none"
        var labels: List<String> = emptyList()
    }

    /**
     * The going / maybe / not going buttons; the user's current answer is the filled one.
     */
    private class RsvpBarComponent(
        model: RsvpBarModel,
        private val onRsvpClick: (String) -> Unit
    ) : BaseComponent<RsvpBarComponent, RsvpBarModel>(model) {
        private lateinit var buttons: List<ButtonView>

        override fun getLayoutResource() = R.layout.component_event_rsvp

        override fun onInitializeLayout(view: View) {
            detachRootViewClickListener()
            val binding = ComponentEventRsvpBinding.bind(view)
            buttons = listOf(binding.rsvpYesButton, binding.rsvpMaybeButton, binding.rsvpNoButton)
            buttons.forEachIndexed { i, button -> button.setOnClickListener { onRsvpClick(RSVP_RESPONSES[i]) } }
        }

        override fun onRenderLayout() { }

        override fun onPopulateView() {
            buttons.forEachIndexed { i, button ->
                val selected = model.response == RSVP_RESPONSES[i]
                button.setButtonFromStyle(if (selected) ButtonStyle.FILL_SPACE else ButtonStyle.OUTLINE_SPACE,
                    model.getThemeContext())
                model.labels.getOrNull(i)?.let { button.setText(it) }
            }
        }
    }

    private companion object {
        const val STEP_PREVIOUS = "previous"
        const val STEP_NEXT = "next"

        // In the order of the buttons in component_event_rsvp.
        val RSVP_RESPONSES = listOf("yes", "maybe", "no")
    }
}

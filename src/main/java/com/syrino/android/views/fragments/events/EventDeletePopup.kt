/*
 * Offers to delete the event card passed in its arguments, with a short explanation and one or two
 * buttons. Delete with message hands the card to EventMessageAllPopup. Delete without message
 * calls card.delete itself: on success it shows a toast and goes back, and on failure it shows the
 * error and re-enables the button. The with-message button appears only when creatorOnlyRsvp is
 * false.
 */
package com.syrino.android.views.fragments.events

import android.os.Bundle
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Confirms deleting a whole event: a Zoom event, or every instance of a recurring one. The event
 * is deleted either with a message to its members (through the message popup) or without one.
 */
@PopupNavigation
class EventDeletePopup : FullComponentFragment()
{
    /**
     * A missing argument falls back to a card over an empty FeedData.
     */
    private val card by lazy { getArgumentSafe(ARGUMENT_CARD, EventCard(FeedData())) }

    private val titleComponent = TitleComponent(TitleModel())
    private val withMessageButton = ButtonComponent(ButtonModel())
    private val withoutMessageButton = ButtonComponent(ButtonModel())

    override fun onSetupComponents()
    {
        // The title switches to the recurring-event wording when the card is recurring.
        titleComponent.model.configureFor(this)
            .setColorStyle(0)
            .setTitle(if (card.isRecurring) R.string.delete_repeat_event else R.string.delete_event)
        titleComponent.attachToFragment(this)

        withBodyMargins(getDp(R.dimen.pixel_16dp), getDp(R.dimen.pixel_16dp), 0, 0)

        addBodyComponent(TextComponent.create(R.string.send_message_to_rsvp_members_canceled, 4260352)
                             .withTopMarginRes(R.dimen.pixel_20dp))

        // With nobody but the creator going there is no one to message.
        if (!card.event.creatorOnlyRsvp)
        {
            withMessageButton.setStyle(105)
                .withTopMarginRes(R.dimen.pixel_50dp)
                .model
                .setTitle(R.string.delete_and_send_message)
                .setThemeContext(card.event.spaceTag)
                .setOnClickHandler(::onDeleteWithMessageClicked)
            addBodyComponent(withMessageButton)
        }

        // When the message button is absent, this button takes the 50dp gap; otherwise it sits
        // 10dp below the message button.
        withoutMessageButton.setStyle(202)
            .withTopMarginRes(if (card.event.creatorOnlyRsvp) R.dimen.pixel_50dp else R.dimen.pixel_10dp)
            .model
            .setTitle(R.string.delete_without_message)
            .setThemeContext(card.event.spaceTag)
            .setOnClickHandler(::onDeleteWithoutMessageClicked)
        addBodyComponent(withoutMessageButton)
    }

    private fun onDeleteWithMessageClicked(model: ButtonModel)
    {
        Timber.d("Delete Event With Message Selected")
        // The message popup takes this popup's place (back skips this one) and does the delete itself.
        EventMessageAllPopup.createForDelete(card).show()
    }

    private fun onDeleteWithoutMessageClicked(model: ButtonModel)
    {
        Timber.d("Delete Event Without Message Selected")
        // The button stays busy until success closes the popup or an error returns it to idle.
        model.markBusy()
        card.delete(this, false, { onDeleted() }, { onDeleteFailed(model, it) })
    }

    private fun onDeleted()
    {
        ToastUtil.showDefault(R.string.event_deleted)
        FragmentNavigator.handleBackPressed() // pop the popup
    }

    private fun onDeleteFailed(model: ButtonModel, error: CommandError)
    {
        // Back to idle, so the user can try the delete again.
        model.markIdle()
        DialogUtil.showError(error)
    }

    companion object
    {
        private const val ARGUMENT_CARD = "card"

        @JvmStatic
        fun create(card: EventCard): EventDeletePopup = EventDeletePopup().apply {
            isSkipOnBack = true
            // The card travels as a Serializable argument and is read back lazily through card.
            arguments = Bundle().apply { putSerializable(ARGUMENT_CARD, card) }
        }
    }
}

/*
 * Builds a popup that lets a user message event members grouped by RSVP response, either on its
 * own or while deleting or editing an event. The factory methods store the card, an instance-only
 * flag, a reason code and the preselected responses as fragment arguments. Lazy properties read
 * these back and work out whether a whole recurring series is affected. onSetupComponents builds
 * the body in a fixed order and routes every text and checkbox change to updateButtonStates. The
 * 'none' checkbox needs a space member count fetched over the network, so it is relabelled when
 * that arrives, and button clicks go through sendMessage, which chooses the delete call or the
 * message-all call by reason.
 */
package com.syrino.android.views.fragments.events

import com.syrino.android.presenters.utils.HackUtil
import android.os.Bundle
import android.text.InputType
import com.syrino.android.R
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.models.component.generic.CheckboxGroup
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.constants.RsvpResponse
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.extensions.appendWithSpace
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import java.util.Locale
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmStatic

/**
 * An all event message popup
 */
@PopupNavigation
class EventMessageAllPopup : FullComponentFragment()
{
    companion object
    {
        // Responses checked when a caller gives no preselection; also passed as the default value
        // when reading the preselected_options argument.
        private val DEFAULT_OPTIONS = arrayListOf(
            "yes",
            "maybe",
        )

        // Uses the STANDARD reason, which gives a plain message screen with recipient checkboxes
        // and no without-message button.
        @JvmStatic
        @JvmOverloads
        fun create(card: EventCard,
                   instanceOnly: Boolean = false,
                   preSelectedOptions: ArrayList<String> = DEFAULT_OPTIONS): EventMessageAllPopup
        {
            return EventMessageAllPopup().apply { HackUtil.attachFragmentArgs(this, mapOf(
                "card" to card,
                "instance_only" to instanceOnly,
                "message_reason" to MessageReason.STANDARD,
                "preselected_options" to preSelectedOptions)) }
        }

        // Same arguments as create but with EVENT_DELETE; for a recurring card with instanceOnly
        // false, the popup targets the series, hides the checkboxes and always sends to yes and
        // maybe.
        @JvmStatic
        @JvmOverloads
        fun createForDelete(card: EventCard,
                            instanceOnly: Boolean = false,
                            preSelectedOptions: ArrayList<String> = DEFAULT_OPTIONS): EventMessageAllPopup
        {
            return EventMessageAllPopup().apply { HackUtil.attachFragmentArgs(this, mapOf(
                "card" to card,
                "instance_only" to instanceOnly,
                "message_reason" to MessageReason.EVENT_DELETE,
                "preselected_options" to preSelectedOptions)) }
        }
    }

    /**
     * Marker for Int reason codes; the constants below are the values the when branches test, and
     * any other value falls into their else branches.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class MessageReason
    {
        companion object
        {
            const val STANDARD = 0
            const val EVENT_EDIT = 1
            const val EVENT_DELETE = 2
        }
    }

    // Properties

    private val card by lazy { getArgumentSafe("card", EventCard(FeedData())) }
    /**
     * Forced false for non-recurring cards, e.g. instance_only true on a one-off event still gives
     * false.
     */
    private val instanceOnly by lazy { getArgumentSafe("instance_only", false) && card.isRecurring }
    /**
     * True only for a recurring card opened without instanceOnly; a recurring card with
     * instanceOnly true gives false.
     */
    private val recurringSeries by lazy { card.isRecurring && !instanceOnly }
    @MessageReason
    private val messageReason by lazy { getArgumentSafe("message_reason", MessageReason.STANDARD) }
    private val preSelectedOptions by lazy { getArgumentSafe("preselected_options", DEFAULT_OPTIONS) }
    /**
     * Read from the edit component each time, so it always reflects the current text.
     */
    private val inputText get() = messageEditComponent.inputText
    /**
     * True while the getSpace request started by updateCheckbox("none") is pending;
     * buildCheckboxLabel uses it to show an ellipsis instead of the not-available text.
     */
    private var spaceLoading = false
    /**
     * Stays null until getSpace succeeds; while null, getRsvpCount("none") returns -1.
     */
    private var space: SpaceInfo? = null

    // Components

    private val titleComponent = TitleComponent(TitleModel())
    private val statusTextComponent = TextComponent(TextModel())
    private val messageLabelComponent = TextComponent(TextModel())
    private val messageEditComponent = EditComponent(EditModel())
    private val recipientsLabelComponent = TextComponent(TextModel())
    /**
     * Replaced only when recipients are shown; otherwise it stays empty, and updateButtonStates
     * treats size 0 as a valid selection.
     */
    private var checkboxGroup = CheckboxGroup(emptyList())
    /**
     * Starts checked, but onSetupComponents resets every checkbox from preSelectedOptions before
     * use.
     */
    private val yesCheckBox = CheckBoxComponent(CheckBoxModel().setChecked())
    private val maybeCheckBox = CheckBoxComponent(CheckBoxModel())
    private val noCheckBox = CheckBoxComponent(CheckBoxModel())
    private var noneCheckBox = CheckBoxComponent(CheckBoxModel())
    /**
     * Added in place of the recipient checkboxes when showsRecipients is false.
     */
    private val allGoingButton = ButtonComponent(ButtonModel())
    private val primaryButton = ButtonComponent(ButtonModel())
    private val secondaryButton = ButtonComponent(ButtonModel())

    /**
     * Adds body components top to bottom in display order: status text, message label and field,
     * recipients or all-going button, primary button, optional secondary button.
     */
    override fun onSetupComponents()
    {
        titleComponent.model.configureFor(this)
            .setColorStyle(0)
            .setTitle(when( messageReason )
            {
                // A delete of a whole recurring series gets the repeat-event title; a single
                // instance or a one-off event gets the plain delete title.
                MessageReason.EVENT_DELETE -> if( recurringSeries ) R.string.delete_repeat_event else R.string.delete_event
                MessageReason.EVENT_EDIT -> R.string.share_changes
                else -> R.string.message_event_members
            })
        titleComponent.attachToFragment(this)

        withBodyMargins(getDp(R.dimen.pixel_16dp), getDp(R.dimen.pixel_16dp), 0, 0)

        // Add status text, if available
        val statusText = when( messageReason )
        {
            MessageReason.EVENT_EDIT -> getString(R.string.send_message_to_rsvp_members_updated)
            MessageReason.EVENT_DELETE -> getString(R.string.send_message_to_rsvp_members_canceled)
            else -> ""
        }
        // Only the edit and delete reasons produce status text; STANDARD leaves it blank, so the
        // component is not added.
        if( statusText.isNotBlank() )
        {
            statusTextComponent.setStyle(4260352)
                .setHorizontalAlignment(1)
                .withTopMarginRes(R.dimen.pixel_24dp)
                .model.setText(statusText)

            addBodyComponent(statusTextComponent)
        }

        // Message entry
        messageLabelComponent.setStyle(5309440)
            .withTopMarginRes(if( statusText.isNotBlank() ) R.dimen.pixel_24dp else R.dimen.pixel_40dp)
            .model.setText(getString(R.string.your_message).uppercase(Locale.getDefault()))
        addBodyComponent(messageLabelComponent)

        val editHintText = when( messageReason )
        {
            // For deletes, the hint offers a cancellation message that includes the event title.
            MessageReason.EVENT_DELETE -> getStringTemplate(R.string.we_regret_to_inform_event_canceled_template, card.event.title)
            else -> getString(R.string.write_your_message_here)
        }

        messageEditComponent.apply {
            setStyle(23)
            setInputStyle(InputType.TYPE_CLASS_TEXT or
                              InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            // Every keystroke re-evaluates the buttons, because the primary button depends on
            // non-blank text.
            setTextChangeHandler(::onInputChanged)
            model.apply {
                hintText = editHintText
                inputLimit = AppConfig.maximumAnnouncementLength
                showInputLimit = true
            }
        }
        addBodyComponent(messageEditComponent)

        if( showsRecipients() )
        {
            // Recipients
            recipientsLabelComponent.setStyle(5309440)
                .withTopMarginRes(R.dimen.pixel_20dp)
                .withBottomMarginRes(R.dimen.pixel_24dp)
                .model.setText(getString(R.string.send_to).uppercase(Locale.getDefault()))
            addBodyComponent(recipientsLabelComponent)

            // Checked states come from the preselection first; updateCheckbox then unchecks any
            // box whose count is not positive, so a preselected response with zero RSVPs ends up
            // unchecked.
            yesCheckBox.model.toggleChecked(preSelectedOptions.contains("yes"))
            maybeCheckBox.model.toggleChecked(preSelectedOptions.contains("maybe"))
            noCheckBox.model.toggleChecked(preSelectedOptions.contains("no"))
            noneCheckBox.model.toggleChecked(preSelectedOptions.contains("none"))
            updateCheckbox("yes")
            updateCheckbox("maybe")
            updateCheckbox("no")

            // Only users allowed to target non-responders get the 'none' box, which also starts
            // the space fetch.
            if( canSelectNone() ) updateCheckbox("none")

            // Group order matches the body order; noneCheckBox is included under the same
            // condition that added it.
            checkboxGroup = CheckboxGroup(mutableListOf<CheckBoxComponent>().also { list ->
                list.add(yesCheckBox)
                list.add(maybeCheckBox)
                list.add(noCheckBox)

                if( canSelectNone() )
                {
                    list.add(noneCheckBox)
                }
            }).apply {
                setToggleHandler(::onCheckboxGroupChanged)
                setSelectionMode(1)
            }
        }
        else
        {
            allGoingButton.setStyle(135)
                .withTopMarginRes(R.dimen.pixel_20dp)
                .model.setTitle(R.string.all_going_and_maybes_for_future_events)
            addBodyComponent(allGoingButton)
        }

        // Send message

        primaryButton.setStyle(105)
            .withTopMarginRes(R.dimen.pixel_50dp)
            .model
            .setTitle(when( messageReason )
            {
                MessageReason.EVENT_DELETE -> R.string.delete_and_send_message
                MessageReason.EVENT_EDIT -> R.string.update_and_send_message
                else -> R.string.send_message
            }).setThemeContext(card.event.spaceTag)
            .markEnabled(checkboxGroup.hasSelection())
            .setOnClickHandler(::onPrimaryClicked)
        addBodyComponent(primaryButton)

        // Delete or update without message

        if( hasWithoutMessageOption() )
        {
            secondaryButton.setStyle(202)
                .model
                .setTitle(if( messageReason == MessageReason.EVENT_DELETE ) R.string.delete_without_message else R.string.update_without_message)
                .setThemeContext(card.event.spaceTag)
                .markEnabled(checkboxGroup.hasSelection())
                .setOnClickHandler(::onSecondaryClicked)
            addBodyComponent(secondaryButton)
        }

        // Recomputes both buttons from the current text and checkbox state, replacing the
        // enablement set above.
        updateButtonStates()
    }

    //region Input

    private fun onInputChanged(component: EditComponent,
                               newText: String)
    {
        updateButtonStates()
    }

    private fun onCheckboxGroupChanged(it: CheckboxGroup)
    {
        updateButtonStates()
    }

    //endregion

    //region Symphony

    private fun onPrimaryClicked(buttonModel: ButtonModel)
    {
        sendMessage(true, buttonModel)
    }

    private fun onSecondaryClicked(buttonModel: ButtonModel)
    {
        sendMessage(false, buttonModel)
    }


    //endregion

    //region Helpers

    private fun showsRecipients() = messageReason != MessageReason.EVENT_DELETE || !recurringSeries
    /**
     * Counts are hidden for a series, since event RSVP counts are not used for every instance.
     */
    private fun showsRsvpCounts() = showsRecipients() && !recurringSeries
    /**
     * Requires recipients to be shown, and the current user to be the card creator or the space to
     * be hosted.
     */
    private fun canSelectNone() = showsRecipients() &&
        (User.current().isSelf(card.creator) || card.event.spaceTag.isHost)

    /**
     * Builds the short response name and, when counts are shown, appends the count through
     * parentheses_template, e.g. yes with 5 RSVPs gets the yes label followed by 5 in parentheses.
     */
    private fun buildCheckboxLabel(rsvpResponse: String): String
    {
        return StringBuilder(RsvpResponse.getShortDisplayString(rsvpResponse)).apply {
            if( showsRsvpCounts() )
            {
                // Any response that is not a valid RSVP is counted as 'none'; a -1 from a missing
                // space becomes an ellipsis while loading or the not-available text after a failed
                // load.
                val count = if( RsvpResponse.isValidRsvp(rsvpResponse) )
                {
                    getRsvpCount(rsvpResponse)
                }
                else
                {
                    getRsvpCount("none").let {
                        if( it == -1 ) getString(
                            if( spaceLoading ) R.string.symbol_ellipsis
                            else R.string.not_available_abbreviated
                        )
                        else it
                    }
                }
                appendWithSpace(getStringTemplate(R.string.parentheses_template, count))
            }
        }.toString()
    }

    /**
     * 'none' is members who have not responded: memberCount 30 and totalRsvpCount 12 give 18; with
     * no space loaded it returns -1.
     */
    private fun getRsvpCount(response: String): Int
    {
        return when( response )
        {
            "none" -> space?.memberCount?.let { it - card.event.totalRsvpCount } ?: -1
            else -> card.event.rsvpCountForResponse(response)
        }
    }

    private fun hasWithoutMessageOption() = messageReason != MessageReason.STANDARD

    /**
     * Configures one checkbox's label and enabled state. addToBody is false only when refreshing a
     * box already in the body.
     */
    private fun updateCheckbox(rsvpResponse: String,
                               addToBody: Boolean = true)
    {
        val checkBox = when( rsvpResponse )
        {
            "yes" -> yesCheckBox
            "maybe" -> maybeCheckBox
            "no" -> noCheckBox
            else ->
            {
                // Fetches only once; the success callback calls back in with addToBody false,
                // where space is set, so there is no second request and the box is not added
                // twice.
                if( space == null )
                {
                    spaceLoading = true
                    // get additional space info so we are able to load the RSVP 'none' count
                    NetworkPresenter.getSpace(this,
                                              card.event.spaceTag.id,
                                              null,
                                              null,
                                              { spaceLoading = false
                                                  space = SpaceInfo(it)
                                                  updateCheckbox(rsvpResponse, false)
                                              },
                                              { spaceLoading = false })
                }
                noneCheckBox
            }
        }

        val text = buildCheckboxLabel(rsvpResponse)
        // Counts of 0 or -1 disable the box, so 'none' stays disabled until the space loads with a
        // positive remainder.
        val isEnabled = getRsvpCount(rsvpResponse) > 0
        checkBox.setColorStyle(1)
            .setStyle(0)
            .setTextColorStyle(4)
            .setTextStyleDisabled(!isEnabled)
            .model.markEnabled(isEnabled)
            .setText(text)

        // A disabled box cannot stay selected, even if it was preselected.
        if( !isEnabled ) checkBox.model.toggleChecked(false)

        if( addToBody )
        {
            addBodyComponent(checkBox)
        }
        else
        {
            checkBox.model.markDirty()
        }
    }

    private fun updateButtonStates()
    {
        // An empty group means no checkboxes are shown, so the selection rule is satisfied.
        val checkboxValidStatus = checkboxGroup.size == 0 || checkboxGroup.hasSelection()
        primaryButton.model
            // Check presence of text as well, since this is the "message" option
            .markEnabled(messageEditComponent.model.inputText.isNotBlank() && checkboxValidStatus)
            .markDirty()

        if( hasWithoutMessageOption() )
        {
            secondaryButton.model
                // This is the "without message" option, so only check the checkbox status
                .markEnabled(checkboxValidStatus)
                .markDirty()
        }
    }

    /**
     * Returns the responses to target in yes, maybe, no, none order. A series delete has no
     * checkboxes, so it always sends to yes and maybe.
     */
    private fun getSelectedResponses(): List<String>
    {
        return mutableListOf<String>().also { toReturn ->
            if( messageReason == MessageReason.EVENT_DELETE && recurringSeries )
            {
                toReturn.add("yes")
                toReturn.add("maybe")
            }
            else
            {
                if( yesCheckBox.model.isChecked ) toReturn.add("yes")
                if( maybeCheckBox.model.isChecked ) toReturn.add("maybe")
                if( noCheckBox.model.isChecked ) toReturn.add("no")
                // canSelectNone is checked again because noneCheckBox may carry a preselected
                // checked state without ever being shown.
                if( canSelectNone() && noneCheckBox.model.isChecked ) toReturn.add("none")
            }
        }
    }

    /**
     * includeMessage is true from the primary button and false from the secondary one; the button
     * is marked busy until an error returns it to idle.
     */
    private fun sendMessage(includeMessage: Boolean, model: ButtonModel)
    {
        model.markBusy()
        // Without a message, an empty string is sent.
        val message = if( includeMessage ) inputText else ""

        when( messageReason )
        {
            MessageReason.EVENT_DELETE ->
            {
                card.deleteWithMessage(this,
                                       instanceOnly,
                                       getSelectedResponses(),
                                       message,
                                       { onDeleteSuccess(includeMessage) },
                                       { error -> showSendError(model, error) })
            }
            MessageReason.EVENT_EDIT -> {}
            else ->
            {
                NetworkPresenter.messageAllEvent(this,
                                                 card.event.id,
                                                 card.instanceIndex,
                                                 getSelectedResponses(),
                                                 message,
                                                 ::onMessageSent,
                                                 { error -> showSendError(model, error) })
            }
        }
    }

    /**
     * Toast text depends on whether a message went out; the popup is then popped.
     */
    private fun onDeleteSuccess(includeMessage: Boolean)
    {
        ToastUtil.showDefault(if( includeMessage ) R.string.event_deleted_message_sent else R.string.event_deleted)
        FragmentNavigator.handleBackPressed() // pop the popup
    }

    private fun onMessageSent()
    {
        ToastUtil.showDefault(R.string.message_sent)
        FragmentNavigator.handleBackPressed() // pop the popup
    }

    /**
     * Sets the button back to idle so the user can retry after the error dialog.
     */
    private fun showSendError(buttonModel: ButtonModel,
                              it: CommandError)
    {
        buttonModel.markIdle()
        DialogUtil.showError(it)
    }

    //endregion
}

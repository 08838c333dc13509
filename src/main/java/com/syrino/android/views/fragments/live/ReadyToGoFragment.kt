/*
 * Builds a pre-broadcast screen that edits a LiveBroadcast passed in through fragment arguments,
 * then creates and joins that broadcast. onSetupComponents assembles the header, body and footer
 * components once. Its editors and checkboxes write their values straight into the shared
 * liveBroadcast object, so the instance later handed to LiveSpace.createAndJoinBroadcast carries
 * every edit. onResume then fetches usage data to fill or hide an engagement-boost footer row,
 * showing a spinner while it waits and a spacer if the request fails. The companion create stores
 * the broadcast and callbacks under the keys that the lazy properties read back.
 */
package com.syrino.android.views.fragments.live

import com.syrino.android.models.component.BaseComponentModel
import android.os.Bundle
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.toString
import com.syrino.android.features.live.data.LiveBroadcast
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.models.component.generic.DropdownModel
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.json.data.live.LiveBroadcasterData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.SiloUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.DropdownComponent
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.ui.SpinnerView
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import java.util.LinkedHashMap
import kotlin.jvm.JvmStatic
import kotlin.text.Regex

class ReadyToGoFragment : FullComponentFragment()
{
    /**
     * Read lazily on first use from the arguments written by create. A missing key yields a no-op
     * consumer, so success and error reporting never need a null check.
     */
    private val onSuccess: MNConsumer<LiveBroadcasterData>
            by lazy { getArgumentSafe("success", MNConsumer<LiveBroadcasterData> {}) }
    private val onError: MNConsumer<CommandError>
            by lazy { getArgumentSafe("error", MNConsumer<CommandError> {}) }
    /**
     * Falls back to LiveBroadcast.empty() when the key is absent. The same instance is mutated by
     * every editor below, so a caller holding a reference sees the edits.
     */
    private val liveBroadcast: LiveBroadcast
            by lazy { getArgumentSafe("live_broadcast", LiveBroadcast.empty()) }
    private val onDismiss: MNAction
            by lazy { getArgumentSafe("dismiss", MNAction {  }) }

    /**
     * These four are assigned only in onSetupComponents and read in onResume, so onSetupComponents
     * has to run first or access throws UninitializedPropertyAccessException.
     */
    private lateinit var engagementBoostContainer: SplitContainerComponent
    private lateinit var engagementBoostText: TextComponent
    private lateinit var engagementBoostSpinner: ViewComponent<SpinnerView>
    private lateinit var footerSpacer: DividerComponent

    override fun onSetupComponents()
    {
        TitleModel().apply {
            setCustomStyle(MNColor.transparent, true)
            // The lambda runs the caller's dismiss action and returns true for every tap.
            setPrimaryLeftAsDismiss { onDismiss.run(); true }
            setTitle(R.string.ready_to_go)
            TitleComponent(this).attachToFragment(this@ReadyToGoFragment)
        }

        EditModel().apply {
            setTitleText(R.string.livestream_name_label)
            setClearButton()
            // Prefills the field with the current title. Each text change then writes back into
            // liveBroadcast.title, so there is no separate save step before going live.
            inputText = liveBroadcast.title
            showInputLimit = true
            inputLimit = 50
            EditComponent(this).apply {
                setStyle(90)
                withTopMarginRes(R.dimen.pixel_20dp)
                withHorizontalMarginsRes(R.dimen.pixel_16dp)
                addBodyComponent(this)
            }.setTextChangeHandler { _, updatedText ->
                liveBroadcast.title = updatedText
            }
        }

        DividerComponent.separator(R.dimen.pixel_2dp, MNColor.grey_7).apply {
            withVerticalMarginRes(R.dimen.pixel_24dp)
            withHorizontalMarginsRes(R.dimen.pixel_16dp)
            addBodyComponent(this)
        }

        val cameraHeader = DropdownModel<MediaDevice>().apply {
            style = 3
            headerText = getString(R.string.camera)
            entries.addAll(liveBroadcast.availableCameras)
            selectedItem = liveBroadcast.selectedCamera
            // Inside the listener, selectedItem is the dropdown model's own property, so the newly
            // chosen MediaDevice is copied onto the broadcast.
            setOnSelectedItemListener {
                liveBroadcast.selectedCamera = selectedItem
            }
        }

        cameraHeader.apply {
            DropdownComponent(this).apply {
                // Shows each camera by its sanitized label. For example, "Back Camera 2" renders
                // as "Back Camera " because the digit is dropped and the trailing space kept;
                // accented letters such as é are dropped too.
                setCustomDataRenderer { sanitizeDeviceLabel(it.label) }
                withHorizontalMarginsRes(R.dimen.pixel_16dp)
                addBodyComponent(this)
            }
        }

        TextComponent.create(R.string.microphone, 4260112).apply {
            withBottomMarginRes(R.dimen.pixel_10dp)
            withHorizontalMarginsRes(R.dimen.pixel_16dp)
            addBodyComponent(this)
        }

        // A fixed row stating that a microphone was detected, with a check icon; it reads no
        // device state from liveBroadcast.
        SplitContainerModel().apply {
            setColumnWidth(310)
            SplitContainerComponent(this).apply {
                setVerticalAlignment(1)
                setLeftComponent(TextComponent.create(R.string.microphone_detected, 3211536))
                ButtonModel().apply {
                    setIconRes(R.drawable.check_breakout_circle_24)
                    setIconSize(24)
                    ButtonComponent(this).apply {
                        setStyle(252)
                        withRightMarginRes(R.dimen.pixel_24dp)
                        setRightComponent(this)
                    }
                }
                withBottomMarginRes(R.dimen.pixel_20dp)
                withHorizontalMarginsRes(R.dimen.pixel_16dp)
                addBodyComponent(this)
            }
        }

        DividerComponent.separator(R.dimen.pixel_2dp, MNColor.grey_7).apply {
            withBottomMarginRes(R.dimen.pixel_24dp)
            withHorizontalMarginsRes(R.dimen.pixel_16dp)
            addBodyComponent(this)
        }

        // Captured once at setup, so later changes to shouldRecord do not change which branch the
        // listener below takes.
        val shouldCreateRecording = liveBroadcast.shouldRecord
        CheckBoxModel().apply {
            (this as BaseComponentModel<*>).setThemeContext(liveBroadcast.parentSpace.theme)
            setText(R.string.live_recording)
            toggleChecked(liveBroadcast.shouldRecord)
            setTooltip(R.drawable.info_circle_24)
            setTooltipColor(MNColor.grey_4)
            setTooltipSize(16)
            setOnCheckChangedListener {
                // When recording was on at setup, the flag is set to the negation of isChecked as
                // read inside the listener. Otherwise liveBroadcast is left unchanged and a dialog
                // is shown instead.
                if (shouldCreateRecording) {
                    liveBroadcast.shouldRecord = !isChecked
                } else {
                    DialogUtil.showEnableArticlesDialog()
                }
                // The same captured value is returned for every toggle: true when recording was on
                // at setup, false otherwise.
                shouldCreateRecording
            }
            setTooltipClickListener {
                DialogUtil.showInfo(getString(R.string.live_recording_tooltip))
            }
            CheckBoxComponent(this).apply {
                setTextColorStyle(4)
                setColorStyle(3)
                withHorizontalMarginsRes(R.dimen.pixel_16dp)
                addBodyComponent(this)
            }
        }

        CheckBoxModel().apply {
            (this as BaseComponentModel<*>).setThemeContext(liveBroadcast.parentSpace.theme)
            setText(R.string.live_notify_members)
            toggleChecked(liveBroadcast.shouldNotifyMembers)
            setTooltip(R.drawable.info_circle_24)
            setTooltipColor(MNColor.grey_4)
            setTooltipSize(16)
            setOnCheckChangedListener {
                // Unlike the recording box, this one always writes the negation of isChecked and
                // returns true, whatever the starting state.
                liveBroadcast.shouldNotifyMembers = !isChecked
                true
            }
            // The tooltip text is filled with the silo name derived from the parent space each
            // time the tooltip is clicked.
            setTooltipClickListener {
                DialogUtil.showInfo(
                    getStringTemplate(
                        R.string.live_notification_tooltip_template,
                        SiloUtil.getSiloNameFromSpace(liveBroadcast.parentSpace)
                    )
                )
            }
            CheckBoxComponent(this).apply {
                setTextColorStyle(4)
                setColorStyle(3)
                withHorizontalMarginsRes(R.dimen.pixel_16dp)
                addBodyComponent(this)
            }
        }

        // This separator sits in the footer above the go-live button, and unlike the body
        // separators it has no horizontal margins.
        DividerComponent.separator(R.dimen.pixel_2dp, MNColor.grey_7).apply {
            withBottomMarginRes(R.dimen.pixel_32dp)
            addFooterComponent(this)
        }

        ButtonModel().apply {
            (this as BaseComponentModel<*>).setThemeContext(liveBroadcast.parentSpace.theme)
            setTitle(R.string.go_live_now)
            setOnClickHandler {
                // Errors go to the caller's onError first, and then the screen returns to idle.
                val localErrorHandler = MNConsumer<CommandError> { error ->
                    onError.accept(error)
                    markIdle()
                }
                // Busy is set before the request starts. Both the success lambda and
                // localErrorHandler end with markIdle, so either outcome clears it.
                markBusy()
                // The fragment itself is passed along with the edited liveBroadcast. On success,
                // the created broadcaster data goes to onSuccess before markIdle runs.
                LiveSpace.createAndJoinBroadcast(
                    this@ReadyToGoFragment,
                    liveBroadcast,
                    { createdBroadcast ->
                        onSuccess.accept(createdBroadcast)
                        markIdle()
                    },
                    localErrorHandler
                )
            }
            ButtonComponent(this).apply {
                setStyle(860)
                withHorizontalMarginsRes(R.dimen.pixel_16dp)
                addFooterComponent(this)
            }
        }

        // Null when the fragment has no context at setup time; the result is passed to
        // ViewComponent as is.
        val engagementBoostSpinnerView = context?.let { SpinnerView(it) }
        ViewComponent<SpinnerView>(engagementBoostSpinnerView).apply {
            // Starts hidden. onResume shows it while usage is loading and hides it once either
            // callback runs.
            model.gone()
            wrappedView.setSize(16)
            setHorizontalAlignment(1)
            withVerticalMarginRes(R.dimen.pixel_10dp)
            withHorizontalMarginsRes(R.dimen.pixel_16dp)
            addFooterComponent(this)
            engagementBoostSpinner = this
        }

        // Created from the template with no arguments. onResume replaces the text with remaining
        // hours and max attendees once usage arrives.
        engagementBoostText = TextComponent.create(getStringTemplate(R.string.live_engagement_boosts_usage_template), 5309184)
        SplitContainerModel().apply {
            setColumnWidth(312)
            // Hidden from the start and again at each onResume; only a non-empty usage result
            // makes it visible.
            gone()
            SplitContainerComponent(this).apply {
                setVerticalAlignment(1)
                setLeftComponent(engagementBoostText)
                ButtonModel().apply {
                    setThemeContext(liveBroadcast.parentSpace.theme)
                    setSize(0)
                    setIconRes(R.drawable.arrow_tip_forward_16)
                    setIconSize(16)
                    // Dismisses this screen first, then opens the billing upgrade page through
                    // WebUiNavigator.
                    setOnClickHandler {
                        onDismiss.run()
                        WebUiNavigator.inNetwork().settingsBillingUpgrade().show()
                    }
                    ButtonComponent(this).apply {
                        withHorizontalPaddingRes(R.dimen.pixel_8dp)
                        setStyle(253)
                        setRightComponent(this)
                    }
                }
                withHorizontalMarginsRes(R.dimen.pixel_16dp)
                addFooterComponent(this)
                engagementBoostContainer = this
            }
        }

        // Shown only by the usage error callback in onResume and hidden at every resume.
        DividerComponent.spaceDivider(R.dimen.pixel_36dp.dp).apply {
            addFooterComponent(this)
            footerSpacer = this
        }
    }

    /**
     * Runs each time the fragment resumes, so usage is fetched again and the footer is reset on
     * every return to the screen.
     */
    override fun onResume()
    {
        super.onResume()
        // Resets to the loading state before the request: the boost row and spacer are hidden and
        // the spinner is shown.
        engagementBoostContainer.model.gone()
        engagementBoostSpinner.model.show()
        footerSpacer.model.gone()

        LiveSpace.getUsage(
            this,
            { usage ->
                if (usage.isNotEmpty()) {
                    // remainingHours is formatted with toString(2) and passed along with
                    // maxAttendees. markDirty is called after setText to flag the model as
                    // changed.
                    engagementBoostText.model.apply {
                        setText(
                            getStringTemplate(
                                R.string.live_engagement_boosts_usage_template,
                                usage.remainingHours.toString(2),
                                usage.maxAttendees
                            )
                        )
                        markDirty()
                    }
                    engagementBoostContainer.model.show()
                }
                // The spinner is hidden whether or not usage was empty. With empty usage, the
                // boost row and the spacer both stay hidden, so neither is visible.
                engagementBoostSpinner.model.gone()
            },
            {
                // On failure, the boost row stays hidden and the spacer appears in its place.
                engagementBoostSpinner.model.gone()
                footerSpacer.model.show()
            }
        )
    }

    companion object
    {
        // Builds the fragment with its arguments. The keys here must match those in the lazy
        // getArgumentSafe calls, or the defaults are used without any error.
        @JvmStatic
        fun create(
            liveBroadcast: LiveBroadcast,
            onDismiss: MNAction,
            onSuccess: MNConsumer<LiveBroadcasterData> = MNConsumer { },
            onError: MNConsumer<CommandError> = MNConsumer { },
        ): ReadyToGoFragment
        {
            val fragment = ReadyToGoFragment()
            // A newly constructed fragment has no arguments, so a fresh Bundle is used; any
            // existing arguments would be kept and extended instead.
            val arguments = fragment.arguments ?: Bundle()
            val argumentMap: MutableMap<String, Any> = LinkedHashMap()
            argumentMap["live_broadcast"] = liveBroadcast
            argumentMap["dismiss"] = onDismiss
            argumentMap["success"] = onSuccess
            argumentMap["error"] = onError
            for ((key, value) in argumentMap) {
                // Each value is cast to Serializable, so a liveBroadcast or callback that does not
                // implement it throws ClassCastException here.
                arguments.putSerializable(key, value as Serializable)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    // Keeps only letters and spaces of a device label
    private fun sanitizeDeviceLabel(label: String) =
        label.replace(Regex("[^A-Za-z ]"), String.empty())
}

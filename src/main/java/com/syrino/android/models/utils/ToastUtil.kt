/*
 * Shows short overlay toasts. The text, debug, neutral, success, warning and error helpers each
 * pass a style name to showStyle, which looks up the style's text and background colours and hands
 * off to showCustom. showCustom builds a ToastModel and shows it in a new ComponentOverlay for a
 * set time. Chat-message toasts take a separate path: the companion remembers the last chat
 * overlay, dismisses it before showing a new one, and tapping a chat toast closes it and opens
 * that conversation.
 */
package com.syrino.android.models.utils

import android.view.Gravity
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.component.generic.ChatToastModel
import com.syrino.android.models.component.generic.ToastModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.constants.ToastStyle
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNConsumer1
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.time.Duration
import com.syrino.android.views.component.generic.ChatToastComponent
import com.syrino.android.views.component.generic.ToastComponent
import com.syrino.android.views.fragments.chat.BaseConversationDetailFragment
import com.syrino.android.views.overlays.ComponentOverlay

import timber.log.Timber

class ToastUtil
{
    companion object
    {
        // This holds only the most recent chat toast. Overlays created by showCustom are never
        // stored here, so showChatToast and dismissAndOpenConversation cannot close them.
        private var currentOverlay: ComponentOverlay? = null

        // This is the shared default click action. It does nothing, so a toast without a handler
        // can still be tapped without any effect.
        private val noOpAction = MNAction { }

        @JvmStatic
        fun showDebug(text: String)
        {
            // Outside debug configs the text is dropped silently. The Int overload still resolves
            // its string resource before this check runs.
            if (Config.isDebug)
            {
                showStyle(text, "debug")
            }
        }

        @JvmStatic
        fun showDebug(textId: Int)
        {
            showDebug(textId.getStringTemplate())
        }

        @JvmStatic
        fun showDefault(text: String)
        {
            // This uses the same "neutral" style as showNeutral, so the two produce identical
            // toasts.
            showStyle(text, "neutral")
        }

        @JvmStatic
        fun showDefault(textId: Int)
        {
            showDefault(textId.getStringTemplate())
        }

        @JvmStatic
        fun showNeutral(text: String)
        {
            showStyle(text, "neutral")
        }

        @JvmStatic
        fun showNeutral(textId: Int)
        {
            showNeutral(textId.getStringTemplate())
        }

        @JvmStatic
        fun showSuccess(text: String)
        {
            showStyle(text, "success")
        }

        @JvmStatic
        fun showSuccess(textId: Int)
        {
            showSuccess(textId.getStringTemplate())
        }

        @JvmStatic
        fun showWarning(text: String)
        {
            showStyle(text, "warning")
        }

        @JvmStatic
        fun showWarning(textId: Int)
        {
            showWarning(textId.getStringTemplate())
        }

        @JvmStatic
        fun showError(text: String)
        {
            showStyle(text, "error")
        }

        @JvmStatic
        fun showError(textId: Int)
        {
            showError(textId.getStringTemplate())
        }

        @JvmStatic
        fun showError(error: CommandError)
        {
            // A null message becomes an empty string, which showCustom then rejects as blank, so
            // no toast appears.
            showError(error.message ?: "")
        }

        @JvmStatic
        @JvmOverloads
        fun showStyle(
            text: String,
            style: String,
            onClicked: MNAction = noOpAction,
            onLinkClicked: MNConsumer<String> = MNConsumer { MNCallback.safeInvoke(onClicked) },
            duration: Long = Duration.secondsToMilliseconds(AppConfig.linkToastTimeoutSeconds),
        )
        {
            val textColor = ToastStyle.getTextColor(style)
            val bgColor = ToastStyle.getBackgroundColor(style)
            showCustom(text, textColor, bgColor, onClicked, onLinkClicked, duration)
        }

        @JvmStatic
        @JvmOverloads
        fun showCustom(
            text: String,
            textColor: Int,
            bgColor: Int,
            onClicked: MNAction = noOpAction,
            onLinkClicked: MNConsumer<String> = MNConsumer { MNCallback.safeInvoke(onClicked) },
            duration: Long = Duration.secondsToMilliseconds(AppConfig.linkToastTimeoutSeconds),
            )
        {
            // Text that is empty or only whitespace shows nothing. This is the single blank guard
            // shared by every show helper.
            if (text.isBlank()) return

            val model = ToastModel().apply {
                this.text = text
                this.textColor = textColor
                backgroundColor = bgColor
                onClickHandler = { MNCallback.safeInvoke(onClicked) }
                // The model's link callback takes two arguments. The first is ignored, and only
                // the link string reaches the caller's consumer, through MNCallback.safeInvoke
                // like the click handler.
                this.onLinkClicked = MNConsumer1 { _, link -> MNCallback.safeInvoke(onLinkClicked, link) }
            }

            ComponentOverlay(ToastComponent(model)).show(duration)
        }

        @JvmStatic
        fun showChatToast(conversation: Conversation)
        {
            // A blank message only logs a warning, and any chat toast already on screen is left as
            // it is.
            if (conversation.latestMessageToastText.isBlank())
            {
                Timber.w("New blank chat message received -- message squelched.")
                return
            }

            // The previous chat toast is closed before it is replaced, so only one tracked chat
            // toast is on screen at a time.
            currentOverlay?.dismiss()

            val model = ChatToastModel().apply {
                this.conversation = conversation
                onClickHandler = { dismissAndOpenConversation(conversation) }
            }

            currentOverlay = ComponentOverlay(ChatToastComponent(model)).apply {
                // Chat toasts are pinned to the bottom edge and stretch to full width, unlike
                // plain toasts, which keep the overlay's default placement.
                gravity = Gravity.BOTTOM or Gravity.FILL_HORIZONTAL
                show(Duration.secondsToMilliseconds(AppConfig.linkToastTimeoutSeconds))
            }
        }

        private fun dismissAndOpenConversation(conversation: Conversation)
        {
            // Because a new chat toast always dismisses the previous one, the overlay dismissed
            // here is normally the toast that was tapped. The conversation screen is launched only
            // after the toast is gone.
            currentOverlay?.dismiss()
            BaseConversationDetailFragment.launch(conversation)
        }
    }
}

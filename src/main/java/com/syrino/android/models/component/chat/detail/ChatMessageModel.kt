/*
 * Holds the message a chat row shows and the handler its link taps go to; signalLinkClicked
 * forwards the url through MNCallback.safeInvoke.
 */
package com.syrino.android.models.component.chat.detail

import com.syrino.android.models.json.data.chat.ChatMessageData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * One chat message (text, emoji, image or video, link or file component by its type). Taps on
 * links inside a text message are reported with their url.
 */
class ChatMessageModel : ChatComponentModel()
{
    var message: ChatMessageData = ChatMessageData()

    private var onLinkClickedHandler: MNConsumer<String>? = null

    fun setOnLinkClickedHandler(handler: MNConsumer<String>?): ChatMessageModel
    {
        onLinkClickedHandler = handler
        return this
    }

    fun signalLinkClicked(url: String)
    {
        MNCallback.safeInvoke(onLinkClickedHandler, url)
    }

    override fun copy(source: ChatComponentModel)
    {
        // Only the message data is copied, and only from another ChatMessageModel; the link
        // handler stays the one set on this model.
        super.copy(source)
        (source as? ChatMessageModel)?.let { message = it.message }
    }
}

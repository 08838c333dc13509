package com.syrino.android.models.component.chat.detail

import com.syrino.android.models.component.BaseComponentModel

/**
 * Base of the rows of a conversation (separators, attributions and messages) built by the
 * ChatSequencer. The rows built by the sequencer carry the data; the models of the components
 * showing them carry how they show (shadow, timestamps, handlers), so copy takes only the data.
 */
abstract class ChatComponentModel : BaseComponentModel<ChatComponentModel>()
{
    /**
     * Draws text and avatars with a shadow, for chats shown over an image or video.
     */
    var hasShadow: Boolean = false
}

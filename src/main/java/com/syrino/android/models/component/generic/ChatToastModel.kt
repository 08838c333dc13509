/*
 * Carries the conversation and colours for a chat toast, defaulting to an empty conversation,
 * white text and a grey background.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.ColorInt
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.models.utils.MNColor

class ChatToastModel: BaseComponentModel<ChatToastModel>()
{
    var conversation: Conversation = Conversation.empty()
    @ColorInt var textColor : Int = MNColor.white
    @ColorInt var backgroundColor : Int = MNColor.grey_3

    /**
     * Base state is copied first, then the three toast fields; the conversation reference is
     * shared with the source, not duplicated.
     */
    override fun copy(source: ChatToastModel)
    {
        super.copy(source)
        this.conversation = source.conversation
        this.textColor = source.textColor
        this.backgroundColor = source.backgroundColor
    }
}

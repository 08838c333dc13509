/*
 * Lists the allowed string values for a chat message's type as a source-only annotation, so lint
 * flags any String parameter marked with it that gets another value.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    ChatMessageType.TEXT,
    ChatMessageType.EMOJI,
    ChatMessageType.IMAGE,
    ChatMessageType.FILE,
    ChatMessageType.VIDEO,
    ChatMessageType.LINK
)
annotation class ChatMessageType {
    companion object {
        const val TEXT = "text"
        const val EMOJI = "emoji"
        const val IMAGE = "image"
        const val FILE = "file"
        const val VIDEO = "video"
        const val LINK = "link"
    }
}

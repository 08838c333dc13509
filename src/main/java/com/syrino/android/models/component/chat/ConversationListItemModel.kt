/*
 * Holds the conversation one list row shows. It starts as Conversation.empty(), so the row has a
 * value before its first bind.
 */
package com.syrino.android.models.component.chat

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.chat.Conversation

/**
 * One row of the conversation list (ConversationListItemComponent). The list replaces the click
 * handler on every bind.
 */
class ConversationListItemModel : BaseComponentModel<ConversationListItemModel>()
{
    var conversation: Conversation = Conversation.empty()
}

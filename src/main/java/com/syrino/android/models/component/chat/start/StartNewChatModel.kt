package com.syrino.android.models.component.chat.start

import com.syrino.android.models.component.BaseComponentModel

/**
 * The "start a new chat" row under the conversation list (StartNewChatComponent); only its
 * visibility and click handler change.
 */
class StartNewChatModel : BaseComponentModel<StartNewChatModel>()

package com.syrino.android.models.component.chat.start

import com.syrino.android.models.component.BaseComponentModel

/**
 * The line between the picked members and the member list of the start-chat screen
 * (ChatStartSeparatorComponent); only its visibility changes.
 */
class ChatStartSeparatorModel : BaseComponentModel<ChatStartSeparatorModel>()

/*
 * Creates network conversation detail popups. The Conversation passed to create is the only state
 * the subclass adds to BaseConversationDetailFragment.
 */
package com.syrino.android.views.fragments.chat

import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.navigation.SingleInstanceNavigation

/**
 * A fragment that shows details of a chat between two or more users
 */
@PopupNavigation
@SingleInstanceNavigation
class NetworkConversationDetailFragment : BaseConversationDetailFragment() {

    companion object {
        @JvmStatic
        fun create(conversation: Conversation): NetworkConversationDetailFragment {
            // The fragment is returned with the conversation already stored as its "conversation"
            // argument.
            return NetworkConversationDetailFragment().apply {
                HackUtil.attachFragmentArg(this, "conversation", conversation)
            }
        }
    }
}

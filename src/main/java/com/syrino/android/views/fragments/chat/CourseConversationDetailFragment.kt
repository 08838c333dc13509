/*
 * Builds a course conversation detail popup for a given Conversation. All behaviour beyond
 * construction comes from BaseConversationDetailFragment.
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
class CourseConversationDetailFragment : BaseConversationDetailFragment() {

    companion object {
        @JvmStatic
        fun create(conversation: Conversation): CourseConversationDetailFragment {
            // The conversation is attached under the key "conversation" before the new instance is
            // returned.
            return CourseConversationDetailFragment().apply {
                HackUtil.attachFragmentArg(this, "conversation", conversation)
            }
        }
    }

}

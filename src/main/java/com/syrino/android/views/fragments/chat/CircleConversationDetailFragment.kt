/*
 * Defines a conversation-detail fragment that takes all its behaviour from
 * BaseConversationDetailFragment and adds only a factory that attaches a Conversation.
 */
package com.syrino.android.views.fragments.chat

import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.navigation.SingleInstanceNavigation
import kotlin.jvm.JvmStatic

@SingleInstanceNavigation
@PopupNavigation
class CircleConversationDetailFragment : BaseConversationDetailFragment() {
  companion object {
    @JvmStatic fun create(conversation: Conversation): CircleConversationDetailFragment
    {
      // The conversation is stored under the key "conversation", so code reading it back must use
      // that exact string.
      return CircleConversationDetailFragment()
          .apply { HackUtil.attachFragmentArg(this, "conversation", conversation) }
    }
  }
}

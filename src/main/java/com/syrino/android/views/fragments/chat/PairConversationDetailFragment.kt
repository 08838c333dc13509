/*
 * Opens pair conversation detail popups only after the conversation's members pass a check.
 * beginCreate sends the conversation through runAfterBlockCheck, which confirms at once for a
 * single-user conversation and otherwise defers to confirmBlockedMembers. Only when that check
 * confirms is a new fragment, with the conversation attached, handed to the consumer. The launch
 * helpers turn Person or PersonThinData values into a conversation and show the result, while
 * launchForPartialConversation skips the check entirely.
 */
package com.syrino.android.views.fragments.chat

import com.syrino.android.R
import com.syrino.android.managers.app.AppSession
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.json.data.chat.ConversationData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.navigation.SingleInstanceNavigation

/**
 * A fragment that shows details of a chat between two or more users
 */
@PopupNavigation
@SingleInstanceNavigation
class PairConversationDetailFragment : BaseConversationDetailFragment() {

    companion object {
        @JvmStatic
        fun beginCreate(
            conversation: Conversation,
            onConfirmed: MNConsumer<PairConversationDetailFragment>
        ) {
            // The fragment is built inside the callback, so none is created if the user picks the
            // archive action in the blocked-members dialog.
            runAfterBlockCheck(conversation) {
                MNCallback.safeInvoke(
                    onConfirmed,
                    PairConversationDetailFragment().apply {
                        HackUtil.attachFragmentArg(this, "conversation", conversation)
                    }
                )
            }
        }

        @JvmStatic
        fun launchForMember(member: Person) {
            launchForMembers(arrayListOf(member))
        }

        @JvmStatic
        fun launchForMembers(members: List<Person>) {
            // Here the consumer is show; when the dialog appears, showing happens only after the
            // user picks continue.
            beginCreate(Conversation.beginWithMembers(members)) { it.show() }
        }

        fun launchForPartialConversation(partialConversationData: ConversationData) {
            // This path has no block check; the partial conversation goes straight to the base
            // class factory and is shown at once.
            BaseConversationDetailFragment.beginCreate(Conversation.beginWithPartialConversation(partialConversationData)).show()
        }

        @JvmStatic
        fun launchForMember(member: PersonThinData) {
            launchForMember(Person.create(member))
        }

        private fun runAfterBlockCheck(
            conversation: Conversation,
            onConfirmed: MNAction
        ) {
            // A single-user conversation is confirmed synchronously, without looking at blocked
            // members.
            if (conversation.isSingleUser) {
                onConfirmed.run()
            } else {
                confirmBlockedMembers(conversation, onConfirmed)
            }
        }

        private fun confirmBlockedMembers(
            conversation: Conversation,
            onConfirmed: MNAction
        ) {
            if (conversation.hasBlockedMembers) {
                // The network's muting feature decides both the archive button label and whether a
                // mute follows archiving.
                val showMute = AppSession.currentNetwork.isFeatureEnabled(NetworkFeature.CONVERSATION_MUTING)
                SmallDialog.SmallDialogBuilder()
                    .withTitle(R.string.chat_with_blocked_members_text)
                    .withSubtitle(R.string.chat_with_blocked_members_title)
                    .withGutters(
                        ActionWithTitle(if (showMute) R.string.mute_archive_button_title else R.string.archive_button_title) {
                            val currentFragment = FragmentNavigator.getCurrentFragment()
                            // Mute is requested only inside the archive callback, so it runs after
                            // archiving; each step looks up the current fragment when it runs.
                            conversation.archive(currentFragment) {
                                if (showMute) {
                                    val currentFragment2 = FragmentNavigator.getCurrentFragment()
                                    conversation.mute(currentFragment2)
                                }
                            }
                        },
                        ActionWithTitle(R.string.continue_text) { MNCallback.safeInvoke(onConfirmed) }
                    )
                    .show()
            } else {
                // With no blocked members the action runs immediately, through safeInvoke like the
                // continue button.
                MNCallback.safeInvoke(onConfirmed)
            }
        }
    }
}

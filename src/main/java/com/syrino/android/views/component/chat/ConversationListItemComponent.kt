/*
 * Renders one conversation as a row in a chat list, using the component_chat_list_item layout and
 * the data in ConversationListItemModel. The layout hooks paint the row background white, choose
 * the title weight from the unread state and give the unread badge a fixed style. onPopulateView
 * then chooses between a single avatar and a stacked avatar based on the avatar URLs, and sets the
 * mini avatar, presence monitoring, texts, unread badge and muted dimming. The view binding is
 * created lazily from rootView, so it needs rootView to exist the first time a hook reads it.
 */
package com.syrino.android.views.component.chat

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentChatListItemBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.hasMultipleItems
import com.syrino.android.extensions.toRelativeShortPastTime
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.chat.ConversationListItemModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent

class ConversationListItemComponent(model: ConversationListItemModel) :
    BaseComponent<ConversationListItemComponent, ConversationListItemModel>(model) {

    /**
     * Bound on first access and reused after that, so each hook works on the same binding
     * instance.
     */
    private val binding: ComponentChatListItemBinding by lazy { ComponentChatListItemBinding.bind(rootView) }

    override fun onInitializeLayout(view: View) {
        ColorPainter.paintColor(view.background, MNColor.white)
    }

    override fun onRenderLayout() {
        with(binding) {
            titleText.apply {
                // Unread conversations get a bold title and read ones get the regular weight.
                if (model.conversation.isUnread) setTextAppearance(R.style.TextStyle3_White_Bold)
                else setTextAppearance(R.style.TextStyle3_White_Regular)
            }
            indicatorBadge.setSize(1)
            indicatorBadge.setColorStyle(6)
            indicatorBadge.setLayoutColor(getColor(R.color.grey_1))
        }
    }

    override fun onPopulateView() {
        val conversation = model.conversation
        with(binding) {
            when {
                // After this when block exactly one of avatarImage and stackedAvatarImage is
                // visible. An empty URL list shows the greyed default avatar drawable.
                conversation.avatarUrls.isEmpty() -> {
                    avatarImage.apply {
                        setBackgroundResource(R.drawable.greyed_default_avatar)
                        visible()
                    }
                    stackedAvatarImage.gone()
                }
                conversation.avatarUrls.hasMultipleItems() -> {
                    stackedAvatarImage.apply {
                        setAvatarUrls(conversation.avatarUrls, 2)
                        setSpacing(0)
                        setLayout(2)
                        setSize(R.dimen.pixel_64dp)
                        visible()
                    }
                    avatarImage.gone()
                }
                else -> {
                    avatarImage.apply {
                        // The empty case is caught by the first branch, so first() here always has
                        // at least one URL to return.
                        setAvatarUrl(conversation.avatarUrls.first())
                        visible()
                    }
                    stackedAvatarImage.gone()
                }
            }

            // The last sender's mini avatar appears only if all three conditions hold: a last
            // message exists, its sender has a non-blank avatar URL, and the conversation is
            // multi-user. Otherwise it is cleared, so a mini avatar set earlier on this view does
            // not stay.
            if (conversation.hasLastMessage && conversation.lastMessage.user.avatarUrl.isNotBlank() && conversation.isMultiUser) {
                avatarImage.setMiniAvatarUrl(conversation.lastMessage.user.avatarUrl)
            } else {
                avatarImage.clearMiniAvatar()
            }

            if (conversation.isSingleUser) {
                // If pairedMember is null, nothing is registered and nothing is unregistered, so
                // any earlier registration on this view remains.
                conversation.pairedMember?.let { avatarImage.registerPresenceMonitoring(it.id) }
            } else {
                avatarImage.unregisterPresenceMonitoring()
            }

            titleText.apply {
                // The title is hidden when blank, but the text is still assigned either way.
                visible(conversation.title.isNotBlank())
                text = conversation.title
            }
            contentText.text = conversation.getPreviewText()
            timestampText.text = conversation.lastMessageAt.toRelativeShortPastTime()
            indicatorBadge.apply {
                // The count is set even when the badge is hidden for a read conversation.
                visible(conversation.isUnread)
                setCount(conversation.unreadCount)
            }
            muteIcon.visible(conversation.isMuted)
            // Both states set alpha explicitly: a muted conversation dims the avatars and the
            // badge to 0.4, and an unmuted one sets them back to 1.0.
            val mutedAlpha = if (conversation.isMuted) 0.4f else 1.0f
            avatarImage.alpha = mutedAlpha
            stackedAvatarImage.alpha = mutedAlpha
            indicatorBadge.alpha = mutedAlpha
        }
    }

    override fun getLayoutResource(): Int = R.layout.component_chat_list_item
}

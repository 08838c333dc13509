/*
 * Shows an emoji chat message as HTML text and lets a long press copy it. The binding is created
 * lazily over rootView. onRenderLayout attaches the copy handler, and onPopulateView pushes the
 * message's htmlText and the model's shadow flag into the text view.
 */
package com.syrino.android.views.component.chat.detail.message

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentChatTextBinding
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.chat.detail.ChatMessageModel
import com.syrino.android.views.component.BaseComponent

class ChatEmojiComponent(
    model: ChatMessageModel
) : BaseComponent<ChatEmojiComponent, ChatMessageModel>(model) {

    /**
     * Built on first access, so rootView must already exist when a hook first reads binding.
     */
    private val binding: ComponentChatTextBinding by lazy {
        ComponentChatTextBinding.bind(rootView)
    }

    override fun getLayoutResource(): Int = R.layout.component_chat_emoji

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout() {
        binding.messageText.setOnLongClickListener {
            AppUtil.setClipboardText(binding.messageText.text.toString(), showToast = true)
            // Returning true consumes the long click, so no other long-press handling runs.
            true
        }
    }

    override fun onPopulateView() {
        binding.messageText.apply {
            setTextAsHtml(model.message.htmlText)
            toggleTextShadow(model.hasShadow)
        }
    }
}

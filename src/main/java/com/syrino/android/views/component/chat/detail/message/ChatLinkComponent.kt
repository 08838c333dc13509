/*
 * Shows a chat message that is a bare link. The link string itself is the visible text, and
 * tapping it opens that link in a browser. The shadow flag from the model controls the text
 * shadow.
 */
package com.syrino.android.views.component.chat.detail.message

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentChatLinkBinding
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.chat.detail.ChatMessageModel
import com.syrino.android.views.component.BaseComponent

class ChatLinkComponent(
    model: ChatMessageModel
) : BaseComponent<ChatLinkComponent, ChatMessageModel>(model) {

    private val binding: ComponentChatLinkBinding by lazy {
        ComponentChatLinkBinding.bind(rootView)
    }

    override fun getLayoutResource(): Int = R.layout.component_chat_link

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout() {
        // The listener reads model.message.link when tapped rather than copying it at render time.
        binding.messageLink.setOnClickListener {
            AppUtil.launchBrowser(model.message.link)
        }
    }

    override fun onPopulateView() {
        binding.messageLink.apply{
            text = model.message.link
            toggleTextShadow(model.hasShadow)
        }
    }
}

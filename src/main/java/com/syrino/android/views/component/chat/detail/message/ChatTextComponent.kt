/*
 * Shows a plain chat message as HTML text, copies its displayed text on long press, and forwards
 * taps on embedded links to the model. The binding is attached lazily to rootView. onRenderLayout
 * installs the copy handler, and onPopulateView sets the text, the shadow and the link callback.
 */
package com.syrino.android.views.component.chat.detail.message

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentChatTextBinding
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.chat.detail.ChatMessageModel
import com.syrino.android.views.component.BaseComponent

class ChatTextComponent(
    model: ChatMessageModel
) : BaseComponent<ChatTextComponent, ChatMessageModel>(model) {

    private val binding: ComponentChatTextBinding by lazy {
        ComponentChatTextBinding.bind(rootView)
    }

    override fun getLayoutResource(): Int = R.layout.component_chat_text

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout() {
        binding.messageText.setOnLongClickListener {
            // Copies the view's current text as a plain string and returns true to consume the
            // long click.
            AppUtil.setClipboardText(binding.messageText.text.toString(), showToast = true)
            true
        }
    }

    override fun onPopulateView() {
        binding.messageText.apply {
            setTextAsHtml(model.message.htmlText)
            toggleTextShadow(model.hasShadow)
            // Each tapped url goes to signalLinkClicked, and the first listener argument is
            // ignored.
            setOnLinkClickedListener { _, url -> model.signalLinkClicked(url) }
        }
    }
}

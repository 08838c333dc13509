/*
 * Displays a typing indicator row whose one text view shows the string from the model's
 * buildIndicatorText. No layout setup is needed, so the initialize and render hooks are empty.
 */
package com.syrino.android.views.component.chat.detail

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentChatTypingBinding
import com.syrino.android.models.component.chat.detail.ChatTypingModel
import com.syrino.android.views.component.BaseComponent

class ChatTypingComponent(model: ChatTypingModel) :
    BaseComponent<ChatTypingComponent, ChatTypingModel>(model) {

    private val binding: ComponentChatTypingBinding by lazy { ComponentChatTypingBinding.bind(rootView) }

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout() {}

    override fun onPopulateView() {
        // The text is read from the model each time the view is populated, so the component keeps
        // no typing state of its own.
        binding.indicatorText.text = model.buildIndicatorText()
    }

    override fun getLayoutResource(): Int = R.layout.component_chat_typing
}

/*
 * Draws a date separator between chat entries as a single timestamp label. The label is formatted
 * as a medium smart date, gets an optional text shadow, and is visible only when hasTimestamp is
 * true. Both layout hooks are empty, so all the work happens in onPopulateView.
 */
package com.syrino.android.views.component.chat.detail

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentChatSeparatorBinding
import com.syrino.android.extensions.toSmartDateMedium
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.chat.detail.ChatSeparatorModel
import com.syrino.android.views.component.BaseComponent

class ChatSeparatorComponent(model: ChatSeparatorModel) : BaseComponent<ChatSeparatorComponent, ChatSeparatorModel>(model) {

    private val binding: ComponentChatSeparatorBinding by lazy { ComponentChatSeparatorBinding.bind(rootView) }

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout() {}

    override fun onPopulateView() {
        binding.timestamp.apply {
            text = model.timestamp.toSmartDateMedium()
            toggleTextShadow(model.hasShadow)
            // The text and shadow are applied before this line, so a hidden label still holds
            // current values.
            visible(model.hasTimestamp)
        }
    }

    override fun getLayoutResource(): Int = R.layout.component_chat_separator
}

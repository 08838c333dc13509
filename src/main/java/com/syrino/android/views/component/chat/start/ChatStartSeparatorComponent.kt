/*
 * Draws a separator whose colour is fixed, so the colour is set once when the layout is bound and
 * the render and populate steps have nothing to do.
 */
package com.syrino.android.views.component.chat.start

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentChatStartSeparatorBinding
import com.syrino.android.models.component.chat.start.ChatStartSeparatorModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.BaseComponent

/**
 * Thin line between the picked members and the member list of the start-chat screen.
 */
class ChatStartSeparatorComponent(model: ChatStartSeparatorModel) : BaseComponent<ChatStartSeparatorComponent, ChatStartSeparatorModel>(model)
{
    override fun getLayoutResource(): Int = R.layout.component_chat_start_separator

    override fun onInitializeLayout(view: View)
    {
        // The binding is not kept, because nothing touches the view after this.
        ComponentChatStartSeparatorBinding.bind(view).separator.setBackgroundColor(MNColor.grey_7)
    }

    override fun onRenderLayout() {}

    override fun onPopulateView() {}
}

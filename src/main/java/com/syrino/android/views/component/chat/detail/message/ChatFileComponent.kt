/*
 * Shows a chat attachment as a file prompt whose click downloads the message link. All setup
 * happens in onPopulateView. The prompt gets the file name, a default click handler built from a
 * download asset for the link, an icon colour, and raised elevation when the model asks for a
 * shadow.
 */
package com.syrino.android.views.component.chat.detail.message

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentChatFileBinding
import com.syrino.android.models.component.chat.detail.ChatMessageModel
import com.syrino.android.models.json.data.AssetData
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper

class ChatFileComponent(
    model: ChatMessageModel
) : BaseComponent<ChatFileComponent, ChatMessageModel>(model) {

    private val binding: ComponentChatFileBinding by lazy {
        ComponentChatFileBinding.bind(rootView)
    }

    override fun getLayoutResource(): Int = R.layout.component_chat_file

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout() {}

    override fun onPopulateView() {
        binding.filePrompt.apply {
            setFileName(model.message.fileName)
            // The click target is rebuilt from the model's link each time the view is populated.
            setDefaultClickListener(AssetData.createForDownload(model.message.link))
            setIconColor()
            // hasShadow switches elevation on or off, using the shared low elevation value
            // converted to Float.
            ViewHelper.toggleElevation(model.hasShadow, ViewHelper.LOW_ELEVATION.toFloat(), binding.filePrompt)
        }
    }
}

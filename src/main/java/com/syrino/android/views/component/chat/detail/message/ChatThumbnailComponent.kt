/*
 * Shows a thumbnail for a linked media message and opens its target when tapped.
 * onInitializeLayout installs the tap handler, onRenderLayout rounds the corners, and
 * onPopulateView loads the thumbnail, shows a play icon for videos and applies elevation. The
 * message type string decides both the icon and what a tap does.
 */
package com.syrino.android.views.component.chat.detail.message

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentChatThumbnailBinding
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.chat.detail.ChatMessageModel
import com.syrino.android.models.data.CornerRadius
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.dialogs.ViewImageDialog
import com.syrino.android.views.utils.ViewHelper

class ChatThumbnailComponent(
    model: ChatMessageModel
) : BaseComponent<ChatThumbnailComponent, ChatMessageModel>(model) {

    private val binding: ComponentChatThumbnailBinding by lazy {
        ComponentChatThumbnailBinding.bind(rootView)
    }

    override fun getLayoutResource(): Int = R.layout.component_chat_thumbnail

    override fun onInitializeLayout(view: View) {
        binding.messageThumbnail.setOnClickListener {
            // Only type "image" opens the in-app dialog with the full link. Every other type,
            // "video" included, launches the browser. For example, a video message shows the play
            // icon, and a tap opens the browser.
            if (model.message.type == "image") {
                val dialog = ViewImageDialog.createUsingUrl(model.message.link)
                dialog.show()
            } else {
                AppUtil.launchBrowser(model.message.link)
            }
        }
    }

    override fun onRenderLayout() {
        // All corners get one radius taken from the pixel_20dp dimension, whatever the model
        // holds.
        binding.messageThumbnail.setRounding(CornerRadius.singleDp(R.dimen.pixel_20dp))
    }

    override fun onPopulateView() {
        binding.messageThumbnail.apply {
            // The preview loads thumbnailUrl, while taps use link, so the two can point at
            // different resources.
            loadThumbnail(model.message.thumbnailUrl)
            togglePlayIcon(model.message.type == "video")
            // hasShadow switches the thumbnail's elevation on or off, using the shared low
            // elevation value.
            ViewHelper.toggleElevation(model.hasShadow, ViewHelper.LOW_ELEVATION.toFloat(), binding.messageThumbnail)
        }
    }
}

/*
 * Shows who posted a chat entry: the avatar, the full name and an optional time. onRenderLayout
 * connects the avatar, name and timestamp views to one click handler. That handler passes the
 * member's id to the optional callback on the model. onPopulateView fills these views and switches
 * the shadow and elevation on or off from hasShadow.
 */
package com.syrino.android.views.component.chat.detail

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentChatAttributionBinding
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.toStandardTime
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.chat.detail.ChatAttributionModel
import com.syrino.android.models.utils.MemberUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper

class ChatAttributionComponent(model: ChatAttributionModel) : BaseComponent<ChatAttributionComponent, ChatAttributionModel>(model) {

    private val binding: ComponentChatAttributionBinding by lazy { ComponentChatAttributionBinding.bind(rootView) }

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout() {
        // All three views share this handler, so a tap on any of them reports the same member id.
        ViewHelper.setOnClickToViews(::handleUserProfileClick,
                          binding.avatarImage, binding.nameText, binding.timestampText)
    }

    private fun handleUserProfileClick(view: View) {
        // When no callback is set, the safe call makes a tap do nothing.
        model.onUserProfileClickHandler?.accept(model.member.id)
    }

    override fun onPopulateView() {
        with(binding) {
            avatarImage.load(model.member.avatarUrl)
            ViewHelper.toggleElevation(model.hasShadow, ViewHelper.LOW_ELEVATION.toFloat(), avatarImage)

            nameText.text = MemberUtil.getFullName(model.member)
            nameText.toggleTextShadow(model.hasShadow)

            // The time is inserted into the centre-dot string template. The text is set even when
            // hasTimestamp later hides the view.
            timestampText.text = getStringTemplate(R.string.symbol_center_dot_template, model.timestamp.toStandardTime())
            timestampText.toggleTextShadow(model.hasShadow)
            timestampText.visible(model.hasTimestamp)
        }
    }

    override fun getLayoutResource(): Int = R.layout.component_chat_attribution
}

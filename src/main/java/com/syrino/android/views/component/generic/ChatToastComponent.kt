/*
 * Shows a compact conversation notice made of an avatar area and an HTML message line on a tinted
 * background. All the work happens in onRenderLayout. It chooses between a single avatar view and
 * a stacked avatar view based on the conversation's avatar URLs, then sets the text colour and
 * text, the horizontal margins and the background tint. The binding is created lazily from
 * rootView, so it can only be used once the view has been created.
 */
package com.syrino.android.views.component.generic

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentChatToastBinding
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.hasMultipleItems
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.ChatToastModel
import com.syrino.android.views.component.BaseComponent

class ChatToastComponent(model: ChatToastModel) : BaseComponent<ChatToastComponent, ChatToastModel>(model)
{
	private val binding: ComponentChatToastBinding by lazy {
		createBinding()
	}

	private fun createBinding(): ComponentChatToastBinding
	{
		return ComponentChatToastBinding.bind(rootView)
	}

	override fun getLayoutResource(): Int
	{
		return R.layout.component_chat_toast
	}

	override fun onInitializeLayout(view: View)
	{
	}

	override fun onRenderLayout()
	{
		val conversation = model.conversation
		when
		{
			// With no URLs, a placeholder background is shown in the single avatar view and the
			// stacked view is hidden.
			conversation.avatarUrls.isEmpty() ->
			{
				binding.toastAvatarImage.setBackgroundResource(R.drawable.greyed_default_avatar)
				binding.toastAvatarImage.visible()
				binding.toastStackedAvatarImage.gone()
			}
			conversation.avatarUrls.hasMultipleItems() ->
			{
				binding.toastStackedAvatarImage.run {
					setAvatarUrls(conversation.avatarUrls, 4)
					setMaxItemCount(3)
					// Passes the member count minus one, so a conversation with 5 members passes
					// 4.
					setOriginalAvatarCount(conversation.memberCount - 1)
					setSpacing(1)
					setLayout(0)
					setSize(R.dimen.pixel_24dp)
					visible()
				}

				binding.toastAvatarImage.gone()
			}
			else ->
			{
				binding.toastAvatarImage.run {
					// Otherwise the single avatar view shows the first URL.
					setAvatarUrl(conversation.avatarUrls.first())
					visible()
				}
				binding.toastStackedAvatarImage.gone()
			}
		}

		binding.toastText.setTextColor(model.textColor)
		binding.toastText.setTextAsHtml(model.conversation.latestMessageToastText)

		// Sets 15dp margins on the left and right and resets the top and bottom margins to 0.
		rootView.setMargins(
			getDp(R.dimen.pixel_15dp),
			0,
			getDp(R.dimen.pixel_15dp),
			0
		)

		// Tints the background drawable the layout already provides instead of replacing it.
		rootView.background.paintColor(model.backgroundColor)
	}

	override fun onPopulateView()
	{
	}
}

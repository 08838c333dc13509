/*
 * Binds the list-item layout once, then fills it from the model on each populate. It sets the
 * avatar URL and the full name from MemberUtil. The check box is shown only in multi-select mode.
 * When shown, it is filled and tinted with the theme's button colour if the member is selected,
 * and outlined in grey if not.
 */
package com.syrino.android.views.component.chat.start

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentSelectableMemberListItemBinding
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.chat.start.ChatStartMemberModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.MemberUtil
import com.syrino.android.views.component.BaseComponent

/**
 * A member row of the start-chat picker: avatar and name, with a check box while several members
 * can be picked. A tap on the row goes to the model's click handler.
 */
class ChatStartMemberComponent(model: ChatStartMemberModel) : BaseComponent<ChatStartMemberComponent, ChatStartMemberModel>(model)
{
    /**
     * lateinit: set in onInitializeLayout, so onPopulateView must run after it.
     */
    private lateinit var binding: ComponentSelectableMemberListItemBinding

    override fun getLayoutResource(): Int = R.layout.component_selectable_member_list_item

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentSelectableMemberListItemBinding.bind(view)
        // The avatar size does not depend on the model, so it is set once when the layout is
        // bound.
        binding.avatarImage.setSize(40)
    }

    override fun onRenderLayout() {}

    override fun onPopulateView()
    {
        val member = model.memberData
        binding.avatarImage.setAvatarUrl(member.avatarUrl)
        binding.userNameTextview.text = MemberUtil.getFullName(member)

        // Visibility is set on every populate, so turning multi-select off hides the box; its icon
        // and tint are then left as they were.
        binding.checkboxIcon.visible(model.isMultiSelectEnabled)
        if (model.isMultiSelectEnabled)
        {
            binding.checkboxIcon.setImageResource(
                if (model.isSelected) R.drawable.checkbox_fill_selected_24 else R.drawable.checkbox_unselected_24)
            binding.checkboxIcon.setColorFilter(if (model.isSelected) model.getThemeContext().buttonColor else MNColor.grey_5)
        }
    }
}

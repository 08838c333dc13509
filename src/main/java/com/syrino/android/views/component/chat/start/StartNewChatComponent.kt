/*
 * The icon and label never change, so they are set once when the layout is bound. The colours
 * follow the theme and are applied at render time: the icon and the label share the link colour on
 * a white frame.
 */
package com.syrino.android.views.component.chat.start

import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentStartNewChatBinding
import com.syrino.android.extensions.paintColor
import com.syrino.android.models.component.chat.start.StartNewChatModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.component.BaseComponent

/**
 * Row at the end of the conversation list that starts a new chat; a tap goes to the model.
 */
class StartNewChatComponent(model: StartNewChatModel) : BaseComponent<StartNewChatComponent, StartNewChatModel>(model)
{
    /**
     * lateinit: set in onInitializeLayout, which must run before onRenderLayout.
     */
    private lateinit var binding: ComponentStartNewChatBinding

    override fun getLayoutResource(): Int = R.layout.component_start_new_chat

    override fun onInitializeLayout(view: View)
    {
        binding = ComponentStartNewChatBinding.bind(view)
        binding.addChatIcon.setImageResource(R.drawable.add_24)
        binding.titleText.text = StringUtil.getString(R.string.add_a_chat)
    }

    override fun onRenderLayout()
    {
        // Read from the theme on each render, so a theme change reaches the row the next time it
        // is rendered.
        val color = model.getThemeContext().linkColor
        binding.addChatIcon.paintColor(color)
        binding.titleText.setTextColor(color)
        binding.frame.setBackgroundColor(MNColor.white)
    }

    override fun onPopulateView() {}
}

/*
 * Lays out a bordered circular avatar before a StackedAvatarView and forwards every stack setting
 * straight to the stack. The leading avatar's diameter comes from the stack's size resource. That
 * size is applied once at construction and again in setSize, so the leading avatar always follows
 * the stack.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.DimenRes
import com.syrino.android.R
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.models.utils.MNColor

/**
 * A StackedAvatarView led by one separate avatar (for example a space's avatar before its
 * members'). The leading avatar stays hidden until one is loaded.
 */
class PrefixedStackedAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    private val leadingAvatar = AsyncCircularImageView(context)
    private val stackedAvatars = StackedAvatarView(context)

    init
    {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        leadingAvatar.borderWidth = R.dimen.pixel_2dp.dp
        leadingAvatar.borderColor = MNColor.white
        addView(leadingAvatar)
        addView(stackedAvatars)
        leadingAvatar.gone()
        applyLeadingSize()
    }

    fun loadLeadingAvatar(avatarUrl: String?)
    {
        // Null, empty and whitespace-only URLs hide the avatar without loading, so an image loaded
        // earlier stays in the hidden view.
        if (avatarUrl.isNullOrBlank())
        {
            leadingAvatar.gone()
            return
        }

        leadingAvatar.visible()
        leadingAvatar.load(avatarUrl)
    }

    fun setAvatars(avatars: List<AvatarItem>)
    {
        stackedAvatars.setAvatars(avatars)
    }

    fun setAvatarUrls(avatarUrls: List<String>)
    {
        stackedAvatars.setAvatarUrls(avatarUrls)
    }

    fun setMaxItemCount(maxItemCount: Int)
    {
        stackedAvatars.maxItemCount = maxItemCount
    }

    fun setOriginalAvatarCount(count: Int)
    {
        stackedAvatars.originalAvatarCount = count
    }

    fun setLayout(@StackedAvatarView.Layout layout: Int)
    {
        stackedAvatars.layout = layout
    }

    fun setSpacing(@StackedAvatarView.Spacing spacing: Int)
    {
        stackedAvatars.spacing = spacing
    }

    /**
     * One of the StackedAvatarView sizes (a dimension resource); the leading avatar takes it too.
     */
    fun setSize(@DimenRes size: Int)
    {
        stackedAvatars.size = size
        // Must follow the assignment above, since applyLeadingSize reads the size back from the
        // stack.
        applyLeadingSize()
    }

    /**
     * Counts only the stack; the leading avatar is not checked.
     */
    fun hasAvatars(): Boolean = stackedAvatars.hasAvatars()

    private fun applyLeadingSize()
    {
        // The stack's size is a dimension resource id, which the dp extension turns into pixels
        // like the other R.dimen values here.
        val diameter = stackedAvatars.size.dp
        // Fresh params are made each time, so the 4dp right margin is set again; assigning them
        // requests a new layout.
        leadingAvatar.layoutParams = LayoutParams(diameter, diameter).apply {
            rightMargin = R.dimen.pixel_4dp.dp
        }
    }
}

/*
 * Builds the pill in code around an inflated title and icon. It has a grey rounded background with
 * 20dp corners, 6dp elevation, 16dp side and 8dp vertical padding, white title text and a hidden
 * icon. setRightIcon shows and whitens the icon for a real resource id and hides it for 0. Click
 * listeners are wrapped in SingleClickListener.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.syrino.android.R
import com.syrino.android.databinding.StickyToastLayoutBinding
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.callbacks.SingleClickListener

/**
 * Rounded floating pill with a title and an optional icon on its right, kept over a screen's
 * content (for example "New activity" with a check to mark all as read).
 */
class StickyToastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
{
    /**
     * Inflated straight into this view, so this horizontal layout lays out the title and icon.
     */
    private val binding = StickyToastLayoutBinding.inflate(LayoutInflater.from(context), this)

    init
    {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = GradientDrawable().apply {
            cornerRadius = R.dimen.pixel_20dp.dp.toFloat()
            setColor(MNColor.grey_1)
        }
        elevation = R.dimen.pixel_6dp.dp.toFloat()
        setPadding(R.dimen.pixel_16dp.dp, R.dimen.pixel_8dp.dp, R.dimen.pixel_16dp.dp, R.dimen.pixel_8dp.dp)

        binding.titleTextView.setTextColor(MNColor.white)
        binding.rightIconImageView.gone()
    }

    fun setTitle(title: String?)
    {
        // Null shows as empty text.
        binding.titleTextView.text = title ?: ""
    }

    fun setRightIcon(@DrawableRes iconRes: Int)
    {
        if (iconRes == 0)
        {
            binding.rightIconImageView.gone()
            return
        }

        binding.rightIconImageView.visible()
        binding.rightIconImageView.setImageResource(iconRes)
        // Tinted on every set, so each new icon is white on the grey pill.
        binding.rightIconImageView.paintColor(MNColor.white)
    }

    override fun setOnClickListener(listener: OnClickListener?)
    {
        // Null passes through and clears the listener; any other listener is wrapped anew on each
        // call.
        super.setOnClickListener(if (listener == null) null else SingleClickListener(listener))
    }
}

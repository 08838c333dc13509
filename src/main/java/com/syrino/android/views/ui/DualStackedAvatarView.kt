/*
 * Places two fixed-size AsyncCircularImageView children in a FrameLayout, both left-aligned. A
 * left margin pushes the right one over so that it covers the left one by the overlap. Each setter
 * loads or hides its avatar through loadInto. setRightImageUrl also picks the right avatar's
 * margin from whether the left avatar is visible at that moment, so setLeftImageUrl is meant to be
 * called first.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.utils.MNColor

/**
 * Two round avatars overlapping side by side, the right one drawn over the left; a blank URL
 * hides its avatar.
 */
class DualStackedAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
{
    private val leftAvatar = AsyncCircularImageView(context)
    private val rightAvatar = AsyncCircularImageView(context)

    private val avatarSize = R.dimen.pixel_40dp.dp
    /**
     * With 40dp avatars and a 10dp overlap, the right avatar starts 30dp in, making the pair 70dp
     * wide.
     */
    private val overlap = R.dimen.pixel_10dp.dp

    init
    {
        // The white border outlines each avatar where the two overlap.
        listOf(leftAvatar, rightAvatar).forEach {
            it.borderWidth = R.dimen.pixel_2dp.dp
            it.borderColor = MNColor.white
        }
        addView(leftAvatar, LayoutParams(avatarSize, avatarSize, Gravity.CENTER_VERTICAL or Gravity.LEFT))
        // Added second, so the FrameLayout draws it above the left avatar.
        addView(rightAvatar, LayoutParams(avatarSize, avatarSize, Gravity.CENTER_VERTICAL or Gravity.LEFT).apply {
            leftMargin = avatarSize - overlap
        })
        // Both start hidden until a URL arrives.
        leftAvatar.gone()
        rightAvatar.gone()
    }

    fun setLeftImageUrl(url: String?)
    {
        loadInto(leftAvatar, url)
    }

    fun setRightImageUrl(url: String?)
    {
        loadInto(rightAvatar, url)
        // With only the right avatar it moves into the left slot, so no gap shows before it.
        (rightAvatar.layoutParams as LayoutParams).leftMargin =
            if (leftAvatar.visibility == VISIBLE) avatarSize - overlap else 0
        // The margin change takes effect on the next layout pass, which this requests.
        rightAvatar.requestLayout()
    }

    private fun loadInto(view: AsyncCircularImageView, url: String?)
    {
        if (url.isNullOrBlank())
        {
            // For a null, empty or whitespace-only URL, the old image is cleared as well as the
            // view hidden.
            view.setImageDrawable(null)
            view.gone()
        }
        else
        {
            view.visible()
            // Made visible before the load starts.
            view.load(url)
        }
    }
}

/*
 * Describes an avatar bar: avatars come from a pageable data source, flags choose full names, side
 * scroll arrows and a see-more entry, and the signal methods hand this model, plus the clicked
 * avatar where there is one, to the assigned listener through MNCallback.safeInvoke.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.ColorInt
import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.datacore.models.generic.EmptyIndexablePageableModel
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.shared.Avatar
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

class AvatarBarModel : BaseComponentModel<AvatarBarModel>()
{
    /**
     * Starts as an empty source rather than null; the out projection accepts a source of any
     * Avatar subtype.
     */
    var dataSource : IndexablePageableModel<out Avatar> = EmptyIndexablePageableModel()
    @ColorInt var backgroundColor = MNColor.transparent
    var onAvatarClickListener: MNBiConsumer<AvatarBarModel, Avatar>? = null
    var onSeeMoreClickListener: MNConsumer<AvatarBarModel>? = null
    var showFullName: Boolean = false
        set(value)
        {
            // Full names and scroll arrows exclude each other; writing false to the partner does
            // not call back here, since only a true value touches it.
            if (value)
            {
                showSideScrollArrows = false
            }
            field = value
        }

    var showSideScrollArrows: Boolean = false
        set(value)
        {
            if (value)
            {
                showFullName = false
            }
            field = value
        }

    var showSeeMore: Boolean = false

    fun signalAvatarClick(avatar: Avatar)
    {
        MNCallback.safeInvoke(onAvatarClickListener, this, avatar)
    }

    fun signalSeeMoreClick()
    {
        MNCallback.safeInvoke(onSeeMoreClickListener, this)
    }
}

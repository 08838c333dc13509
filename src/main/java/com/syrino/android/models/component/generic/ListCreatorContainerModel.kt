/*
 * Holds settings for a list creator container: an optional item cap, the text shown once the cap
 * is reached, and a callback run by signalNewButtonClicked.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNAction

class ListCreatorContainerModel : BaseComponentModel<ListCreatorContainerModel>()
{
    /**
     * Int.MIN_VALUE means no cap; hasMaxSize is true only for positive values, so 0 also counts as
     * none.
     */
    var maxSize = Int.MIN_VALUE
    var maxItemReachedText = R.string.error_max_item_count.getString()
    var onNewButtonClicked: MNAction? = null

    fun hasMaxSize(): Boolean = maxSize > 0

    fun signalNewButtonClicked()
    {
        onNewButtonClicked?.run()
    }
}

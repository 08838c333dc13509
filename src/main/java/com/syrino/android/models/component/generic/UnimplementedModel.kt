/*
 * Holds a message and whether dismissing is allowed. A dismiss click runs the optional callback.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.StringRes
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNAction

class UnimplementedModel : BaseComponentModel<UnimplementedModel>() {
    var message = ""

    var allowDismiss = true

    var onDismissClicked: MNAction? = null

    fun setMessage(@StringRes stringId: Int): UnimplementedModel {
        this.message = stringId.getStringTemplate()
        return this
    }

    fun signalDismissClick() {
        // Nothing happens when no callback is set.
        onDismissClicked?.run()
    }
}

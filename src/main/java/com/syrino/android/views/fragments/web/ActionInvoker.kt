/*
 * Wraps an MNAction as a plain () -> Unit so it can be passed wherever a no-argument Kotlin
 * function is expected.
 */
package com.syrino.android.views.fragments.web

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback

internal class ActionInvoker constructor(private val action: MNAction) : () -> Unit {

    // *********************************************************************************************
    // region: Base logic impl
    // *********************************************************************************************

    override fun invoke() {
        // Runs the action through MNCallback.safeInvoke rather than calling it directly.
        MNCallback.safeInvoke(action)
    }

    // endregion
}

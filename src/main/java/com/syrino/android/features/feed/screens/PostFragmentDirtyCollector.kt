/*
 * Each value the collected flow emits enables or disables the primary right action in the
 * PostFragment's title bar.
 */
package com.syrino.android.features.feed.screens

import kotlinx.coroutines.flow.FlowCollector

class PostFragmentDirtyCollector(val fragment: PostFragment) : FlowCollector<Any?> {
    /**
     * Values are cast to Boolean, so any non-Boolean emission throws ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        val enable = value as Boolean
        val title = fragment.titleComponent.model
        title.toggleRightItemEnabled(
            "ID:Primary_Right_Action",
            enable
        )
    }
}

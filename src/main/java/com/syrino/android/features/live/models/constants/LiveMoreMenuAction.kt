package com.syrino.android.features.live.models.constants

import androidx.annotation.IntDef

/**
 * Holds possible actions for the live menu.
 * There are only few possible states, so we just make this set.
 */
@IntDef(
    LiveMoreMenuAction.NOTHING,
    LiveMoreMenuAction.FLIP_CAMERA,
    LiveMoreMenuAction.FLASH_ENABLED,
    LiveMoreMenuAction.FLASH_DISABLED
)
@Retention(AnnotationRetention.SOURCE)
annotation class LiveMoreMenuAction {
    /**
     * FLASH_ENABLED and FLASH_DISABLED are separate actions, so the menu item carries the target
     * state rather than a toggle.
     */
    companion object {
        const val NOTHING = 0
        const val FLIP_CAMERA = 1
        const val FLASH_ENABLED = 2
        const val FLASH_DISABLED = 3
    }
}

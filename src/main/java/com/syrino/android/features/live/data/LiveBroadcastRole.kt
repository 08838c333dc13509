package com.syrino.android.features.live.data

import androidx.annotation.IntDef

/**
 * For every live stream there are at least 2 people related BROADCASTER and VIEWER.
 */
@IntDef(LiveBroadcastRole.BROADCASTER, LiveBroadcastRole.VIEWER)
@Retention(AnnotationRetention.SOURCE)
annotation class LiveBroadcastRole {
    /**
     * Plain ints checked by lint only; SOURCE retention means nothing is checked at runtime.
     */
    companion object {
        const val BROADCASTER = 1
        const val VIEWER = 2
    }
}

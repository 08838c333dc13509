package com.syrino.android.features.live.data

import androidx.annotation.IntDef

/**
 * Since default [androidx.databinding.BaseObservable.notifyChange] is too brutal
 * cos it doesn't specify which field has been changed and
 * [androidx.databinding.BaseObservable.notifyPropertyChanged] doesn't have an id
 * for specific field added automatically from [Bindable] field, we need to use our own
 * specific approach here which would NOT use
 * [androidx.databinding.BaseObservable.notifyChange].
 */
@IntDef(LiveBroadcastEvent.CAMERA_CHANGED)
@Retention(AnnotationRetention.SOURCE)
annotation class LiveBroadcastEvent {
    /**
     * Ids are picked by hand and must stay distinct from any other property id sent to the same
     * observers.
     */
    companion object {
        /**
         * Id passed to notifyPropertyChanged when selectedCamera is set.
         */
        const val CAMERA_CHANGED = 10
    }
}

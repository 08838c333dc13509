/*
 * Holds the settings and timings the loading component reads, with loadingMode marking the switch
 * from loading to loaded. The LoadingMode annotation limits loadingMode to its two constants for
 * lint checks, and it is kept only in source.
 */
package com.syrino.android.models.component.live

import androidx.annotation.IntDef
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNAction

/**
 * The loading screen of a live stream (LiveBroadcastLoadingComponent): it cycles through
 * messagesList while loading; once the mode turns to LOADED it shows endMessage, counts down
 * countDownSeconds and then runs onLoadingFinishes.
 */
class LiveBroadcastLoadingModel : BaseComponentModel<LiveBroadcastLoadingModel>()
{
    @IntDef(LoadingMode.LOADING, LoadingMode.LOADED)
    @Retention(AnnotationRetention.SOURCE)
    annotation class LoadingMode
    {
        companion object
        {
            const val LOADING = 0
            const val LOADED = 1
        }
    }

    @LoadingMode
    var loadingMode: Int = LoadingMode.LOADING

    /**
     * The messages shown one after another while loading.
     */
    var messagesList: List<String> = listOf()

    /**
     * Milliseconds each loading message stays before the next one.
     */
    var messageFrequencyMillis: Long = 2000L

    /**
     * Shown once loading has finished, before the count down; none when empty.
     */
    var endMessage: String = ""

    /**
     * Milliseconds the end message stays before the count down starts.
     */
    var endMessageMillis: Long = 1000L

    var countDownSeconds: Int = 3

    var onLoadingFinishes: MNAction? = null
}

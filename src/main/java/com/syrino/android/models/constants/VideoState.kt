/*
 * Int codes for video playback states, checked through @IntDef.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@IntDef(
  VideoState.INITIALIZE,
  VideoState.ERROR,

  VideoState.PLAY,
  VideoState.PLAYING,
  VideoState.PAUSED,
  VideoState.STOP,
  VideoState.ENDED,

  VideoState.FAILED
)
annotation class VideoState
{
  companion object
  {
    const val INITIALIZE = 0

    // BEGIN SUCCESS
    const val PLAY = 10
    // These values are chained, giving PLAYING 11, PAUSED 12 and STOP 13. Changing PLAY or
    // inserting a state here shifts every value after it.
    const val PLAYING = PLAY + 1
    const val PAUSED = PLAYING + 1
    const val STOP = PAUSED + 1
    const val ENDED = 20
    // END SUCCESS

    const val ERROR = 100

    const val FAILED = 900
  }
}

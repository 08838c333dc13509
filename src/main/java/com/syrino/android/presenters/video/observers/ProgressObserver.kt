/*
 * Sends the playhead and the percentage watched to the server on selected status updates and
 * discards the response. The updates chosen are a fixed interval of playhead values plus two
 * listed states.
 */
package com.syrino.android.presenters.video.observers

import com.syrino.android.extensions.isEqualAny
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.VideoStatus
import com.syrino.android.models.json.data.VideoProgressData
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.VideoObserver
import java.io.Serializable
import timber.log.Timber

class ProgressObserver(source: VideoSource) : VideoObserver(source), Serializable {
  /**
   * The frequency is read from AppConfig once, at construction, and is serialized with the
   * observer.
   */
  private val updateFrequency: Int = AppConfig.videoProgressFrequency

  override fun update(
    handler: SubscriptionHandler, status: VideoStatus
  ) {
    if (shouldRecordProgress(status)) {
      val percentWatched = status.percentWatched
      Timber.d("Updating Video Progress to Server ($percentWatched Watched)")

      NetworkPresenter.recordVideoProgress(null, source.postId, source.videoTrackingId,
        status.playhead, percentWatched,
        { progressData -> onProgressRecorded(progressData) },
        { error -> onRecordProgressError(error) }
      )
    }
  }

  private fun shouldRecordProgress(status: VideoStatus): Boolean {

    // Because && binds tighter than ||, the interval test is grouped on its own. With a frequency
    // of 10, playhead 30 records and playhead 31 does not, unless the state is 12 or 20. A
    // frequency of 0 or less turns off periodic recording and keeps the modulo from dividing by
    // zero.
    return status.isDurationKnown
      && !status.state.isEqualAny(0, 100, 900)
      && (status.state.isEqualAny(12, 20)
        || updateFrequency > 0 && status.playhead % updateFrequency == 0)
  }

  // Failures are ignored
  private fun onRecordProgressError(error: CommandError) {
  }

  private fun onProgressRecorded(progressData: VideoProgressData) {
  }
}

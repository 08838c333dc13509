/*
 * Marks a course lesson as completed on the server once the viewer has watched enough, and flags
 * the VideoStatus as complete only after the server call succeeds.
 */
package com.syrino.android.presenters.video.observers

import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.VideoStatus
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.VideoObserver
import java.io.Serializable
import timber.log.Timber

class CourseObserver(source: VideoSource) : VideoObserver(source), Serializable {
  override fun update(handler: SubscriptionHandler, status: VideoStatus) {

    if (shouldMarkComplete(status)) {
      Timber.d("Marking Course ${source.courseId} Lesson ${source.postId} as Complete.")

      // markStatusComplete runs only in the success callback. If the call fails, status.isComplete
      // stays false, so a later update that still meets the conditions sends the request again.
      CourseHelper.markProgress(null, source.courseId, source.postId, "completed",
        { markStatusComplete(status) },
        { onMarkCompleteError(it) }
      )
    }
  }

  private fun markStatusComplete(status: VideoStatus) {
    status.markComplete()
  }

  private fun shouldMarkComplete(status: VideoStatus): Boolean {

    // Worked case: with a threshold of 90, percentWatched at 92, a known duration, a state outside
    // 0, 100 and 900, and no completion yet, the result is true. The !isComplete check stops
    // repeat requests after a success.
    return status.isDurationKnown
      && !status.state.isEqualAny(0, 100, 900)
      && source.completionTrigger
      && !status.isComplete
      && status.percentWatched >= source.completionTriggerThreshold
  }

  // Failures are ignored
  private fun onMarkCompleteError(error: CommandError) {
  }
}

/*
 * Base for serializable callbacks that travel with the media intent and receive each VideoStatus
 * together with a SubscriptionHandler.
 */
package com.syrino.android.presenters.video

import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.VideoStatus
import com.syrino.android.presenters.utils.SubscriptionHandler
import java.io.Serializable

abstract class VideoObserver(protected val source: VideoSource) : Serializable {
  abstract fun update(handler: SubscriptionHandler, status: VideoStatus)
}

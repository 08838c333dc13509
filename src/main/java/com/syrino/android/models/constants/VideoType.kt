/*
 * Type strings for video sources, checked by lint through @StringDef. Most take a video/ MIME-like
 * form, and UNSUPPORTED is the only value outside that form.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@StringDef(
  VideoType.MP4,
  VideoType.YOUTUBE,
  VideoType.MIGHTY,
  VideoType.HLS,
  VideoType.DASH,
  VideoType.WEBM,
  VideoType.UNSUPPORTED
)
annotation class VideoType
{
  companion object
  {
    const val MP4 = "video/mp4"
    const val YOUTUBE = "video/youtube"
    const val MIGHTY = "video/mighty"
    const val HLS = "video/hls"
    const val DASH = "video/dash"
    const val WEBM = "video/webm"

    const val UNSUPPORTED = "unsupported"
  }
}

package com.syrino.android.models.data

import com.syrino.android.extensions.toFancyString
import java.io.Serializable

/**
 * Stores current media playhead info. It is not manipulated here - we just store it for reference
 * and to assist with save/restore functionality.
 */
class VideoStatus : Serializable
{
    var state = 0

    // The default is an empty unsupported source. It is only replaced through create.
    var source = VideoSource()
        private set

    /**
     * This represents the current playhead position in this video.
     */
    @Volatile
    var playhead = -1

    /**
     * The total duration of this video, in seconds. Once a positive duration is known it is kept.
     */
    @Volatile
    var duration = -1
        set(value)
        {
            // The duration becomes write-once after it turns positive. Later writes of 0 or -1
            // from a reloading player cannot erase a known duration, and a corrected value is
            // ignored as well.
            field = if (field > 0) field else value
        }

    /**
     * Indicates if the duration of this video is known yet or not. It may not be if the player has
     * not finished loading the video yet.
     */
    val isDurationKnown: Boolean
        get() = this.duration > 0

    /**
     * A rudimentary calculator to populate how much of the video is completed, based on the playhead
     * and duration.
     */
    val percentWatched: Int
        get()
        {
            return when (this.isDurationKnown)
            {
                // This uses integer math, so the result truncates: a playhead of 59 in a
                // 120-second video gives 5900 / 120 = 49. The result can also exceed 100 if the
                // playhead runs past the duration.
                true -> (this.playhead * PERCENT_MULTIPLIER) / this.duration
                else -> -1
            }
        }

    /**
     * This flag indicates when the content was completed, or we are assuming it was completed.
     */
    @get:JvmName("isCompleteValue")
    var isComplete = false
        private set

    fun isComplete(): Boolean = isComplete

    /**
     * Marks that this video is complete.
     */
    fun markComplete()
    {
        this.isComplete = true
    }

    /**
     * When converted to a string, the [VideoStatus] will export all its important properties to
     * a readable multi-line string, perfect for this type of object.
     */
    override fun toString(): String = this.toFancyString(
        linkedMapOf(
            "Source" to this.source,
            "Playhead" to this.playhead,
            "Duration" to this.duration,
            "Is Complete" to this.isComplete
        )
    )

    companion object
    {
        private const val PERCENT_MULTIPLIER = 100

        /**
         * Generates a VideoStatus object using the provided data. In general, the [source] should
         * be completely ready and populated before storing the video status.
         */
        @JvmStatic
        @JvmOverloads
        fun create(source: VideoSource, playhead: Int = 0, duration: Int = 0): VideoStatus
        {
            return VideoStatus().apply {
                this.source = source
                this.playhead = playhead
                // This goes through the keep-once setter. Since the field starts at -1, the first
                // write always takes effect, including the default 0.
                this.duration = duration
            }
        }
    }
}

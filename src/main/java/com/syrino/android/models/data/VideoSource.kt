package com.syrino.android.models.data

import com.syrino.android.extensions.toFancyString
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.HeaderVideoData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.RestrictedAccessVideoData
import com.syrino.android.models.json.data.VideoProgressData
import com.syrino.android.models.json.data.webui.JSVideoSourceData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.MathUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber
import java.io.Serializable
import kotlin.math.max

/**
 * Wrapper for various properties required to allow the video player to function.
 */
class VideoSource : Serializable
{
    var videoAssetId = -1L
        private set

    val hasVideoAssetId: Boolean
        get() = this.videoAssetId > -1L

    var videoTrackingId = -1
        private set

    /**
     * This represents the MIME-like type of the video source, e.g. "video/mp4".
     */
    var type = "unsupported"
        private set

    /**
     * Returns whether the type is supported by the video player.
     */
    val isTypeSupported: Boolean
        get() = when (type)
        {
            "video/dash", "video/webm", "video/youtube", "video/mighty", "video/hls", "video/mp4" -> true
            else -> false
        }

    var uri = ""
        private set

    var streamingUri: String = ""
        private set

    val hasStreamingUri: Boolean
        get() = this.streamingUri.isNotBlank()

    var streamingMimeType: String = ""
        private set

    var streamingFetchCount = 0
        private set

    var postId = -1L
        private set

    val hasPostId: Boolean
        get() = this.postId > -1L

    var courseId = -1L
        private set

    val hasCourseId: Boolean
        get() = this.courseId > -1L

    private var completionTriggerEnabled = false

    // Both conditions must hold: the flag comes from the card, and the threshold comes from the
    // space. A threshold of -1 disables the trigger even when the flag is set.
    val completionTrigger: Boolean
        get() = this.completionTriggerEnabled && this.completionTriggerThreshold > -1

    var completionTriggerThreshold = -1
        set(value)
        {
            // Values below -1 or above 100 are pulled into that range, so -1 stays available as
            // the "no threshold" value that completionTrigger checks for, and anything over 100
            // becomes 100.
            field = MathUtil.clamp(value, MIN_COMPLETION, MAX_COMPLETION)
        }

    var trackProgress = false
        private set

    var isAutoPlay = true
        private set

    /**
     * This field stores the location in the video to allow for saving and restoring playhead
     * position on the video source.
     *
     * The values correspond directly to [VideoStatus.playhead] and is defined by the video player.
     * DO NOT UPDATE THIS FIELD UNLESS YOU ARE RESPONDING TO A SAVED PROGRESS FETCH!
     */
    var cueTo = 0

    /**
     * This field adjusts the playback position to provide a better user experience. Rewinding
     * the video by a few seconds helps the user maintain context when watching the video when
     * resuming after leaving the application or viewing another video.
     */
    val adjustedCueTo: Int
        get() = max(0, this.cueTo + CUE_BACK_SECONDS)

    /**
     * Updates the autoplay setting after the VideoSource is created.
     */
    fun toggleAutoPlay(autoPlay: Boolean)
    {
        this.isAutoPlay = autoPlay
    }

    /**
     * This function disables all tracking and triggers for this video. This is done when the video
     * is brought up to only view content (not attached to a particular post or course).
     */
    fun disableTrackingAndTriggers()
    {
        this.completionTriggerEnabled = false
        this.trackProgress = false
    }

    /**
     * This function will fetch the streaming URI for a VideoAssets model stored by the service.
     * Results are cached per video asset ID.
     */
    fun fetchStreamingUri(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        // Only "video/mighty" sources resolve their playback URL through the video asset endpoint.
        // Every other type already carries a usable uri.
        if (this.type != "video/mighty")
        {
            Timber.e("Unable to fetch streaming URI for a non-streaming video type!")
            MNCallback.safeInvoke(onError, CommandError.badApplicationState())
            return
        }

        if (!this.hasVideoAssetId)
        {
            Timber.e("Unable to fetch the streaming URI because the video asset ID is missing!")
            MNCallback.safeInvoke(onError, CommandError.badApplicationState())
            return
        }

        // The cache lives in the companion object, so it is shared by every VideoSource in the
        // process. A second source with the same asset ID reuses the stored URL and MIME type
        // without a network call.
        if (streamingCache.containsKey(this.videoAssetId))
        {
            Timber.d("Found streaming information in cache for video asset ID $videoAssetId")
            streamingCache[this.videoAssetId]?.let { cached ->
                this.streamingUri = cached.streamingUrl
                this.streamingMimeType = cached.streamingMimeType
            }
            MNCallback.safeInvoke(onSuccess)
        }
        else
        {
            Timber.d("Fetching streaming information from server for video asset ID $videoAssetId")
            // The count only goes up on real network fetches, never on cache hits. Callers can
            // compare it against MAXIMUM_FETCH_COUNT.
            ++this.streamingFetchCount

            NetworkPresenter.getVideo(
                handler,
                this.videoAssetId,
                { response -> onStreamingUriFetched(response, onSuccess) },
                { error -> onStreamingUriFetchFailed(error, onError) }
            )
        }
    }

    /**
     * This function is used to asynchronously fetch saved progress information from the service. It
     * must be called at least once before making it to the playback screen to ensure resuming from
     * the last position when applicable.
     *
     * The service is only queried when the VideoSource has a post ID and progress tracking is
     * enabled; otherwise the playhead is cued to the beginning.
     *
     * NOTE: This function can also be called to reset and update the saved progress if a user
     * navigates in and out of the video.
     */
    fun fetchSavedProgress(handler: SubscriptionHandler, onComplete: MNAction = MNAction { doNothing() })
    {
        // Sources built by the simple factories have no post ID and tracking off. They skip the
        // network and always start from 0.
        if (this.hasPostId && this.trackProgress)
        {
            NetworkPresenter.getVideoProgresses(
                handler,
                this.postId,
                { response -> onSavedProgressFetched(response, onComplete) },
                { error -> onSavedProgressFetchFailed(error, onComplete) }
            )
        }
        else
        {
            // This may happen when launching a video from the course page or otherwise if
            // tracking is disabled. No need to fetch saved progress here.
            Timber.d("Video progress not tracked for video. Cuing to beginning.")
            // The reset is explicit so that calling this again after tracking was disabled still
            // clears a previously restored position.
            this.cueTo = 0
            MNCallback.safeInvoke(onComplete)
        }
    }

    /**
     * When converted to a string, the [VideoSource] will export all its important properties to
     * a readable multi-line string, perfect for this type of object.
     */
    override fun toString(): String = this.toFancyString(
        linkedMapOf(
            "Type" to this.type,
            "Video URI" to this.uri,
            "Video ID" to this.videoAssetId,
            "Post ID" to this.postId,
            "Course ID" to this.courseId,
            "Video Tracking ID" to this.videoTrackingId,
            "Completion Trigger" to this.completionTrigger,
            "Track Progress" to this.trackProgress,
            "Auto Play" to this.isAutoPlay,
            "Cue To" to this.cueTo,
        )
    )

    // region Callback Functions
    /**
     * This function gets invoked after the streaming information is fetched.
     */
    private fun onStreamingUriFetched(
        response: RestrictedAccessVideoData,
        onSuccess: MNAction,
    )
    {
        // TODO: Possibly guard against a lot of redundant/unnecessary calls in case we
        //       get here over and over again on the same video.

        Timber.d("Resolved video ${this.videoAssetId} to ${response.streamingUrl}")

        this.streamingUri = response.streamingUrl
        this.streamingMimeType = response.streamingMimeType

        // The cache is written only after a successful response. A failed fetch therefore leaves
        // nothing behind, and the next call tries the server again.
        streamingCache[this.videoAssetId] = response

        MNCallback.safeInvoke(onSuccess)
    }

    /**
     * This function gets invoked when an attempt to get the video streaming info failed.
     */
    private fun onStreamingUriFetchFailed(
        error: CommandError,
        onError: MNConsumer<CommandError>,
    )
    {
        // In case we put something in the cache to prevent future fetches, remove it now.
        streamingCache.remove(this.videoAssetId)

        MNCallback.safeInvoke(onError, error)
    }

    /**
     * This function gets invoked after saved progress is fetched.
     */
    private fun onSavedProgressFetched(
        list: ListData<VideoProgressData>,
        onComplete: MNAction,
    )
    {
        // The playhead is reset before the search. Without this, a missing match would keep the
        // position left over from an earlier fetch.
        this.cueTo = 0

        // If for some reason we get multiple tracking IDs, the first match wins.
        val progressItem = list.items.find { it.videoTrackingId == this.videoTrackingId }

        if (progressItem != null)
        {
            Timber.d("Cuing video playhead to saved progress: ${progressItem.positionSeconds} seconds.")
            this.cueTo = progressItem.positionSeconds
        }

        MNCallback.safeInvoke(onComplete)
    }

    /**
     * This function gets invoked when the saved progress fetch fails and sets the playhead to 0.
     */
    private fun onSavedProgressFetchFailed(
        error: CommandError,
        onComplete: MNAction,
    )
    {
        Timber.d("Video progress fetched failed. Cuing to beginning.")
        // A failure still completes normally through onComplete, so playback starts from the
        // beginning instead of blocking.
        this.cueTo = 0

        MNCallback.safeInvoke(onComplete)
    }
    // endregion

    companion object
    {
        private const val MIN_COMPLETION = -1
        private const val MAX_COMPLETION = 100

        // The value is negative because it is added to cueTo. For example, a saved position of 42
        // resumes at 37, while a position of 3 is clamped to 0 by max.
        private const val CUE_BACK_SECONDS = -5

        // Callers use this as a cap to compare against streamingFetchCount. It is not enforced
        // inside this class.
        const val MAXIMUM_FETCH_COUNT = 2

        // TODO: Implement this cache to persist and restore from app closures/crashes.
        //       For now, it is a simple implementation to avoid overhitting the server.
        // <videoAssetId, RestrictedAccessVideoData>
        @Suppress("ObjectPropertyName")
        private val streamingCache = mutableMapOf<Long, RestrictedAccessVideoData>()

        /**
         * Generates a simple video source for MP4 files.
         */
        @JvmStatic
        fun createSimpleMP4(url: String): VideoSource = create(url, "video/mp4")

        /**
         * Generates a simple video source for HLS files.
         */
        @JvmStatic
        fun createSimpleHLS(url: String): VideoSource = create(url, "video/hls")

        /**
         * Generates a simple video source for DASH files.
         */
        @JvmStatic
        fun createSimpleDASH(url: String): VideoSource = create(url, "video/dash")

        /**
         * Generates a simple video source for YouTube files.
         */
        @JvmStatic
        fun createSimpleYouTube(url: String): VideoSource = create(url, "video/youtube")

        /**
         * Generates a simple video source for Mighty files.
         */
        @JvmStatic
        fun createSimpleMighty(videoId: Long): VideoSource
        {
            // There is no uri here. Playback needs fetchStreamingUri to fill in streamingUri from
            // the asset ID first.
            return VideoSource().apply {
                this.videoAssetId = videoId
                this.type = "video/mighty"
            }
        }

        /**
         * Generates a simple video source with only a URI and a type.
         */
        private fun create(url: String, type: String): VideoSource
        {
            return VideoSource().apply {
                this.uri = url
                this.type = type
            }
        }

        /**
         * Generates a video source from a [HeaderVideoData].
         */
        @JvmStatic
        fun createFromHeader(videoHeader: HeaderVideoData): VideoSource
        {
            return VideoSource().apply {
                this.type = videoHeader.type
                this.uri = videoHeader.url
            }
        }

        /**
         * Generates a video source with card support data from a [PostCard].
         */
        @JvmStatic
        fun createFromCard(card: PostCard, videoSource: JSVideoSourceData): VideoSource
        {
            // This overload builds its space info from createFromIntermediateNetwork(true) instead
            // of taking one from the caller.
            val info = SpaceInfo.createFromIntermediateNetwork(true)
            return createFromCard(info, card, videoSource)
        }

        /**
         * Generates a video source with card support data from a [PostCard].
         */
        @JvmStatic
        fun createFromCard(
            space: SpaceInfo,
            card: PostCard,
            videoSource: JSVideoSourceData
        ): VideoSource
        {
            return VideoSource().apply {
                this.videoAssetId = videoSource.externalAssetId
                this.videoTrackingId = videoSource.videoTrackingId
                this.type = videoSource.type
                this.uri = videoSource.url

                this.postId = card.postId
                this.courseId = card.owningSpaceId

                // Card-backed sources are the only factory path that turns on progress tracking.
                this.trackProgress = true
                // The completion trigger is only enabled when the card opts in for this specific
                // tracking ID. The threshold comes from the space's setting and is clamped by its
                // setter.
                this.completionTriggerEnabled = card.triggersVideoCompletion(videoSource.videoTrackingId)
                this.completionTriggerThreshold = space.videoProgressTriggerPercent
            }
        }

        /**
         * No-op used by the default completion callback of [fetchSavedProgress].
         */
        private fun doNothing() {}
    }
}

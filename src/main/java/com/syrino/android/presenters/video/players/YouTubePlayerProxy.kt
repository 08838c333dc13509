/*
 * Hosts a YouTube Android Player API fragment inside a generated FrameLayout and adapts it to
 * BasePlayer. Construction attaches the fragment to the host fragment's child fragment manager.
 * initializePlayer then attaches the container, initializes the fragment with a resource key, and
 * on success configures listeners, records the start position and loads or cues the video.
 * Listener callbacks pass status codes to updateStatusState. While playing, updatePlayhead
 * reschedules itself every second on the shared Handler to copy duration and position into
 * mVideoStatus. play, pause and seek do nothing until a successful initialization has assigned
 * player.
 */
package com.syrino.android.presenters.video.players

import android.os.Handler
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.OsUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.PlayerListener

import timber.log.Timber

/**
 * Silences deprecation warnings across the whole class, including those for the no-argument
 * Handler constructor below.
 */
@Suppress("DEPRECATION")
class YouTubePlayerProxy(
    handler: SubscriptionHandler,
    fragment: Fragment,
    source: VideoSource,
    listener: PlayerListener) : BasePlayer(handler, fragment, source, listener)
{
    companion object
    {
        @JvmStatic
        fun isYouTubeInstalled(): Boolean
        {
            return OsUtil.isAppInstalled("com.google.android.youtube")
        }

        @JvmStatic
        fun openYouTubeInPlayStore()
        {
            AppUtil.launchPlayStorePage("com.google.android.youtube")
        }
    }

    /**
     * Created eagerly so the init block can commit it before initializePlayer runs.
     */
    private val playerFragment = YouTubePlayerSupportFragment()
    private val playerContainer = FrameLayout(mContext)

    /**
     * Null until onInitializationSuccess runs without a restore, so every call through it is
     * null-safe.
     */
    private var player: YouTubePlayer? = null
    /**
     * The no-argument constructor binds to the Looper of the constructing thread. Playhead polls
     * and the delayed shutdown callback both run there, and removeCallbacksAndMessages clears both
     * kinds.
     */
    internal val handler = Handler()
    private val playheadRunnable = Runnable {
        updatePlayhead()
    }

    init
    {
        // A unique id is needed because the fragment transaction targets its container by id.
        playerContainer.id = View.generateViewId()

        // Attach the fragment to the fragment manager
        mFragment.childFragmentManager
                .beginTransaction()
                .replace(playerContainer.id, playerFragment)
                .commit()
    }

    override fun initializePlayer(
        initialPlayheadPosition: Int,
        onReady: MNAction?,
        onError: MNConsumer<String>?)
    {
        Timber.d("Initializing YouTube...")
        attachPlayerView(playerContainer)

        // The position arrives in seconds, while the YouTube API takes milliseconds as an Int.
        val startTime: Int = TimeKeeper.secondsToMillis(initialPlayheadPosition).toInt()
        val videoId = UrlUtil.extractYouTubeVideoId(mVideoSource.uri)

        val initializeListener = object : YouTubePlayer.OnInitializedListener {
            override fun onInitializationSuccess(
                provider: YouTubePlayer.Provider?,
                youTubePlayer: YouTubePlayer?,
                wasRestored: Boolean)
            {
                // On a restored player nothing is assigned or configured, and onReady is not
                // invoked.
                if (wasRestored)
                {
                    return
                }

                player = youTubePlayer?.apply {
                    setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                    setShowFullscreenButton(false)

                    setPlaybackEventListener(object : YouTubePlayer.PlaybackEventListener {
                        override fun onPlaying()
                        {
                            Timber.d("Video Playing")
                            // Clears any pending poll before starting a new one, so repeated
                            // onPlaying calls do not run parallel one-second loops.
                            handler.removeCallbacksAndMessages(null)
                            updatePlayhead()
                        }

                        override fun onPaused()
                        {
                            Timber.d("Video Paused")
                            updateStatusState(12)
                        }

                        override fun onStopped()
                        {
                            Timber.d("Video Stopped")
                            updateStatusState(13)
                        }

                        override fun onBuffering(isBuffering: Boolean)
                        {
                            Timber.d("Video Buffering: $isBuffering")
                        }

                        override fun onSeekTo(newPositionMillis: Int)
                        {
                            Timber.d("Video Seek: $newPositionMillis")
                        }

                    })

                    setPlayerStateChangeListener(object : YouTubePlayer.PlayerStateChangeListener {
                        override fun onLoading()
                        {
                            Timber.d("Video Loading")
                        }

                        override fun onLoaded(videoId: String?)
                        {
                            Timber.d("Video Loaded: $videoId")
                        }

                        override fun onAdStarted()
                        {
                            Timber.d( "Video Ad Started")
                        }

                        override fun onVideoStarted()
                        {
                            Timber.d("Video Started")
                            updateStatusState(10)
                        }

                        override fun onVideoEnded()
                        {
                            Timber.d("Video Ended")
                            updateStatusState(20)
                        }

                        override fun onError(reason: YouTubePlayer.ErrorReason?)
                        {
                            Timber.e("Video Error: ${reason?.name ?: "Unknown"}")
                            updateStatusState(900)
                        }

                    })
                }

                // The status is seeded with the start time before loading, so later playhead
                // updates build on it.
                initializeStatus(startTime, 0)

                Timber.d("Video Player Initialized. Auto Play: ${mVideoSource.isAutoPlay}")

                // loadVideo starts playback at startTime, whereas cueVideo only prepares the video
                // and waits for play().
                if (mVideoSource.isAutoPlay)
                {
                    player?.loadVideo(videoId, startTime)
                }
                else
                {
                    player?.cueVideo(videoId, startTime)
                }

                // Invoked right after the load or cue request, not when the video has actually
                // loaded.
                MNCallback.safeInvoke(onReady)
            }

            // Both this path and the exception below report the same localized message to onError.
            override fun onInitializationFailure(
                provider: YouTubePlayer.Provider?,
                result: YouTubeInitializationResult?)
            {
                Timber.e( "Video player initialization failure: ${result?.name}")
                MNCallback.safeInvoke(onError, getString(R.string.error_youtube_initialization_failure))
            }
        }

        try
        {
            // An IllegalArgumentException from initialize is caught below; in that case neither
            // listener callback fires.
            playerFragment.initialize(getString(R.string.youtube_api_key), initializeListener)
        }
        catch (e: IllegalArgumentException)
        {
            Timber.e("Could not initialize YouTube player: ${e.message}")
            MNCallback.safeInvoke(onError, getString(R.string.error_youtube_initialization_failure))
        }
    }

    override fun shutdownPlayer(onComplete: MNAction?)
    {
        Timber.d("Shutting Down Player...")
        // Completion is reported after a fixed delay on the Handler. destroyPlayer clears that
        // Handler, so calling it first drops the pending onComplete.
        handler.postDelayed({ MNCallback.safeInvoke(onComplete) }, 800)
    }

    override fun destroyPlayer()
    {
        Timber.d("Destroying Player...")
        // Stops the playhead loop and any queued shutdown callback before the player is released.
        handler.removeCallbacksAndMessages(null)
        player?.release()
    }

    override fun play()
    {
        Timber.d("Play requested...")
        player?.play()
    }

    override fun pause()
    {
        Timber.d("Pause requested...")
        player?.pause()
    }

    /**
     * position is in seconds and is converted to milliseconds for seekToMillis.
     */
    override fun seek(position: Int)
    {
        Timber.d("Seek to $position seconds requested...")
        player?.seekToMillis(TimeKeeper.secondsToMillis(position).toInt())
    }

    /**
     * Called on each onPlaying event and then by playheadRunnable. Each pass posts the next one
     * only while the player reports isPlaying, so pausing or stopping ends the loop.
     */
    internal fun updatePlayhead()
    {
        if (player == null)
        {
            return
        }

        player?.let {
            // Duration is written once. A non-positive value is skipped and retried on the next
            // poll.
            if (!mVideoStatus.isDurationKnown && it.durationMillis > 0)
            {
                Timber.d("Duration Determined: ${it.durationMillis}")
                mVideoStatus.duration = TimeKeeper.millisToSeconds(it.durationMillis)
            }

            mVideoStatus.playhead = TimeKeeper.millisToSeconds(it.currentTimeMillis)

            Timber.d("Playhead: ${mVideoStatus.playhead} Seconds (${mVideoStatus.percentWatched}%% Watched)")

            // Keep polling the playhead while the video is playing
            if (it.isPlaying)
            {
                // Reports a status code on every poll while playback continues.
                updateStatusState(11)
                handler.postDelayed(playheadRunnable, 1000)
            }
       }
    }
}

/*
 * Wraps an ExoPlayer instance behind the BasePlayer contract and maps its playback events onto
 * numeric status states, a loading spinner and error dialogs. A listener added in initializePlayer
 * drives everything after prepareAndCue: buffering shows the spinner, ready starts a once-a-second
 * playhead loop on a shared Handler, and source errors may trigger a refetch and retry for
 * "video/mighty" sources. buildMediaSource picks a DASH, HLS or progressive source from the source
 * type and streaming MIME type. Callers are expected to run initializePlayer first, then
 * shutdownPlayer and wait for its callback, then destroyPlayer.
 */
package com.syrino.android.presenters.video.players

import android.net.Uri
import android.os.Handler
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.constants.MimeType
import com.syrino.android.models.data.VideoSource
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.PlayerListener
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.VideoDialog
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

class ExoPlayerProxy(handler: SubscriptionHandler, fragment: Fragment, source: VideoSource, listener: PlayerListener) : BasePlayer(handler, fragment, source, listener) {
    /**
     * A no-argument Handler posts to the Looper of the constructing thread; it carries the
     * playhead ticks, the delayed dialog close and the delayed shutdown callback, and
     * removeCallbacksAndMessages(null) clears all of them at once.
     */
    private val playbackHandler = Handler()
    private val playheadTask: Runnable
    private val player: SimpleExoPlayer
    /**
     * Reassigned by retryPlayback so a refetched streaming URI replaces the source built in init.
     */
    private var mediaSource: MediaSource

    override fun initializePlayer(initialPlayheadPosition: Int, onNext: MNAction?, onError: MNConsumer<String>?) {
        Timber.d("Initializing ExoPlayer...")
        // Registered before prepareAndCue so the first buffering and ready transitions from that
        // prepare are observed.
        player.addListener(object : Player.Listener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                when (playbackState) {
                    Player.STATE_IDLE -> Timber.w("Player Idle. No Media!")
                    Player.STATE_BUFFERING -> {
                        // Shown on every buffering transition; its exit action stops the player
                        // and asks the listener to leave.
                        LoadingDialog.showBlack { exitFromSpinner(this@ExoPlayerProxy) }
                        Timber.d("Video Buffering at ${player.currentPosition}...")
                    }
                    Player.STATE_READY -> {
                        LoadingDialog.close()
                        // Clearing pending work first keeps at most one playhead loop alive, since
                        // updatePlayheadStatus below may post a new tick.
                        playbackHandler.removeCallbacksAndMessages(null)
                        if (player.playWhenReady) {
                            Timber.d("Playback Started...")
                            updateStatusState(10)
                        } else {
                            Timber.d("Playback Paused...")
                            updateStatusState(12)
                        }
                        updatePlayheadStatus()
                    }
                    Player.STATE_ENDED -> {
                        Timber.d("Video Ended")
                        // The spinner is closed after 800 ms; state 20 is set immediately and
                        // shutdownPlayer later checks it.
                        playbackHandler.postDelayed({ LoadingDialog.close() }, 800)
                        updateStatusState(20)
                    }
                    else -> {
                    }
                }
            }

            override fun onPlayerError(exception: PlaybackException) {
                super.onPlayerError(exception)
                LoadingDialog.close()
                val unsupportedTypeAction = MNAction { showUnsupportedTypeError(this@ExoPlayerProxy) }
                // Only the three ExoPlaybackException types listed are handled; a null cast result
                // or any other type only closes the spinner and changes no state.
                when ((exception as? ExoPlaybackException)?.type) {
                    ExoPlaybackException.TYPE_SOURCE -> {
                        Timber.w("Media source exception occurred: ${exception?.message}")
                        // With MAX_FETCH_COUNT at 2, fetch counts 0, 1 and 2 allow another refetch
                        // while 3 goes straight to state 900 and the error dialog.
                        if (mVideoSource.type == "video/mighty" && mVideoSource.streamingFetchCount <= MAX_FETCH_COUNT) {
                            updateStatusState(100)
                            // On success retryPlayback rebuilds the media source and restarts from
                            // zero; on failure onRefetchFailed sets 900 and shows the
                            // unsupported-type error.
                            mVideoSource.fetchStreamingUri(mHandler, { retryPlayback(this@ExoPlayerProxy) }, { error -> onRefetchFailed(this@ExoPlayerProxy, unsupportedTypeAction, error) })
                        } else {
                            updateStatusState(900)
                            unsupportedTypeAction.run()
                        }
                    }
                    ExoPlaybackException.TYPE_RENDERER -> {
                        Timber.e("Video renderer exception occurred: ${exception?.message}")
                        updateStatusState(900)
                        unsupportedTypeAction.run()
                    }
                    ExoPlaybackException.TYPE_UNEXPECTED -> {
                        Timber.e("Unexpected playback exception occurred: ${exception?.message}")
                        updateStatusState(900)
                        unsupportedTypeAction.run()
                    }
                }
            }
        })
        // The view is attached only after the player is prepared and cued, and onNext runs last,
        // once the view is in place.
        prepareAndCue(initialPlayheadPosition)
        val playerView = PlayerView(mContext)
        playerView.player = player
        attachPlayerView(playerView)
        MNCallback.safeInvoke(onNext)
    }

    private fun exitFromSpinner(player: ExoPlayerProxy) {
        Timber.d("Exit requested from spinner...")
        // Works on the passed proxy rather than this; every call site passes this@ExoPlayerProxy.
        player.player.stop()
        player.mListener.onRequestExit()
    }

    override fun shutdownPlayer(onComplete: MNAction?) {
        Timber.d("Shutting Down Player...")
        player.stop()
        // Keeps an ended state of 20 from being overwritten by 13 when shutting down after the
        // video finished.
        if (mVideoStatus.state != 20) {
            updateStatusState(13)
        }
        // If destroyPlayer runs within these 800 ms, its removeCallbacksAndMessages drops this
        // post and onComplete is never invoked.
        playbackHandler.postDelayed({ invokeCallback(onComplete) }, 800)
    }

    private fun invokeCallback(action: MNAction?) {
        MNCallback.safeInvoke(action)
    }

    override fun destroyPlayer() {
        Timber.d("Destroying Player...")
        player.release()
        playbackHandler.removeCallbacksAndMessages(null)
    }

    override fun play() {
        Timber.d("Play requested...")
        player.playWhenReady = true
    }

    override fun pause() {
        Timber.d("Pause requested...")
        player.playWhenReady = false
    }

    override fun seek(seconds: Int) {
        Timber.d("Seek to $seconds seconds requested...")
        // The player works in milliseconds, so the seconds argument is converted by TimeKeeper
        // first.
        player.seekTo(TimeKeeper.secondsToMillis(seconds))
    }

    private fun prepareAndCue(seconds: Int) {
        if (mVideoStatus != null) {
            updateStatusState(0)
        }
        player.prepare(mediaSource)
        var startAt = TimeKeeper.secondsToMillis(seconds)
        // Right after prepare the duration is often still C.TIME_UNSET, which becomes 0 here and
        // skips the end-of-video check.
        val duration = if (player.duration != C.TIME_UNSET) player.duration else 0L
        when {
            duration <= 0 -> Timber.d("Could not determine duration on media initialization. Deferring...")
            // For example a cue of 90 seconds gives startAt 90000, and with a duration of 60000 ms
            // it is reset to 0 so playback starts at the beginning.
            startAt >= duration -> {
                Timber.d("Video cue position reset to zero. Position was at or beyond video end.")
                startAt = 0L
            }
        }
        // When the duration is unknown the requested position is still applied unchecked, since
        // only the at-or-beyond-end case resets it.
        if (startAt > 0) {
            Timber.d("Cuing video playhead to $startAt milliseconds")
            player.seekTo(startAt)
        }
        // Duration may be passed as 0 here; updatePlayheadStatus fills it in once the player
        // reports a real value.
        initializeStatus(TimeKeeper.millisToSeconds(player.currentPosition), TimeKeeper.millisToSeconds(duration))
        Timber.d("Video Player Initialized. Auto Play: ${mVideoSource.isAutoPlay}")
        player.playWhenReady = mVideoSource.isAutoPlay
    }

    private fun updatePlayheadStatus() {
        // Sets the duration once, the first time the player knows it, so percentWatched can be
        // computed from then on.
        if (!mVideoStatus.isDurationKnown && player.duration != C.TIME_UNSET) {
            Timber.d("Duration Determined: ${player.duration}")
            mVideoStatus.duration = TimeKeeper.millisToSeconds(player.duration)
        }
        mVideoStatus.playhead = TimeKeeper.millisToSeconds(player.currentPosition)
        Timber.d("Playhead: ${mVideoStatus.playhead} Seconds (${mVideoStatus.percentWatched}%% Watched)")
        // The loop reschedules itself every second only while ready and playing; pausing,
        // buffering or ending lets it lapse until the next ready event restarts it.
        if (player.playbackState == Player.STATE_READY && player.playWhenReady) {
            updateStatusState(11)
            playbackHandler.postDelayed(playheadTask, 1000L)
        }
    }

    private fun runPlayheadUpdate(player: ExoPlayerProxy) {
        player.updatePlayheadStatus()
    }

    /**
     * Plain "video/dash" and "video/hls" use the source URI, "video/mighty" uses the fetched
     * streaming URI, and any other type is treated as progressive MP4.
     */
    private fun buildMediaSource(): MediaSource {
        when (mVideoSource.type) {
            "video/dash" -> {
                Timber.d("Initializing Player for DASH...")
                return buildDashMediaSource(mVideoSource.uri)
            }
            "video/hls" -> {
                Timber.d("Initializing Player for HLS...")
                return buildHlsMediaSource(mVideoSource.uri)
            }
            "video/mighty" -> {
                // HLS compatibility is checked before DASH, and a streaming MIME type matching
                // neither falls back to a progressive source.
                if (MimeType.isTypeVideoHLSCompatible(mVideoSource.streamingMimeType)) {
                    Timber.d("Initializing Player for Access Controlled HLS...")
                    return buildHlsMediaSource(mVideoSource.streamingUri)
                }
                if (MimeType.isTypeVideoDASHCompatible(mVideoSource.streamingMimeType)) {
                    Timber.d("Initializing Player for Access Controlled DASH...")
                    return buildDashMediaSource(mVideoSource.streamingUri)
                }
                Timber.d("Initializing Player for Access Controlled MP4...")
                return buildMp4MediaSource(mVideoSource.streamingUri)
            }
            else -> {
                Timber.d("Initializing Player for MP4...")
                return buildMp4MediaSource(mVideoSource.uri)
            }
        }
    }

    private fun buildMp4MediaSource(uri: String): MediaSource {
        // DefaultDataSourceFactory can read local and content URIs as well as HTTP, unlike the
        // HTTP-only factory used for DASH and HLS.
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, AppUtil.appName))
        return ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
                .createMediaSource(MediaItem.fromUri(Uri.parse(uri)))
    }

    private fun buildDashMediaSource(uri: String): MediaSource {
        val dataSourceFactory: DataSource.Factory = DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(mContext, AppUtil.appName))
        return DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(uri)))
    }

    private fun buildHlsMediaSource(uri: String): MediaSource {
        val dataSourceFactory: DataSource.Factory = DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(mContext, AppUtil.appName))
        return HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(uri)))
    }

    private fun showUnsupportedTypeError(player: ExoPlayerProxy) {
        DialogUtil.showError(getString(R.string.error_unsupported_video_type)) { requestDialogExit(player) }
    }

    private fun requestDialogExit(player: ExoPlayerProxy) {
        // The fragment must be a VideoDialog; any other fragment makes this cast throw a
        // ClassCastException.
        val videoDialog = player.mFragment as VideoDialog
        videoDialog.onRequestExit()
    }

    private fun retryPlayback(player: ExoPlayerProxy) {
        Timber.d("Re-Fetched Streaming Info. Retrying Playback...")
        // The new source is built from the refetched streaming URI, and cueing at 0 restarts
        // playback from the beginning rather than the last playhead.
        player.mediaSource = player.buildMediaSource()
        player.prepareAndCue(0)
    }

    private fun onRefetchFailed(player: ExoPlayerProxy, errorHandler: MNAction, error: CommandError) {
        Timber.e("Could not refetch media: ${error.message}")
        // Mirrors the non-retry error path: state 900, then the same unsupported-type dialog
        // through the passed action.
        player.updateStatusState(900)
        errorHandler.run()
    }

    companion object {
        /**
         * Upper bound compared with streamingFetchCount using less-than-or-equal, so it permits
         * three fetch attempts counted from zero.
         */
        private const val MAX_FETCH_COUNT = 2
    }

    /**
     * The media source is first built in this block from the source's URI at that moment. A retry
     * after a refetch builds a new MediaSource from the fresh URI.
     */
    init {
        // The tick calls back into this instance through runPlayheadUpdate and is posted only by
        // updatePlayheadStatus.
        playheadTask = Runnable { runPlayheadUpdate(this@ExoPlayerProxy) }
        player = SimpleExoPlayer.Builder(mContext, DefaultRenderersFactory(mContext)).setTrackSelector(DefaultTrackSelector(mContext)).build()
        mediaSource = buildMediaSource()
    }
}

/*
 * Holds the state every player shares, and declares the control calls a subclass implements.
 * Subclasses show their view through attachPlayerView, inside the root view given to
 * attachRootView. They change the status with initializeStatus or updateStatusState. Each change
 * notifies the listener at once, and the owner reads the new value through getStatus.
 */
package com.syrino.android.presenters.video.players

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.VideoStatus
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.PlayerListener
import timber.log.Timber

/**
 * The common part of the video players: the source being played, its [VideoStatus], the view the
 * player draws into, and the listener told of every status change.
 *
 * Status states: 0 cued, 10 playing, 11 playhead moved, 12 paused, 13 stopped, 20 ended,
 * 100 refetching the stream, 900 failed.
 */
abstract class BasePlayer(
    protected val mHandler: SubscriptionHandler,
    val mFragment: Fragment,
    protected val mVideoSource: VideoSource,
    val mListener: PlayerListener
)
{
    /**
     * requireContext throws when the fragment is not attached, so a player must be built while its
     * fragment is attached.
     */
    protected val mContext: Context = mFragment.requireContext()

    /**
     * This status is built from the source alone, until initializeStatus replaces it with a
     * playhead and duration.
     */
    protected var mVideoStatus: VideoStatus = VideoStatus.create(mVideoSource)

    private var rootView: ViewGroup? = null

    /**
     * Builds the player, cued at the playhead (in seconds); onReady runs once it can play, onError
     * gets a message when it can't.
     */
    abstract fun initializePlayer(initialPlayheadPosition: Int, onReady: MNAction?, onError: MNConsumer<String>?)

    /** Stops playback; onComplete runs once the player has stopped. */
    abstract fun shutdownPlayer(onComplete: MNAction?)

    /** Releases the player; it can't be used afterwards. */
    abstract fun destroyPlayer()

    abstract fun play()

    abstract fun pause()

    abstract fun seek(seconds: Int)

    fun getStatus(): VideoStatus = mVideoStatus

    /** The view group the player's view is placed in. */
    fun attachRootView(view: View)
    {
        rootView = view as? ViewGroup
        if (rootView == null) Timber.w("Video root view is not a view group; the player can't be shown")
    }

    /** Places the player's view in the root view, filling it. */
    protected fun attachPlayerView(playerView: View)
    {
        // Logs and returns when attachRootView has not supplied a view group; the player view is
        // then not shown.
        val root = rootView ?: return Timber.w("No root view to attach the player to")
        (playerView.parent as? ViewGroup)?.removeView(playerView)
        root.addView(playerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Starts a new status for the source at the playhead and duration (seconds). */
    protected fun initializeStatus(playhead: Int, duration: Int)
    {
        // Replaces the object, so a status fetched earlier through getStatus keeps its old values.
        mVideoStatus = VideoStatus.create(mVideoSource, playhead, duration)
        mListener.onStatusUpdate()
    }

    protected fun updateStatusState(state: Int)
    {
        // Changes the current object in place, so earlier getStatus results also see the new
        // state.
        mVideoStatus.state = state
        mListener.onStatusUpdate()
    }
}

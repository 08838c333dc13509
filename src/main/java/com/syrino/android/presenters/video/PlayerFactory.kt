/*
 * Chooses one of two player proxies by the source's type string and passes the same four arguments
 * to either one.
 */
package com.syrino.android.presenters.video

import androidx.fragment.app.Fragment
import com.syrino.android.models.data.VideoSource
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.players.BasePlayer
import com.syrino.android.presenters.video.players.ExoPlayerProxy
import com.syrino.android.presenters.video.players.YouTubePlayerProxy

/**
 * Picks the player for a video source: YouTube videos play in the YouTube player, every other
 * supported type (mp4, webm, HLS, DASH, hosted streams) in ExoPlayer.
 */
object PlayerFactory
{
    private const val YOUTUBE_TYPE = "video/youtube"

    // The type must match exactly, case included; any other type, unknown ones too, gets the
    // ExoPlayer proxy.
    @JvmStatic
    fun createPlayer(handler: SubscriptionHandler, fragment: Fragment, source: VideoSource, listener: PlayerListener): BasePlayer =
        if (source.type == YOUTUBE_TYPE) YouTubePlayerProxy(handler, fragment, source, listener)
        else ExoPlayerProxy(handler, fragment, source, listener)
}

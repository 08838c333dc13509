package com.syrino.android.presenters.video

/**
 * The owner of a player (the video dialog), told when the playback status changes and when the
 * player asks to be closed.
 */
interface PlayerListener
{
    /** The player's status (state, playhead, duration) has changed. */
    fun onStatusUpdate()

    /** The player can't go on (e.g. the user backed out of its loading spinner). */
    fun onRequestExit()
}

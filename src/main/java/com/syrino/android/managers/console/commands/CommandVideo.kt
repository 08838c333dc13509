/*
 * Starts video playback from the debug console for one source type, chosen by a long flag. execute
 * hands dispatchVideoFlag a callback that launches the built VideoSource through VideoManager,
 * using the main activity as the SubscriptionHandler. dispatchVideoFlag itself only turns the flag
 * and the first argument into a source. Flags are tested in a fixed order, so when several are
 * given the earliest in the chain wins, and with none the help is printed.
 */
package com.syrino.android.managers.console.commands

import com.syrino.android.contexts.MBApplication
import com.syrino.android.managers.console.DebugConsoleCommand
import com.syrino.android.managers.console.DebugConsoleInput
import com.syrino.android.managers.console.DebugConsoleOutput
import com.syrino.android.models.data.VideoSource
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.VideoManager

class CommandVideo(output : DebugConsoleOutput) : DebugConsoleCommand(output)
{
    companion object
    {
        const val COMMAND = "video"

        const val FLAG_MIGHTY  = "mighty"
        const val FLAG_YOUTUBE = "youtube"
        const val FLAG_MP4     = "mp4"
        const val FLAG_HLS     = "hls"
        const val FLAG_DASH    = "dash"
        // dispatchVideoFlag handles this flag, but the help output does not list it.
        const val FLAG_RICK    = "rick"

        const val ROLL_MY_RICK = "https://www.youtube.com/watch?v=dQw4w9WgXcQ"
    }

    override fun execute(input : DebugConsoleInput)
    {
        // The as cast throws if the activity returned by getMainActivity is not a
        // SubscriptionHandler.
        dispatchVideoFlag(input) { VideoManager.launch(MBApplication.getMainActivity() as SubscriptionHandler, it) }
    }

    private fun dispatchVideoFlag(input : DebugConsoleInput, function : (VideoSource) -> Unit)
    {
        if (input.hasLongFlag(FLAG_MIGHTY))
        {
            if (input.hasArguments)
            {
                // toLong throws NumberFormatException for a non-numeric ID, and the number must
                // fit a signed 64-bit value.
                val id = input.arguments.first().toLong()
                val videoSource = VideoSource.createSimpleMighty(id)
                function(videoSource)
            }
            else
            {
                errorln("External Video Asset ID Required (Int64)")
            }
        }
        else if (input.hasLongFlag(FLAG_YOUTUBE))
        {
            if (input.hasArguments)
            {
                // The first argument is passed on as given; the rick branch passes a full URL to
                // the same factory.
                val id = input.arguments.first()
                val videoSource = VideoSource.createSimpleYouTube(id)
                function(videoSource)
            }
            else
            {
                errorln("YouTube URL Required")
            }
        }
        else if (input.hasLongFlag(FLAG_MP4))
        {
            if (input.hasArguments)
            {
                val videoSource = VideoSource.createSimpleMP4(input.arguments.first())
                function(videoSource)
            }
            else
            {
                errorln("Direct MP4 URL Required")
            }
        }
        else if (input.hasLongFlag(FLAG_HLS))
        {
            if (input.hasArguments)
            {
                val videoSource = VideoSource.createSimpleHLS(input.arguments.first())
                function(videoSource)
            }
            else
            {
                errorln("Direct HLS URL Required")
            }
        }
        else if (input.hasLongFlag(FLAG_DASH))
        {
            if (input.hasArguments)
            {
                val videoSource = VideoSource.createSimpleDASH(input.arguments.first())
                function(videoSource)
            }
            else
            {
                errorln("Direct DASH URL Required")
            }
        }
        else if (input.hasLongFlag(FLAG_RICK))
        {
            // This branch needs no argument, and the success line is written only after the
            // callback returns.
            function(VideoSource.createSimpleYouTube(ROLL_MY_RICK))
            successln("Never Gonna Give You Up...")
        }
        else
        {
            // video [...]
            helpUsage("$COMMAND --[Type] (...)")

            // Types
            helpSection("Video Types")
            helpLongFlag(FLAG_MIGHTY, "Mighty Video (Kaltura)")
            helpLongFlag(FLAG_YOUTUBE, "YouTube Video")
            helpLongFlag(FLAG_MP4, "Direct MP4 Video")
            helpLongFlag(FLAG_HLS, "Direct HLS Video")
            helpLongFlag(FLAG_DASH, "Direct DASH Video")
        }
    }
}

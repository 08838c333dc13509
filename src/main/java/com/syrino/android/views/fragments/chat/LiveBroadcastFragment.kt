/*
 * Runs one live space screen for either its broadcaster or a viewer, built from the arguments that
 * create packs. onSetupComponents adds the title bar first. It then adds either a camera preview
 * whose facing follows deviceController (broadcaster) or an ExoPlayer view on the stream URL
 * (viewer), and finally the loading indicator. Property changes on the broadcast and on its live
 * space are handed, with this fragment, to CameraMirrorAction and SpaceStateAction.
 * startLiveSession and stopLiveSession each take effect at most once; after a stop, a start does
 * nothing and onEnded has run.
 */
package com.syrino.android.views.fragments.chat

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.databinding.Observable
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.syrino.android.R
import com.syrino.android.features.live.data.LiveBroadcast
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.live.LiveBroadcastLoadingModel
import com.syrino.android.models.data.chat.Conversation
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.component.live.LiveBroadcastLoadingComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.fragments.live.LiveSpaceParticipantsFragment
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber
import java.io.Serializable

/**
 * The screen of a live space. The broadcaster sees the camera it broadcasts from; a viewer watches
 * the space's stream. A loading message shows until the broadcast is on; ending it leaves the live
 * space (for the broadcaster, the live space ends).
 */
class LiveBroadcastFragment : FullComponentFragment()
{
    /**
     * Read lazily from the arguments on first use; a missing entry falls back to
     * LiveBroadcast.empty().
     */
    private val liveBroadcast by lazy { getArgumentSafe(ARG_LIVE_BROADCAST, LiveBroadcast.empty()) }
    /**
     * -1 stands for no viewer id, both when the key is absent and when there are no arguments at
     * all.
     */
    private val viewerId by lazy { arguments?.getLong(ARG_VIEWER_ID, -1L) ?: -1L }
    /**
     * A blank or absent stream URL falls back to the live space's url; if that is blank too,
     * preparePlayer makes no player.
     */
    private val streamUrl by lazy { getArgumentSafe(ARG_STREAM_URL, "").ifBlank { liveBroadcast.liveSpace.url } }
    /**
     * Without the argument, onEnded is an empty action, so stopLiveSession can always invoke it.
     */
    private val onEnded by lazy { getArgumentSafe(ARG_ON_ENDED, MNAction { }) }

    private val titleComponent = TitleComponent(TitleModel())
    val loadingIndicator = LiveBroadcastLoadingComponent(LiveBroadcastLoadingModel())

    /**
     * The camera the broadcast uses.
     */
    val deviceController = CameraDeviceController()

    /**
     * The broadcaster's camera preview; none for a viewer.
     */
    var cameraView: LiveCameraView? = null
        private set

    private var player: ExoPlayer? = null
    /**
     * A start needs both flags false; hasEnded, once set, is never cleared, so an ended session
     * cannot restart.
     */
    private var isLive = false
    private var hasEnded = false

    private val broadcastObserver = object : Observable.OnPropertyChangedCallback()
    {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int)
        {
            // Each change builds a new action from the property id and this fragment and runs it
            // at once.
            CameraMirrorAction(propertyId, this@LiveBroadcastFragment).invoke()
        }
    }

    private val spaceObserver = object : Observable.OnPropertyChangedCallback()
    {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int)
        {
            SpaceStateAction(propertyId, this@LiveBroadcastFragment).invoke()
        }
    }

    /**
     * A new provider on each call; it reads the broadcast's selectedCamera at the moment of the
     * call.
     */
    fun deviceProvider(): CameraDeviceProvider = CameraDeviceProvider(liveBroadcast)

    override fun onSetupComponents()
    {
        titleComponent.model
            .setTitle(if (liveBroadcast.isCaster) liveBroadcast.title else liveBroadcast.liveSpace.name)
            .setPrimaryLeftIcon(R.drawable.close_24) { onClose() }
            .setPrimaryRightIcon(R.drawable.people_fill_16) { showParticipants() }
            .setSecondaryRightIcon(R.drawable.chat_fill_24) { showChat() }
        titleComponent.attachToFragment(this)

        if (liveBroadcast.isCaster)
        {
            val preview = LiveCameraView(requireContext())
            // Binding the preview to the view's lifecycle lets CameraView open and close the
            // camera along with the view.
            preview.bindTo(viewLifecycleOwner)
            cameraView = preview
            // The callback is set before setDevice, so the first camera already reaches the
            // preview.
            deviceController.onDeviceChanged = { preview.showDevice(it) }
            deviceController.setDevice(deviceProvider().getSelectedCamera())
            addBodyComponent(ViewComponent(preview))
        }
        else
        {
            val playerView = PlayerView(requireContext())
            addBodyComponent(ViewComponent(playerView))
            preparePlayer(playerView)
        }

        addBodyComponent(loadingIndicator)

        // Both observers are removed in onDestroyView, so they live only as long as one view.
        liveBroadcast.addOnPropertyChangedCallback(broadcastObserver)
        liveBroadcast.liveSpace.addOnPropertyChangedCallback(spaceObserver)

        // The server has already started the live space when this screen opens.
        startLiveSession()
    }

    override fun onDestroyView()
    {
        liveBroadcast.removeOnPropertyChangedCallback(broadcastObserver)
        liveBroadcast.liveSpace.removeOnPropertyChangedCallback(spaceObserver)
        // The player is released with the view; preparePlayer builds a new one when the view is
        // set up again.
        player?.release()
        player = null
        cameraView = null
        super.onDestroyView()
    }

    private fun preparePlayer(playerView: PlayerView)
    {
        val url = streamUrl
        if (url.isBlank())
        {
            Timber.w("Live space ${liveBroadcast.liveSpace.id} has no stream to play")
            return
        }

        player = ExoPlayer.Builder(requireContext()).build().also {
            playerView.player = it
            it.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
            it.prepare()
            // back from the participants, the broadcast is already on
            it.playWhenReady = isLive
        }
    }

    /**
     * The broadcaster confirms leaving first: it ends the live space for everyone.
     */
    private fun onClose()
    {
        if (liveBroadcast.isCaster) DialogUtil.showLeaveLivestreamConfirm(MNAction { stopLiveSession() })
        else stopLiveSession()
    }

    /**
     * Who is in the live space, over the live screen.
     */
    private fun showParticipants()
    {
        containerHost.pushContainerFragment(
            LiveSpaceParticipantsFragment.create(liveBroadcast.liveSpace, MNAction { containerHost.popContainerFragment() }))
    }

    /**
     * The live space's chat.
     */
    private fun showChat()
    {
        BaseConversationDetailFragment.beginCreate(Conversation.beginForLiveSpace(liveBroadcast.liveSpace.id)).show()
    }

    /**
     * The broadcast is on: the loading message finishes and the stream plays.
     */
    fun startLiveSession()
    {
        if (isLive || hasEnded) return
        isLive = true
        Timber.d("Live session started in live space ${liveBroadcast.liveSpace.id}")

        loadingIndicator.setLoadingMode(1)
        // Without a player (the broadcaster, or a viewer with no stream) only the indicator
        // changes.
        player?.playWhenReady = true
    }

    /**
     * Leaves the live space; the broadcaster's leaving ends it for everyone.
     */
    fun stopLiveSession()
    {
        if (hasEnded) return
        // Set before anything else, so any later call returns at once and onEnded runs at most
        // once.
        hasEnded = true
        isLive = false
        Timber.d("Live session stopped in live space ${liveBroadcast.liveSpace.id}")

        player?.stop()

        val liveSpace = liveBroadcast.liveSpace
        // The broadcaster leaves and clears the broadcast's data; a viewer leaves only with a
        // known id, and with neither, nothing is sent.
        if (liveBroadcast.isCaster)
        {
            liveSpace.leaveAsBroadcaster(null)
            liveBroadcast.clearBroadcastData()
        }
        else if (viewerId > -1)
        {
            // Example: viewer id 0 sends a leave, while the default -1 skips it.
            liveSpace.leaveAsViewer(null, viewerId)
        }

        // Runs on every path that gets here, whether or not a leave was sent.
        MNCallback.safeInvoke(onEnded)
    }

    /**
     * Holds the camera in use and applies a change to the preview.
     */
    class CameraDeviceController
    {
        private var device: MediaDevice? = null
        internal var onDeviceChanged: ((MediaDevice?) -> Unit)? = null

        fun setDevice(device: MediaDevice?)
        {
            this.device = device
            // The listener fires on every call, even when the device is unchanged or null.
            onDeviceChanged?.invoke(device)
        }

        fun getDevice(): MediaDevice? = device
    }

    /**
     * The camera chosen for the broadcast on the setup screen.
     */
    class CameraDeviceProvider(private val liveBroadcast: LiveBroadcast)
    {
        fun getSelectedCamera(): MediaDevice? = liveBroadcast.selectedCamera
    }

    /**
     * Camera preview of the broadcaster.
     */
    class LiveCameraView(context: Context) : FrameLayout(context)
    {
        private val preview = CameraView(context)

        /**
         * The preview's camera; mirroring flips the picture, as a front camera is shown.
         */
        val camera: PreviewCamera? = PreviewCamera()

        init
        {
            addView(preview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        fun bindTo(owner: androidx.lifecycle.LifecycleOwner)
        {
            preview.setLifecycleOwner(owner)
        }

        fun showDevice(device: MediaDevice?)
        {
            // Any device that is not a front camera, null included, shows the back camera.
            preview.facing = if (device?.type == MediaDeviceType.VIDEO_FRONT_CAMERA) Facing.FRONT else Facing.BACK
        }

        inner class PreviewCamera
        {
            var mirror: Boolean = false
                set(value)
                {
                    field = value
                    // A negative X scale flips the preview horizontally; false sets it back to 1.
                    preview.scaleX = if (value) -1f else 1f
                }
        }
    }

    companion object
    {
        private const val ARG_LIVE_BROADCAST = "live_broadcast"
        private const val ARG_VIEWER_ID = "viewer_id"
        private const val ARG_ON_ENDED = "on_ended"
        private const val ARG_STREAM_URL = "stream_url"

        @JvmStatic
        fun create(liveBroadcast: LiveBroadcast, viewerId: Long, streamUrl: String, onEnded: MNAction): LiveBroadcastFragment =
            LiveBroadcastFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_LIVE_BROADCAST, liveBroadcast)
                    putLong(ARG_VIEWER_ID, viewerId)
                    putString(ARG_STREAM_URL, streamUrl)
                    // onEnded must be Serializable; otherwise this cast throws while the fragment
                    // is being created.
                    putSerializable(ARG_ON_ENDED, onEnded as Serializable)
                }
            }
    }
}

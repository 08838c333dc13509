/*
 * Overrides show so that this dialog itself appears only after a join succeeds. A new broadcast
 * goes through ReadyToGoDialog, an existing live space is joined as broadcaster, and any other
 * case joins as viewer. The join callbacks fill viewerId and streamUrl where needed and then call
 * the base show. Any failure closes the loading dialog and shows the error instead, so nothing of
 * this dialog appears.
 */
package com.syrino.android.views.dialogs.live

import android.os.Bundle
import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.features.live.data.LiveBroadcast
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.live.LiveBroadcasterData
import com.syrino.android.models.json.data.live.LiveViewerData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.LargeContainerDialog
import com.syrino.android.views.fragments.chat.LiveBroadcastFragment
import com.syrino.android.views.fragments.component.BaseComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Hosts a live space. A broadcaster first sets the broadcast up (ReadyToGoDialog), which creates
 * the live space, or rejoins an existing one; a viewer joins the live space. Then the live screen
 * shows, until the broadcast is ended or left.
 */
class LiveBroadcastDialog : LargeContainerDialog() {

    /**
     * Read from the arguments once, on first use; without the argument it falls back to
     * LiveBroadcast.empty().
     */
    private val liveBroadcast by lazy { getArgumentSafe(ARG_LIVE_BROADCAST, LiveBroadcast.empty()) }
    /**
     * Stay -1 and empty on the broadcaster paths; only onViewerJoined sets them.
     */
    private var viewerId: Long = -1
    private var streamUrl: String = ""

    /**
     * Reads viewerId and streamUrl when it is called, so they have to be set before it runs.
     */
    override fun onCreateInitialContainer(): BaseComponentFragment =
        LiveBroadcastFragment.create(liveBroadcast, viewerId, streamUrl, MNAction { dismiss() })

    /**
     * Joins the live space first: the live screen shows once the broadcaster or viewer is in.
     */
    override fun show() {
        // Without a SubscriptionHandler as the current fragment, the call returns and nothing is
        // shown.
        val handler = FragmentNavigator.getCurrentFragment() as? SubscriptionHandler ?: return

        when {
            // A caster with no live space yet sets one up first; no loading dialog is opened on
            // this path.
            liveBroadcast.isCaster && liveBroadcast.liveSpace.isEmpty ->
                ReadyToGoDialog.create(liveBroadcast,
                                       MNAction { Timber.d("Broadcast setup dismissed") },
                                       MNConsumer { onBroadcasterJoined(it) },
                                       MNConsumer { onJoinFailed(it) }).show()

            liveBroadcast.isCaster -> {
                LoadingDialog.showDark()
                // Success closes the loading dialog itself, and failure closes it in onJoinFailed.
                liveBroadcast.liveSpace.joinAsBroadcaster(handler,
                                                          { LoadingDialog.close(); onBroadcasterJoined(it) },
                                                          { onJoinFailed(it) })
            }

            else -> {
                LoadingDialog.showDark()
                liveBroadcast.liveSpace.joinAsViewer(handler,
                                                     { LoadingDialog.close(); onViewerJoined(it) },
                                                     { onJoinFailed(it) })
            }
        }
    }

    private fun onBroadcasterJoined(data: LiveBroadcasterData) {
        Timber.d("Broadcasting in live space ${data.spaceId}")
        super.show()
    }

    private fun onViewerJoined(data: LiveViewerData) {
        Timber.d("Watching live space ${data.spaceId}")
        // The viewer id is the current user's id, taken at join time.
        viewerId = User.current().id
        streamUrl = data.url
        super.show()
    }

    private fun onJoinFailed(error: CommandError) {
        // Also reached from ReadyToGoDialog, where this class opened no loading dialog.
        LoadingDialog.close()
        DialogUtil.showError(error)
    }

    companion object {
        private const val ARG_LIVE_BROADCAST = "live_broadcast"

        /**
         * The broadcast travels as a serialized argument, which the lazy liveBroadcast reads back.
         */
        private fun create(liveBroadcast: LiveBroadcast) = LiveBroadcastDialog().apply {
            arguments = Bundle().apply { putSerializable(ARG_LIVE_BROADCAST, liveBroadcast) }
        }

        /**
         * Goes live from the given space.
         */
        @JvmStatic
        fun createForCaster(space: OwnableSpace<*>): LiveBroadcastDialog =
            create(LiveBroadcast.createForCaster(space))

        /**
         * Takes the broadcast of an existing live space over.
         */
        @JvmStatic
        fun createForCaster(liveSpace: LiveSpace): LiveBroadcastDialog =
            create(LiveBroadcast.createForCaster().apply { this.liveSpace = liveSpace })

        /**
         * Creates a viewer dialog without showing it; show below does both.
         */
        @JvmStatic
        fun createForViewer(liveSpace: LiveSpace): LiveBroadcastDialog =
            create(LiveBroadcast.createForViewer(liveSpace))

        /**
         * Watches a live space that is on.
         */
        @JvmStatic
        @JvmOverloads
        fun show(liveSpace: LiveSpace, parentSpace: OwnableSpace<*> = Network.current()) {
            // parentSpace is used only in this log line; @JvmOverloads gives Java callers a
            // one-argument form that uses Network.current().
            Timber.d("Opening live space ${liveSpace.id} of space ${parentSpace.id}")
            createForViewer(liveSpace).show()
        }
    }
}

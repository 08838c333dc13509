/*
 * Hosts ReadyToGoFragment in a large container dialog and forwards the fragment's three outcomes
 * to callbacks the caller passed to create: dismiss, success with LiveBroadcasterData, and error
 * with CommandError. create stores the broadcast and the callbacks as Serializable arguments, and
 * lazy properties read them back. The fragment never receives the caller's callbacks directly. It
 * gets wrappers that hand each caller callback to dismiss. A back press takes the same dismiss
 * route.
 */
package com.syrino.android.views.dialogs.live

import android.os.Bundle
import com.syrino.android.features.live.data.LiveBroadcast
import com.syrino.android.models.json.data.live.LiveBroadcasterData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.component.LargeContainerDialog
import com.syrino.android.views.fragments.component.BaseComponentFragment
import com.syrino.android.views.fragments.live.ReadyToGoFragment
import java.io.Serializable

class ReadyToGoDialog : LargeContainerDialog() {

    /**
     * Lazy, so the arguments bundle is read on first use, after create has set it.
     * LiveBroadcast.empty() is passed as the fallback for a missing key.
     */
    private val liveBroadcast: LiveBroadcast by lazy { getArgumentSafe("live_broadcast", LiveBroadcast.empty()) }
    private val onDismissListener: MNAction by lazy { getArgumentSafe("dismiss", MNAction {}) }
    private val onSuccess: MNConsumer<LiveBroadcasterData> by lazy {
        // A missing success callback falls back to the no-op ignoreSuccess. The error callback
        // below does the same with ignoreError.
        getArgumentSafe("success", MNConsumer<LiveBroadcasterData> { ignoreSuccess(it) })
    }
    private val onError: MNConsumer<CommandError> by lazy {
        getArgumentSafe("error", MNConsumer<CommandError> { ignoreError(it) })
    }

    /**
     * Each outcome goes through a dismissThenNotify wrapper, which passes the caller's callback to
     * dismiss rather than invoking it here.
     */
    override fun onCreateInitialContainer(): BaseComponentFragment =
        ReadyToGoFragment.create(liveBroadcast, MNAction { dismissThenNotifyDismiss() },
                                    MNConsumer<LiveBroadcasterData> { dismissThenNotifySuccess(it) },
                                    MNConsumer<CommandError> { dismissThenNotifyError(it) })

    private fun dismissThenNotifyDismiss() = dismiss(::runDismissAction)

    private fun runDismissAction() = onDismissListener.run()

    private fun dismissThenNotifySuccess(data: LiveBroadcasterData) = dismiss { runSuccessAction(data) }

    private fun runSuccessAction(data: LiveBroadcasterData) = onSuccess.accept(data)

    private fun dismissThenNotifyError(error: CommandError) = dismiss { runErrorAction(error) }

    private fun runErrorAction(error: CommandError) = onError.accept(error)

    /**
     * Runs the same dismiss listener as the fragment's dismiss, so the caller cannot tell a back
     * press from a normal dismiss.
     */
    override fun onBackPressed() = dismiss(::runDismissActionOnBack)

    private fun runDismissActionOnBack() = onDismissListener.run()

    companion object {

        @JvmStatic
        fun create(
            liveBroadcast: LiveBroadcast,
            onDismiss: MNAction,
            onSuccess: MNConsumer<LiveBroadcasterData> = MNConsumer<LiveBroadcasterData> { ignoreSuccess(it) },
            onError: MNConsumer<CommandError> = MNConsumer<CommandError> { ignoreError(it) }
        ): ReadyToGoDialog {
            val dialog = ReadyToGoDialog()
            // A new dialog normally has no arguments, so a fresh Bundle is used. Any existing
            // arguments would be kept and extended.
            val arguments = dialog.arguments ?: Bundle()
            val values: MutableMap<String, Any> = LinkedHashMap()
            values["live_broadcast"] = liveBroadcast
            values["dismiss"] = onDismiss
            values["success"] = onSuccess
            values["error"] = onError
            for ((key, value) in values) {
                // Each value must implement Serializable, or this cast throws ClassCastException.
                // That means the callbacks passed in must be serializable too.
                arguments.putSerializable(key, value as Serializable)
            }
            dialog.arguments = arguments
            return dialog
        }

        private fun ignoreSuccess(data: LiveBroadcasterData) {}

        private fun ignoreError(error: CommandError) {}

    }

}

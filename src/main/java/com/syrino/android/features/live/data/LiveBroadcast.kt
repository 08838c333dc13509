package com.syrino.android.features.live.data

import androidx.databinding.BaseObservable
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.extensions.empty
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.managers.app.AppUtil
import java.io.Serializable

/**
 * Holds data that is used for live content. The caster is able to modify all
 * the data, while the viewer can see only few selected fields.
 * Field [role] holds info who do we have to deal with.
 */
class LiveBroadcast(@LiveBroadcastRole val role: Int) : BaseObservable(),
    Serializable {

    var liveSpace: LiveSpace = LiveSpace.empty()
    // region Caster only
    var parentSpace: OwnableSpace<*> = OwnableSpace.empty()
    var shouldRecord: Boolean = false
    var title: String = String.empty()

    /**
     * Only this field notifies observers; the others change silently.
     */
    var selectedCamera: MediaDevice? = null
        set(value) {
            field = value
            // Fires CAMERA_CHANGED instead of notifyChange so observers learn exactly which field
            // moved.
            notifyPropertyChanged(LiveBroadcastEvent.CAMERA_CHANGED)
        }
    var availableCameras: List<MediaDevice> = emptyList()
    var shouldNotifyMembers: Boolean = true
    // endregion

    val isCaster: Boolean
        get() = role == LiveBroadcastRole.BROADCASTER

    // region Reused

    /**
     * This method is used to clear current LiveBroadcast with default values
     * after broadcast ended to not pass the current space when we want to
     * start new live stream.
     */
    fun clearBroadcastData() {
        // liveSpace is cleared first and kept out of resetBroadcastDefaults, so createForCaster
        // does not wipe a space it never set.
        liveSpace = LiveSpace.empty()
        resetBroadcastDefaults()
    }

    /**
     * Relies on parentSpace already being set, since recording defaults to whether that space can
     * create an article.
     */
    private fun resetBroadcastDefaults() {
        title =
            getStringTemplate(R.string.default_broadcast_name_template)
        availableCameras = AppUtil.getCameraDevices()
        // Null when no camera devices are found; this still triggers CAMERA_CHANGED.
        selectedCamera = availableCameras.firstOrNull()
        shouldRecord = parentSpace.toLegacySpace().canCreateAny("article")
    }
    // endregion

    companion object {
        /**
         * Creates new LiveBroadcast with all fields values set to default.
         * Basically the same as new LiveBroadcast(LiveBroadcastRole.VIEWER).
         */
        fun empty() = LiveBroadcast(LiveBroadcastRole.VIEWER)

        /**
         * Viewers only get liveSpace; the caster fields keep their initial values.
         */
        @JvmStatic
        fun createForViewer(liveSpace: LiveSpace): LiveBroadcast =
            LiveBroadcast(LiveBroadcastRole.VIEWER).apply {
                this.liveSpace = liveSpace
            }

        /**
         * Defaults to the current network when no parent space is given.
         */
        @JvmStatic
        fun createForCaster(parentSpace: OwnableSpace<*> = Network.current()): LiveBroadcast =
            LiveBroadcast(LiveBroadcastRole.BROADCASTER).apply {
                this.parentSpace = parentSpace
                // Must run after parentSpace is assigned, or shouldRecord is worked out from the
                // empty space.
                resetBroadcastDefaults()
            }
    }
}

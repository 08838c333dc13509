package com.syrino.android.views.fragments.chat

import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType

/**
 * Applies the selected camera and mirrors the preview when it is the front camera.
 */
internal class CameraMirrorAction(
    private val eventType: Int,
    private val fragment: LiveBroadcastFragment
) : () -> Unit {
    override fun invoke() {
        // Only event type 10 applies a camera; every other value returns without touching the
        // device or the preview.
        if (this.eventType != 10) return

        // The selected camera is set before the mirror check below, which reads the device from
        // the controller.
        this.fragment.deviceController.setDevice(this.fragment.deviceProvider().getSelectedCamera())
        this.fragment
            .cameraView
            ?.camera
            ?.let {
                // Mirroring is read back from the controller after setting, so it follows the
                // camera actually applied; with no current device it is false.
                it.mirror = this.fragment.deviceController.getDevice()?.type == MediaDeviceType.VIDEO_FRONT_CAMERA
            }
    }
}

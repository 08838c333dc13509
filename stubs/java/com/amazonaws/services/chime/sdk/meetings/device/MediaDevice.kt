// Replacement for the Amazon Chime SDK's MediaDevice (com.amazonaws.services.chime.sdk), because the
// Chime SDK is not served by the package registry. It lists the device's cameras through the
// platform's CameraManager, as the broadcast setup screens ask for; meetings themselves cannot be
// joined here.
package com.amazonaws.services.chime.sdk.meetings.device

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

data class MediaDevice(val label: String, val type: MediaDeviceType)
{
    companion object
    {
        /**
         * One device per camera the CameraManager reports; an empty list when there is none or the
         * camera service cannot be read.
         */
        @JvmStatic
        fun listVideoDevices(cameraManager: CameraManager): List<MediaDevice>
        {
            val ids = try { cameraManager.cameraIdList } catch (e: Exception) { return emptyList() }
            return ids.map { id ->
                val facing = try {
                    cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)
                } catch (e: Exception) {
                    null
                }
                val type = when (facing) {
                    CameraCharacteristics.LENS_FACING_FRONT -> MediaDeviceType.VIDEO_FRONT_CAMERA
                    CameraCharacteristics.LENS_FACING_BACK -> MediaDeviceType.VIDEO_BACK_CAMERA
                    CameraCharacteristics.LENS_FACING_EXTERNAL -> MediaDeviceType.VIDEO_EXTERNAL_CAMERA
                    else -> MediaDeviceType.OTHER
                }
                val side = when (type) {
                    MediaDeviceType.VIDEO_FRONT_CAMERA -> "Front"
                    MediaDeviceType.VIDEO_BACK_CAMERA -> "Back"
                    MediaDeviceType.VIDEO_EXTERNAL_CAMERA -> "External"
                    MediaDeviceType.OTHER -> "Other"
                }
                MediaDevice("$side Camera $id", type)
            }
        }
    }
}

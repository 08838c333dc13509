// Replacement for the Amazon Chime SDK's MediaDeviceType (com.amazonaws.services.chime.sdk), because
// the Chime SDK is not served by the package registry. Only the kinds of camera the app tells apart.
package com.amazonaws.services.chime.sdk.meetings.device

/**
 * Lacks the SDK's audio kinds, such as AUDIO_BLUETOOTH and AUDIO_HANDSET.
 */
enum class MediaDeviceType
{
    VIDEO_FRONT_CAMERA,
    VIDEO_BACK_CAMERA,
    VIDEO_EXTERNAL_CAMERA,
    OTHER
}

// Replacement for the Zoom Meeting SDK's MeetingStatus (us.zoom.sdk), because the Zoom SDK is not
// served by the package registry. The states a meeting reported to MeetingServiceListener can be in.
package us.zoom.sdk;

/**
 * Two states only, unlike the SDK's longer enum.
 */
public enum MeetingStatus
{
    MEETING_STATUS_IDLE,
    MEETING_STATUS_FAILED
}

// Replacement for the Zoom Meeting SDK's MeetingServiceListener (us.zoom.sdk), because the Zoom SDK is
// not served by the package registry.
package us.zoom.sdk;

public interface MeetingServiceListener
{
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}

// Replacement for the Zoom Meeting SDK's JoinMeetingParams (us.zoom.sdk), because the Zoom SDK is not
// served by the package registry. The meeting the app asks to join.
package us.zoom.sdk;

public class JoinMeetingParams
{
    public String displayName;
    public String meetingNo;
    public String password;
}

// Replacement for the Zoom Meeting SDK's MeetingService (us.zoom.sdk), because the Zoom SDK is not
// served by the package registry. A stand-in: no meeting can be joined without Zoom's service, so a
// join answers with the SDK's "not initialized" result.
package us.zoom.sdk;

import android.content.Context;

public class MeetingService
{
    /** Returned by joinMeetingWithParams: the SDK was never initialized. */
    public static final int MEETING_ERROR_NOT_INITIALIZED = 1;

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options)
    {
        return MEETING_ERROR_NOT_INITIALIZED;
    }
}

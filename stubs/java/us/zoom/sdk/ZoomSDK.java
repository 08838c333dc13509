// Replacement for the Zoom Meeting SDK's ZoomSDK (us.zoom.sdk), because the Zoom SDK is not served
// by the package registry. A stand-in: Zoom's service cannot be reached from here, so initializing
// reports a network error to the listener and the SDK stays uninitialized.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ZoomSDK
{
    /** The error code the SDK reports when its server cannot be reached. */
    public static final int ERROR_NETWORK_UNAVAILABLE = 5;

    private static final ZoomSDK INSTANCE = new ZoomSDK();

    private final MeetingService meetingService = new MeetingService();

    private ZoomSDK()
    {
    }

    public static ZoomSDK getInstance()
    {
        return INSTANCE;
    }

    /**
     * Answers like the SDK does when its authentication server is unreachable: the result arrives
     * later on the main thread, with a network error, and isInitialized() stays false.
     */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params)
    {
        // Context and params go unread, unlike the SDK, which signs in with the keys and domain
        // that params carries.
        if (listener != null)
        {
            new Handler(Looper.getMainLooper()).post(() -> listener.onZoomSDKInitializeResult(ERROR_NETWORK_UNAVAILABLE, 0));
        }
    }

    /** Never initialized: initialize() always fails here. */
    public boolean isInitialized()
    {
        return false;
    }

    public MeetingService getMeetingService()
    {
        return meetingService;
    }
}

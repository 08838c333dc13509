// Replacement for the Zoom Meeting SDK's ZoomSDKInitializeListener (us.zoom.sdk), because the Zoom SDK
// is not served by the package registry.
package us.zoom.sdk;

public interface ZoomSDKInitializeListener
{
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}

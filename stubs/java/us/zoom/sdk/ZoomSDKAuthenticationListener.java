// Replacement for the Zoom Meeting SDK's ZoomSDKAuthenticationListener (us.zoom.sdk), because the Zoom
// SDK is not served by the package registry.
package us.zoom.sdk;

public interface ZoomSDKAuthenticationListener
{
    void onZoomSDKLoginResult(long result);

    void onZoomSDKLogoutResult(long result);

    void onZoomIdentityExpired();

    void onZoomAuthIdentityExpired();
}

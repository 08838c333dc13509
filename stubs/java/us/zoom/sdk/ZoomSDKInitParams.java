// Replacement for the Zoom Meeting SDK's ZoomSDKInitParams (us.zoom.sdk), because the Zoom SDK is not
// served by the package registry. The settings the app passes to ZoomSDK.initialize.
package us.zoom.sdk;

public class ZoomSDKInitParams
{
    public String appKey;
    public String appSecret;
    public String domain;
    public boolean enableLog;
}

// Replacement for the Zoom Meeting SDK's JoinMeetingOptions (us.zoom.sdk), because the Zoom SDK is not
// served by the package registry. The app passes the default options only.
package us.zoom.sdk;

/**
 * Empty, unlike the SDK's class, which holds join option fields.
 */
public class JoinMeetingOptions
{
}

// Replacement for Google Analytics for Android's Tracker (com.google.android.gms.analytics), because
// play-services-analytics-impl is not served by the package registry. A stand-in: Google Analytics
// cannot be reached from here, so hits are dropped as if they could not be sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker
{
    Tracker()
    {
    }

    /** Advertising ids would ride along with hits; none are sent here. */
    public void enableAdvertisingIdCollection(boolean enabled)
    {
    }

    /** The screen later hits would be reported for; with nothing sent, it is not kept. */
    public void setScreenName(String screenName)
    {
    }

    /** Drops the hit (built by a HitBuilders builder): there is no service to send it to. */
    public void send(Map<String, String> hit)
    {
    }
}

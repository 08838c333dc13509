// Replacement for Google Analytics for Android's Tracker (com.google.android.gms.analytics), because
// play-services-analytics-impl is not served by the package registry. A stand-in: no hit leaves the
// device, so there is nothing for its settings to change.
package com.google.android.gms.analytics;

public class Tracker
{
    Tracker()
    {
    }

    /** Advertising ids would ride along with hits; none are sent here. */
    public void enableAdvertisingIdCollection(boolean enabled)
    {
    }
}

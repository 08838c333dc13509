// Replacement for Google Analytics for Android (com.google.android.gms.analytics), because
// play-services-analytics-impl is not served by the package registry. A stand-in: trackers are
// handed out as the app asks, but no hit leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics
{
    private static GoogleAnalytics instance;

    private GoogleAnalytics()
    {
    }

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId)
    {
        // The tracking id is ignored, while the real call sets it on the new tracker.
        return new Tracker();
    }
}

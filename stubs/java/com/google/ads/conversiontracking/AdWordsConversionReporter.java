// Replacement for Google's AdWords conversion tracking SDK (com.google.ads.conversiontracking), because
// it is not served by the package registry. A stand-in: no conversion service can be reached here,
// so a referrer is never registered and nothing is sent.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;

public final class AdWordsConversionReporter
{
    private AdWordsConversionReporter()
    {
    }

    /** Would report a conversion to AdWords; the service cannot be reached here, so nothing is sent. */
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable)
    {
    }

    /** Returns whether the URI was registered as an ad click referrer: never, here. */
    public static boolean registerReferrer(Context context, Uri uri)
    {
        return false;
    }
}

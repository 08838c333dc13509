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

    /** Returns whether the URI was registered as an ad click referrer: never, here. */
    public static boolean registerReferrer(Context context, Uri uri)
    {
        return false;
    }
}

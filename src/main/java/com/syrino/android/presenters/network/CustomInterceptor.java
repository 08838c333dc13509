/*
 * Adds the app's standard headers to each outgoing request, with Content-Type skipped for URLs
 * containing "multipart" and Geo-Position sent only when location tracking is enabled and a
 * location is available. addHeader appends instead of replacing, so a request that already sets
 * one of these headers ends up carrying it twice.
 */
package com.syrino.android.presenters.network;

import com.syrino.android.models.utils.LocaleUtil;
import com.syrino.android.presenters.location.LocationTracker;
import com.syrino.android.presenters.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CustomInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();

        builder.addHeader("Accept", "application/json");

        // The check runs on the whole URL string, including any query, not just the path.
        if (!original.url().toString().contains("multipart"))
        {
            builder.addHeader("Content-Type", "application/json");
        }

        if (LocationTracker.isEnabled() && LocationTracker.isLocationAvailable())
        {
            builder.addHeader("Geo-Position", LocationTracker.getLocationString());
        }

        builder.addHeader("User-Agent", NetworkUtil.USER_AGENT_REST);

        String effectiveLanguageTag = LocaleUtil.getEffectiveLanguageTag();
        builder.addHeader("Accept-Language", effectiveLanguageTag);

        return chain.proceed(builder.build());
    }
}

/*
 * Builds HTTP Authorization header values: a Basic value from the configured basic token, and
 * Bearer values from either the app token or a per-network user token. The choice between them
 * depends on which tokens and networks the session has. A missing token is logged, but a header is
 * still returned.
 */
package com.syrino.android.presenters.utils;

import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.managers.app.AppSession;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.DebugHelper;
import com.syrino.android.presenters.network.Analytics;

import timber.log.Timber;

public class AuthUtil
{
    public static String formatBasic(String token)
    {
        return String.format("Basic %s", token);
    }

    public static String formatBearer(String token)
    {
        return String.format("Bearer %s", token);
    }

    public static String getInitialAuth()
    {
        return formatBasic(AppConfig.getBasicToken());
    }

    public static String getAppAuth()
    {
        // A missing app token is only logged with the caller's stack trace; the Bearer value is
        // still built from whatever AppConfig returns.
        if(!AppConfig.hasAppToken())
            Timber.e("App Token is Missing!\nStack Trace:\n%s", DebugHelper.getStackTrace());

        return formatBearer(AppConfig.getAppToken());
    }

    public static String getUserAuth()
    {
        return getUserAuth(Community.current().getId());
    }

    public static String getUserAuth(long networkId)
    {
        // A missing user token is logged locally and also sent to the server log, and then the
        // header is built anyway.
        if(!AppSession.hasUserToken(networkId))
        {
            String message = String.format("User Token missing or blank for network: %s\nStack Trace:\n%s", networkId, DebugHelper.getStackTrace());
            Timber.e(message);
            Analytics.sendServerLog("user_token", message);
        }
        return formatBearer(AppSession.getUserToken(networkId));
    }

    public static String getUserAuthWithFallback(){
        return getUserAuthWithFallback(Community.current().getId());
    }

    public static String getUserAuthWithFallback(long networkId){
        // Uses the network's user token when one exists and the app token otherwise, so this path
        // never triggers the missing-user-token report.
        if(AppSession.hasUserToken(networkId)){
            return getUserAuth(networkId);
        }

        return getAppAuth();
    }

    public static String getActiveAuthWithFallback(){
        // While an intermediate network is set, the app token is used; otherwise the header uses
        // the current community's user token.
        if(AppSession.hasIntermediateNetwork()){
            return getAppAuth();
        }else{
            return getUserAuth();
        }
    }


}

/*
 * Tests the LinkedIn sign-in dialog's web view without reaching LinkedIn: the authorization URL it
 * loads is parsed and checked, and its WebViewClient is called directly with candidate URLs. The
 * client id and secret are set as system properties before each test and cleared after it. Loading
 * the authorization page shows that the id reaches the client_id parameter. The callback is built
 * from the backend's url. A callback with a mismatched state, or with a code whose exchange fails,
 * must close the dialog, show the LinkedIn failure message, and leave the sign-up screen in place.
 */
package com.syrino.android.views.dialogs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.dialogsShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * "Continue with LinkedIn" on the sign-up screen opens LinkedIn's authorization page in
 * a web view, built from the configuration's callback link and this stand-in's LinkedIn client id.
 * Exchanging a code goes to LinkedIn's own host, out of reach here: a callback the dialog must
 * refuse, and one whose exchange fails, each end as a failed LinkedIn sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class LinkedInDialogTest
{
    // The authorization URL must carry this value as client_id, which shows it is read from the
    // system property set below.
    private static final String CLIENT_ID = "riverside-standin-client";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }

    @Before
    public void freshBackend() throws Exception
    {
        resetStandIn();
        System.setProperty("syrino.linkedin.client.id", CLIENT_ID);
        System.setProperty("syrino.linkedin.client.secret", "riverside-standin-secret");
    }

    @After
    public void leaveApp()
    {
        close();
        // Clearing the properties keeps these credentials from reaching tests that run afterwards
        // in the same JVM.
        System.clearProperty("syrino.linkedin.client.id");
        System.clearProperty("syrino.linkedin.client.secret");
    }

    @Test
    @SuppressWarnings("deprecation")
    public void continueWithLinkedInOpensItsAuthorizationPage()
    {
        MainActivity activity = launch();
        WebView webView = openLinkedIn(activity);
        // The backend's url ends in a slash, and the redirect_uri must equal this string exactly.
        String callback = standIn().url() + "oauth/linkedin/callback";
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("www.linkedin.com", page.getHost());
        assertEquals("/oauth/v2/authorization", page.getPath());
        assertEquals("code", page.getQueryParameter("response_type"));
        assertEquals(CLIENT_ID, page.getQueryParameter("client_id"));
        assertEquals(callback, page.getQueryParameter("redirect_uri"));
        String state = page.getQueryParameter("state");
        // The state must be present and non-empty, because the callback checks below depend on it.
        assertFalse(state == null || state.isEmpty());

        // LinkedIn's own pages (its sign-in form) load in the web view; the callback is caught
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning false lets the web view load LinkedIn's own pages itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.linkedin.com/uas/login?session_redirect=x"));

        // a code arriving with another state than the one sent is refused: no exchange, an error
        assertTrue(client.shouldOverrideUrlLoading(webView, callback + "?code=stolen-code&state=not-" + state));
        assertTrue("error: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, string(R.string.error_linkedin_auth_failure)), TIMEOUT_MILLIS));
        // After the refusal the dialog is gone and sign-up stays the current screen.
        assertFalse(dialogShowing(activity, LinkedInDialog.class));
        assertTrue(currentScreen() instanceof SignUpNameFragment);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void aCodeLinkedInCanNotExchangeIsAFailedSignInNotALostConnection()
    {
        MainActivity activity = launch();
        WebView webView = openLinkedIn(activity);
        String state = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("state");

        String callback = standIn().url() + "oauth/linkedin/callback";
        // Here the state matches, so the code is accepted and its exchange is attempted. That
        // exchange fails, and the failure must show as the LinkedIn sign-in error.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback + "?code=a-code&state=" + state));
        assertTrue("error: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, string(R.string.error_linkedin_auth_failure)), TIMEOUT_MILLIS));
        assertFalse(dialogShowing(activity, LinkedInDialog.class));
        assertTrue("screen: " + currentScreen(), currentScreen() instanceof SignUpNameFragment);
    }

    /** "Continue with LinkedIn" on the sign-up screen: the dialog's web view. */
    private static WebView openLinkedIn(MainActivity activity)
    {
        assertTrue(idleUntilScreen(SignUpNameFragment.class));
        assertTrue(tap(shownView(activity, R.id.linkedin_button)));
        assertTrue("dialogs: " + visibleTexts(activity), idleUntil(() -> dialogShowing(activity, LinkedInDialog.class), TIMEOUT_MILLIS));
        // The short idle lets the dialog's view finish setting up before its web view is looked
        // up.
        idle(200);
        // This takes the first showing LinkedIn dialog, and requireView needs its view to be
        // created already.
        WebView webView = dialogsShowing(activity, LinkedInDialog.class).get(0).requireView().findViewById(R.id.linkedin_web_view);
        assertNotNull(webView);
        return webView;
    }
}

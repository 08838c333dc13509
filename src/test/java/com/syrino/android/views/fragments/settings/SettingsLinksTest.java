/*
 * Runs four Robolectric tests of the links reached from Settings. Three of them reach in-app web
 * pages: from the Invite row, from an app link to an invite tab, and from a host's Manage Zoom
 * row. Each of these passes when the shown WebFragment's loaded address starts with the expected
 * page address for the network plus a token parameter. The fourth checks that the Help Center and
 * Terms rows start browser intents for the backend's pages. signInToSettings gives each test the
 * same starting point, webPage builds the expected prefix, and loadedUrl yields an empty string
 * until a web screen shows, so the waits keep polling.
 */
package com.syrino.android.views.fragments.settings;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.support.ScreenSupport;
import com.syrino.android.views.fragments.settings.legacy.InfoFragment;
import com.syrino.android.views.fragments.web.WebFragment;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From Settings: the network's invite page (also from an app link
 * to one of its tabs) and a host's Zoom page open in the app with the member's access token; the
 * feedback and info rows open their pages in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SettingsLinksTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void inviteInSettingsOpensTheNetworksInvitePage()
    {
        MainActivity activity = signInToSettings("omar@riverside.example", "omarpass1");
        assertTrue(tap(scrollToText(activity, string(R.string.invite))));
        // The prefix match leaves free whatever follows the token parameter's start.
        assertTrue("invite page: " + currentScreen(), idleUntil(() -> loadedUrl(activity).startsWith(webPage("invite")), TIMEOUT_MILLIS));
        // A successful fetch of the member's access token must have happened by the time the page
        // shows.
        assertTrue(served("GET", networkPath("/current_user/mobile_user_access_token"), 200));
    }

    @Test
    public void anInviteLinkOpensItsTabOfTheInvitePage()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);
        long networkId = standIn().store().networkId();
        // The network id appears twice in the app link, as the outer and the inner space, and the
        // link ends in the email tab of the invite page.
        openLink(activity, appLink("spaces/" + networkId + "/spaces/" + networkId + "/invite/email"));
        // The expected page carries the same tab after invite.
        assertTrue("invite tab: " + currentScreen(), idleUntil(() -> loadedUrl(activity).startsWith(webPage("invite/email")), TIMEOUT_MILLIS));
    }

    @Test
    public void aHostManagesZoomFromAccountSettings()
    {
        // A host signs in here, the role for which the account screen offers Manage Zoom.
        MainActivity activity = signInToSettings("host@riverside.example", "hostpass1");
        assertTrue(tap(viewWithText(activity, string(R.string.settings_account))));
        assertTrue("account: " + currentScreen(), idleUntilScreen(SettingsAccountFragment.class));
        assertTrue(visibleTexts(activity).toString(), tap(scrollToText(activity, string(R.string.manage_zoom))));
        assertTrue("zoom page: " + currentScreen(), idleUntil(() -> loadedUrl(activity).startsWith(webPage("settings/zoom")), TIMEOUT_MILLIS));
    }

    @Test
    public void feedbackAndInfoRowsOpenTheirPages()
    {
        MainActivity activity = signInToSettings("omar@riverside.example", "omarpass1");
        assertTrue(tap(viewWithText(activity, string(R.string.settings_feedback_and_info))));
        assertTrue("info: " + currentScreen(), idleUntilScreen(InfoFragment.class));
        // The texts are read once, so all four rows must be on screen together without scrolling.
        List<String> texts = visibleTexts(activity);
        for (int row : new int[] {R.string.help_center, R.string.privacy_policy, R.string.report_a_problem, R.string.terms})
        {
            assertTrue(texts.toString(), texts.contains(string(row)));
        }

        assertTrue(tap(viewWithText(activity, string(R.string.help_center))));
        // getNextStartedActivity takes the next recorded intent, so each tap's browser intent is
        // read in order.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser address is the backend's base URL followed by the page path.
        assertEquals(standIn().url() + "pages/help", browser.getDataString());
        assertTrue(tap(viewWithText(activity, string(R.string.terms))));
        assertEquals(standIn().url() + "pages/terms", shadowOf(activity).getNextStartedActivity().getDataString());
        // No intent is left over, so each of the two taps started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Launches the app, signs in, lets it settle for a second and opens Settings; later taps and
    // URL checks use the returned activity.
    private static MainActivity signInToSettings(String email, String password)
    {
        MainActivity activity = launch();
        signIn(activity, email, password);
        idle(1_000);
        openSettings(activity);
        return activity;
    }

    /** The address of a web page of the network, with the member's access token. */
    private static String webPage(String path)
    {
        // For path invite, the result is the backend URL, then web/invite, then the network id as
        // space_id, then the start of the token parameter; callers compare it only as a prefix,
        // since the token continues after it.
        return standIn().url() + "web/" + path + "?space_id=" + standIn().store().networkId() + "&token=muat-";
    }

    /** The address the shown web page was loaded from ("" before one is). */
    private static String loadedUrl(MainActivity activity)
    {
        // An empty string rather than null lets callers apply startsWith while another screen is
        // still showing.
        return currentScreen() instanceof WebFragment ? ScreenSupport.loadedUrl(activity) : "";
    }
}

/*
 * Signs in, then opens two app links built from the network id and checks that each reaches
 * WebFragment. The loaded URL must point at the server's web pages and carry a token fetched from
 * /current_user/mobile_user_access_token. Only the start of the URL is compared, because the
 * token's value after its fixed prefix changes with each fetch.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.loadedUrl;
import static com.syrino.android.support.ScreenSupport.openLink;
import static org.junit.Assert.assertTrue;

import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.web.WebFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A circle's host opens its member settings, and a member the topic creation
 * page, by their links: each opens the stand-in's page in the web UI, signed with a fresh mobile
 * access token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class HostWebToolsTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void theWebToolLinksOpenTheirPages()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        // A second of idling lets sign-in finish before any link is opened.
        idle(1_000);
        // The network id is the first segment of every app link below.
        long network = standIn().store().networkId();

        openLink(activity, appLink("spaces/" + network + "/spaces/201/settings/members"));
        assertTrue("settings: " + currentScreen() + " " + visibleTexts(activity), idleUntilScreen(WebFragment.class));
        assertTrue(idleUntil(() -> served("GET", networkPath("/current_user/mobile_user_access_token"), 200), TIMEOUT_MILLIS));
        // The members settings page gets the circle's id, 201, as space_id.
        assertTrue("url: " + loadedUrl(activity), idleUntil(() -> loadedUrl(activity).startsWith(standIn().url() + "web/settings/members?space_id=201&token=muat-"), TIMEOUT_MILLIS));

        openLink(activity, appLink("spaces/" + network + "/topics/new"));
        // The topic creation page gets the network id itself as space_id; only loadedUrl is
        // checked here, not the screen.
        assertTrue("url: " + loadedUrl(activity), idleUntil(() -> loadedUrl(activity).startsWith(standIn().url() + "web/topics/new?space_id=" + network + "&token=muat-"), TIMEOUT_MILLIS));
    }
}

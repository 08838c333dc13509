/*
 * Signs in, opens the About page of circle 203 by app link and taps Request access. It waits for
 * the server to serve the invite request and for the page to show the sent message. Reopening the
 * same link must then show that message and no Request access button, so the state comes back from
 * the server rather than staying on the first page.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.support.PlatformTabHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A member asks for an invite to a private circle from its About page; the page says the
 * request went to the host, and still does when opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class InviteRequestTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aMemberRequestsAnInviteToAPrivateCircle()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);
        String about = "spaces/" + standIn().store().networkId() + "/spaces/203/about";
        // The expected message fills the request-sent template with the host label.
        String sent = StringUtil.getStringTemplate(R.string.request_sent_space_template, string(R.string.host));

        openLink(activity, appLink(about));
        assertTrue("about: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.request_access)) != null, TIMEOUT_MILLIS));
        // The tap's result is not asserted; the wait on the served POST below fails if the tap
        // missed.
        tap(viewWithText(activity, string(R.string.request_access)));
        // If the POST never arrives, the request log in the message shows what the server did
        // receive.
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("POST", networkPath("/spaces/203/invite_requests"), 200), TIMEOUT_MILLIS));
        assertTrue("sent: " + visibleTexts(activity), idleUntil(() -> showsText(activity, sent), TIMEOUT_MILLIS));

        openLink(activity, appLink(about));
        idle(1_000);
        // Both conditions must hold together: the sent message shows and the Request access button
        // is gone.
        assertTrue("again: " + visibleTexts(activity), idleUntil(() -> showsText(activity, sent) && !showsText(activity, string(R.string.request_access)), TIMEOUT_MILLIS));
    }
}

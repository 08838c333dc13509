package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.TopicsFollowFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 5.7: the topics link lists the network's topics, the ones the member follows marked so; the
 * member follows another topic, then unfollows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class TopicsFollowTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aMemberFollowsAndUnfollowsATopic()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);
        long network = standIn().store().networkId();

        openLink(activity, appLink("spaces/" + network + "/spaces/" + network + "/topics"));
        assertTrue("topics: " + currentScreen(), idleUntilScreen(TopicsFollowFragment.class));
        assertTrue("topics: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Electronics") && showsText(activity, "Woodworking"), TIMEOUT_MILLIS));
        // Omar follows Woodworking only: one row offers Follow (Electronics, first by name)
        assertTrue(visibleTexts(activity).toString(), viewWithText(activity, string(R.string.following)) != null);

        tap(viewWithText(activity, string(R.string.follow)));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("POST", networkPath("/current_user/topics"), 200), TIMEOUT_MILLIS));
        assertTrue("followed: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.follow)) == null, TIMEOUT_MILLIS));

        tap(viewWithText(activity, string(R.string.following)));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("DELETE", networkPath("/current_user/topics/902"), 200), TIMEOUT_MILLIS));
        assertTrue("unfollowed: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.follow)) != null, TIMEOUT_MILLIS));
    }
}

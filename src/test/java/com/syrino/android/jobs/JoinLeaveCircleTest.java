package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.settings.SpaceManagementFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 5.4: a member joins a public circle from its About page (which then offers them the member's
 * settings), and leaves it from those settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class JoinLeaveCircleTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aMemberJoinsACircleAndLeavesIt()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);
        String about = "spaces/" + standIn().store().networkId() + "/spaces/202/about";

        openLink(activity, appLink(about));
        assertTrue("about: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.join)) != null, TIMEOUT_MILLIS));
        assertTrue(tap(viewWithText(activity, string(R.string.join))));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("POST", networkPath("/current_user/circles"), 200), TIMEOUT_MILLIS));

        // the circle, fetched again, knows them: its About page offers the member's settings
        idle(1_000);
        openLink(activity, appLink(about));
        assertTrue("about: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.personal_settings)) != null, TIMEOUT_MILLIS));

        tap(viewWithText(activity, string(R.string.personal_settings)));
        assertTrue(idleUntilScreen(SpaceManagementFragment.class));
        String leave = StringUtil.getStringTemplate(R.string.leave_space_template);
        assertTrue("settings: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, leave) != null, TIMEOUT_MILLIS));
        tap(viewWithText(activity, leave));
        assertTrue("dialog: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, string(R.string.leave)) != null, TIMEOUT_MILLIS));
        tap(topViewWithText(activity, string(R.string.leave)));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("DELETE", networkPath("/current_user/circles/202"), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntilScreen(MainFeedFragment.class));
    }
}

package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.models.data.Community;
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
 * settings), and leaves it from those settings, after which the page offers to join again; a
 * member of a course leaves it and starts it again the same way.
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

        leave(activity, StringUtil.getStringTemplate(R.string.leave_space_template));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("DELETE", networkPath("/current_user/circles/202"), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        openLink(activity, appLink(about));
        assertTrue("about: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.join)) != null, TIMEOUT_MILLIS));

        // the course: its member leaves it, and its About page starts it again
        String course = "spaces/" + standIn().store().networkId() + "/spaces/301/about";
        openLink(activity, appLink(course));
        assertTrue("course: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.personal_settings)) != null, TIMEOUT_MILLIS));
        leave(activity, StringUtil.getStringTemplate(R.string.leave_course_template));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("DELETE", networkPath("/current_user/courses/301"), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        openLink(activity, appLink(course));
        String start = StringUtil.getStringTemplate(R.string.start_group_template, Community.current().getSiloName("Course"));
        assertTrue("course: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, start) != null, TIMEOUT_MILLIS));
        assertTrue(tap(viewWithText(activity, start)));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("POST", networkPath("/current_user/courses"), 200), TIMEOUT_MILLIS));
        idle(1_000);
        openLink(activity, appLink(course));
        assertTrue("course: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.personal_settings)) != null, TIMEOUT_MILLIS));
    }

    /** From the About page: the member's settings, its leave button and the dialog's Leave. */
    private static void leave(MainActivity activity, String button)
    {
        tap(viewWithText(activity, string(R.string.personal_settings)));
        assertTrue(idleUntilScreen(SpaceManagementFragment.class));
        assertTrue("settings: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, button) != null, TIMEOUT_MILLIS));
        tap(viewWithText(activity, button));
        assertTrue("dialog: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, string(R.string.leave)) != null, TIMEOUT_MILLIS));
        tap(topViewWithText(activity, string(R.string.leave)));
    }
}

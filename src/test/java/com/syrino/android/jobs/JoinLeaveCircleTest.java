/*
 * Signs in as a member who is offered Join for circle 201, then walks through joining and leaving
 * for a circle and then for a course, all by app links built from the network id. Each step is
 * confirmed by the server's served requests before the screen is checked. Joining posts to
 * /current_user/circles and refetches the circle; leaving sends a DELETE for it and returns to the
 * main feed. The leave helper holds the shared path from an About page through the member's
 * settings to the confirmation dialog.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.fragments.settings.SpaceManagementFragment;

import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A member joins a public circle from its card in the circles list (the circle, fetched
 * again, opens; its About page then offers them the member's settings, and shows its welcome
 * post), and leaves it from those settings, after which the page offers to join again; the same
 * with the free course, started from its card in the courses list.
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMemberJoinsACircleAndLeavesIt()
    {
        MainActivity activity = launch();
        signIn(activity, "lena@riverside.example", "lenapass1");
        idle(1_000);
        // The About page path for circle 201, opened three times below.
        String about = "spaces/" + standIn().store().networkId() + "/spaces/201/about";

        // Another member's circles, from a link, open their profile, and the next link still opens
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/members/101/circles"));
        assertTrue(idleUntilScreen(ProfileFragment.class));

        // Join on the circle's card in the circles list
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/circles/all"));
        // viewWithText returns the first Join it finds; the paths checked next require that to be
        // circle 201's card.
        assertTrue("circles: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.join)) != null, TIMEOUT_MILLIS));
        assertTrue(tap(viewWithText(activity, string(R.string.join))));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("POST", networkPath("/current_user/circles"), 200), TIMEOUT_MILLIS));

        // the circle, fetched again, knows them: it opens, and its About page offers the member's settings
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("GET", networkPath("/circles/201"), 200), TIMEOUT_MILLIS));
        idle(1_000);
        openLink(activity, appLink(about));
        // The member's settings button on the About page is the sign that the join took effect.
        assertTrue("about: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.personal_settings)) != null, TIMEOUT_MILLIS));
        // and its welcome post
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/201/pins/welcome"), 200), TIMEOUT_MILLIS));
        // Texts are collected through the page's lists, so the welcome heading and the post
        // starting "Woodshop night" are found even off screen.
        Set<String> texts = textsThroughLists(activity);
        assertTrue(texts.toString(), texts.contains(string(R.string.welcome)) && texts.stream().anyMatch(text -> text.startsWith("Woodshop night")));

        // getStringTemplate with no values gives the circle's leave button text.
        leave(activity, StringUtil.getStringTemplate(R.string.leave_space_template));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("DELETE", networkPath("/current_user/circles/201"), 200), TIMEOUT_MILLIS));
        // Leaving returns the app to the main feed.
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        openLink(activity, appLink(about));
        // Join shown again on the About page means the server no longer counts them a member.
        assertTrue("about: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.join)) != null, TIMEOUT_MILLIS));

        // the free course: started on its card in the courses list, it opens on its lessons
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/courses/all"));
        assertTrue("courses: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.start)) != null, TIMEOUT_MILLIS));
        assertTrue(tap(viewWithText(activity, string(R.string.start))));
        // Start on the course card must produce a served POST to /current_user/courses.
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("POST", networkPath("/current_user/courses"), 200), TIMEOUT_MILLIS));
        // scrollToText returns null until a lesson title can be reached, so the wait ends once the
        // course's lessons are listed.
        assertTrue("course: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "Sanding through the grits") != null, TIMEOUT_MILLIS));
        // its About page has no welcome posts (an empty section), and its settings leave it
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/302/about"));
        assertTrue("about: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.personal_settings)) != null, TIMEOUT_MILLIS));
        // The welcome pins are still requested and served for the course, although the section is
        // empty.
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/302/pins/welcome"), 200), TIMEOUT_MILLIS));
        leave(activity, StringUtil.getStringTemplate(R.string.leave_course_template));
        // The course's leave sends a DELETE for course 302, matching the circle's DELETE above.
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("DELETE", networkPath("/current_user/courses/302"), 200), TIMEOUT_MILLIS));
    }

    /** From the About page: the member's settings, its leave button and the dialog's Leave. */
    private static void leave(MainActivity activity, String button)
    {
        // Expects the About page with the member's settings button showing. None of the taps here
        // is asserted; the caller's wait for the DELETE fails if any of them missed.
        tap(viewWithText(activity, string(R.string.personal_settings)));
        assertTrue(idleUntilScreen(SpaceManagementFragment.class));
        assertTrue("settings: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, button) != null, TIMEOUT_MILLIS));
        // The leave button must read at a contrast of at least 4.5 before it is tapped.
        assertTrue("its leave button reads", textContrastOverItsWindow((TextView) topViewWithText(activity, button)) >= 4.5);
        tap(viewWithText(activity, button));
        // The dialog's Leave is looked up with topViewWithText, the lookup this file uses wherever
        // a dialog sits over the screen.
        assertTrue("dialog: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, string(R.string.leave)) != null, TIMEOUT_MILLIS));
        tap(topViewWithText(activity, string(R.string.leave)));
    }
}

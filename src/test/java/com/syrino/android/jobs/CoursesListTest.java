/*
 * Robolectric tests that sign a member in, follow the in-app link to their own courses and check
 * what the courses screen fetches and shows. The backend is started once per class, reset before
 * each test, and the app is closed after each. One test has a member with courses wait for both
 * course requests and a course name. The other has a member with none read the empty-list message.
 * Both then require the shown text's contrast over its window to be at least 4.5.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.GroupsFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A courses link opens the courses lists, which show the network's course. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class CoursesListTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCoursesLinkListsTheCourses()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        // Lets the app finish its work after sign-in for a second before the link is opened.
        idle(1_000);

        // The link path is built from the seeded network's id, so it always targets the network
        // the member just joined.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/courses/yours"));

        assertTrue("courses: " + currentScreen(), idleUntilScreen(GroupsFragment.class));
        // On failure the message is the backend's whole request log, showing which calls were made
        // instead.
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("GET", networkPath("/current_user/courses"), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> served("GET", networkPath("/courses/all"), 200), TIMEOUT_MILLIS));
        assertTrue("courses shown: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Joinery Basics"), TIMEOUT_MILLIS));
        // The cast holds because the view found by its text is the course name's TextView; a ratio
        // below 4.5 fails the test.
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, "Joinery Basics")) >= 4.5);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMemberOfNoCourseReadsThatYoursIsEmpty()
    {
        MainActivity activity = launch();
        // Sign-in is split into reaching the screen and sending credentials, not done with signIn,
        // because a prompt comes between sending and the main screen.
        toSignInScreen(activity);
        sendCredentials(activity, "sofia@riverside.example", "sofiapass1");
        // her location was only guessed: signing in asks for it first
        assertTrue("location: " + visibleTexts(activity), idleUntil(() -> tap(viewWithText(activity, string(R.string.maybe_later))), TIMEOUT_MILLIS));
        assertTrue("main screen: " + visibleTexts(activity), idleUntil(() -> mainScreenShowing(), TIMEOUT_MILLIS));
        idle(1_000);
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/courses/yours"));
        // The literal must match the screen's empty message exactly, because it is used both to
        // wait for the text and to find its view.
        String empty = "You haven't joined any Courses.";
        assertTrue("courses: " + visibleTexts(activity), idleUntil(() -> showsText(activity, empty), TIMEOUT_MILLIS));
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, empty)) >= 4.5);
    }
}

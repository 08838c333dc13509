/*
 * Signs in with one account and works the notifications tab, using counts and paths of requests
 * served by the local backend to prove what the app sent. The first test taps the New Activity
 * bar, then leaves the tab and returns so that a fresh fetch shows the read state held. The second
 * test taps one notification and follows it to the members list, reaching a member below the fold
 * through textsThroughLists. Both tests wait on served requests before checking the screen.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.GeneralMembersListFragment;
import com.syrino.android.views.fragments.NotificationFragment;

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
 * The host marks every notification read from the "New Activity" bar, and
 * opens the members behind a notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class NotificationsTest
{
    // Both tests sign in with this account and password.
    private static final String EMAIL = "host@riverside.example";
    private static final String PASSWORD = "hostpass1";

    // The backend starts once per class and is reset before each test; each test's app is closed
    // afterwards.
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void theNewActivityBarMarksEveryNotificationRead()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_notifications));
        assertTrue("notifications: " + currentScreen(), idleUntilScreen(NotificationFragment.class));
        // The bar is matched by its resource string, so the test follows the app's own wording.
        String bar = string(R.string.new_activity);
        assertTrue("bar: " + visibleTexts(activity), idleUntil(() -> showsText(activity, bar), TIMEOUT_MILLIS));

        assertTrue(tap(viewWithText(activity, bar)));
        // Tapping the bar must reach the read_all endpoint.
        assertTrue("read: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/notifications/read_all"), 200), TIMEOUT_MILLIS));
        // This is checked once the request has been served, with no further wait.
        assertFalse("bar gone: " + visibleTexts(activity), showsText(activity, bar));

        // Fetched again, they are still read.
        tap(shownView(activity, R.id.bottom_tab_feed));
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // The fetch count is recorded before returning to the tab, so a higher count proves the
        // list was fetched again and shows the backend's state rather than the screen's.
        long fetched = timesServed("GET", networkPath("/notifications"), 200);
        tap(shownView(activity, R.id.bottom_tab_notifications));
        assertTrue(idleUntil(() -> timesServed("GET", networkPath("/notifications"), 200) > fetched, TIMEOUT_MILLIS));
        // The pause lets the refetched list bind before its texts are read.
        idle(500);
        assertTrue("list: " + visibleTexts(activity), showsText(activity, "Omar Okafor cheered your post."));
        // The bar stays absent after the refetch, so the read state came back from the backend.
        assertFalse("bar stays gone: " + visibleTexts(activity), showsText(activity, bar));
    }

    @Test
    public void aNotificationOpensTheMembersBehindIt()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_notifications));
        assertTrue("notifications: " + currentScreen(), idleUntilScreen(NotificationFragment.class));
        String text = "Omar Okafor and Lena Lindqvist are going to your event.";
        assertTrue("list: " + visibleTexts(activity), idleUntil(() -> showsText(activity, text), TIMEOUT_MILLIS));
        // The row's text must reach 4.5:1 contrast against its window.
        assertTrue("the row reads on the page", textContrastOverItsWindow((TextView) viewWithText(activity, text)) >= 4.5);

        assertTrue(tap(viewWithText(activity, text)));
        // Tapping the row must fetch notification 9002's members.
        assertTrue("members: " + standIn().requestLog(),
                   idleUntil(() -> served("GET", networkPath("/notifications/9002/members"), 200), TIMEOUT_MILLIS));
        assertTrue("screen: " + currentScreen(), idleUntilScreen(GeneralMembersListFragment.class));
        assertTrue("shown: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));
        // a member's card (with profession and location) leaves the next one below the fold
        Set<String> members = textsThroughLists(activity);
        // textsThroughLists reaches the second member, which the first view of the screen doesn't
        // show.
        assertTrue(members.toString(), members.contains("Lena Lindqvist"));
        // There is no wait here: the read mark for 9002 must already have been served by the time
        // the members show.
        assertTrue(served("POST", networkPath("/notifications/9002/read"), 200));
    }
}

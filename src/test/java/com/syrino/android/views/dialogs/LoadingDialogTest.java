/*
 * Drives one flow through MainActivity under Robolectric against the backend that startStandIn
 * launches: the host signs in, opens the notifications tab, taps one notification, then waits for
 * the post detail. Each step waits through idleUntil or idleUntilScreen for up to TIMEOUT_MILLIS,
 * and failure messages carry the current screen or the visible texts. Requests are checked through
 * served after the screen has changed, so the test covers both what the app showed and what
 * reached the server.
 */
package com.syrino.android.views.dialogs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.NotificationFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tapped notification opens its link under the loading spinner; the spinner closes
 * once the post it points to shows, and the notification is reported read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class LoadingDialogTest
{
    // The backend starts once for the class and is reset before each test, so every test signs in
    // against the same fresh data; leaveApp calls close after each test.
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aNotificationOpensItsPostUnderTheSpinner()
    {
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");

        tap(shownView(activity, R.id.bottom_tab_notifications));
        assertTrue("notifications: " + currentScreen(), idleUntilScreen(NotificationFragment.class));
        String notification = "Omar Okafor cheered your post.";
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> viewWithText(activity, notification) != null, TIMEOUT_MILLIS));
        assertTrue(tap(viewWithText(activity, notification)));

        assertTrue("post: " + currentScreen() + " " + visibleTexts(activity), idleUntilScreen(PostDetailFragment.class));
        assertTrue(idleUntil(() -> showsText(activity, "Introduce yourself and tell us what you are building."), TIMEOUT_MILLIS));
        // The spinner may already have closed by now, so it is looked for in the history of
        // screens seen rather than on screen.
        assertTrue("spinner shown: " + screensSeen(), screensSeen().contains(LoadingDialog.class.getSimpleName()));
        // Both the dialog's own isShowing flag and the activity's list of dialogs must agree that
        // it has closed.
        assertTrue(idleUntil(() -> !LoadingDialog.isShowing() && !dialogShowing(activity, LoadingDialog.class), TIMEOUT_MILLIS));
        assertTrue(served("GET", networkPath("/posts/501"), 200));
        // The read report is awaited rather than checked at once, because it can arrive after the
        // post has shown.
        assertTrue(idleUntil(() -> served("POST", networkPath("/notifications/9001/read"), 200), TIMEOUT_MILLIS));
    }
}

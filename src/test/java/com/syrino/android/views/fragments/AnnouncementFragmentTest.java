/*
 * Drives the signed-in app through a deep link to one announcement and checks both the screen and
 * the backend request behind it. The backend that startStandIn brings up serves the data, is reset
 * before each test and records every request, which served() reads to prove the announcement was
 * fetched with status 200. Once the text has loaded, textsThroughLists gathers texts even from
 * list rows. The creator's name is checked for contrast, and the view-more button must lead on to
 * the post detail screen.
 */
package com.syrino.android.views.fragments;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.support.PlatformTabHost;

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

/** An announcement link opens the announcement; its button opens the post it announces. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class AnnouncementFragmentTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    // Resetting before each test keeps one test's changes to the backend data out of the next, and
    // close() after each test ends the launched app.
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void anAnnouncementLinkOpensTheAnnouncement()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);

        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/announcements/61"));

        assertTrue("announcement: " + currentScreen() + " " + visibleTexts(activity), idleUntilScreen(AnnouncementFragment.class));
        assertTrue(served("GET", networkPath("/announcements/61"), 200));
        assertTrue(idleUntil(() -> showsText(activity, "The workshop is open to every member"), TIMEOUT_MILLIS));
        Set<String> texts = textsThroughLists(activity);
        assertTrue(texts.toString(), texts.contains("Open workshop night"));
        assertTrue(texts.toString(), texts.contains("Hannah Host"));
        // Requires a contrast ratio of at least 4.5 between the name's text and what lies behind
        // it in its window.
        assertTrue("its creator reads", textContrastOverItsWindow((TextView) viewWithText(activity, "Hannah Host")) >= 4.5);

        assertTrue(texts.toString(), tap(viewWithText(activity, string(R.string.view_more))));
        assertTrue("announced post: " + currentScreen(), idleUntilScreen(PostDetailFragment.class));
    }
}

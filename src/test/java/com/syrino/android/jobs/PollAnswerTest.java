package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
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
 * A member answers the seeded multiple-choice poll on its card in the main feed; the card
 * then shows the results (each choice's share), and the poll counts the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class PollAnswerTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aMemberAnswersAPollAndSeesTheResults()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // Waiting for the feed request to be served keeps the scroll below from searching a list
        // that has not loaded; the short idle then lets its cards render.
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/" + standIn().store().networkId() + "/feed"), 200), TIMEOUT_MILLIS));
        idle(500);

        // the poll's card: its question and choices, no results yet
        assertNotNull("feed: " + visibleTexts(activity), scrollToText(activity, "Which wood should the spring group build use?"));
        assertNotNull("choices: " + visibleTexts(activity), scrollToText(activity, "Oak"));
        // No "50%" before answering shows the card hides results until the member has answered.
        assertTrue(visibleTexts(activity).toString(), !showsText(activity, "50%"));

        assertTrue(tap(viewWithText(activity, "Oak")));
        // Post 505 is the poll; the answer goes to that post's answers path.
        assertTrue(idleUntil(() -> served("POST", networkPath("/posts/505/answers"), 200), TIMEOUT_MILLIS));
        assertEquals(1, standIn().store().pollTally(505, "oak"));

        // results: Oak and Birch (Lena's answer) half each, Walnut none
        assertTrue("results: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "50%") && showsText(activity, "0 Votes"), TIMEOUT_MILLIS));
    }
}

/*
 * Runs a question post through the compose screen on a phone-sized screen. The title's down arrow
 * opens a SmallDialog create menu, whose question entry switches the draft to a question. Posting
 * it empty gets the backend's 422, whose message shows while the composer stays open. Posting it
 * with text gets a 200, puts it first in the store's main feed, and returns the app to the feed,
 * where its card carries the question label.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.justPost;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.ui.CustomEditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A question: the composer's create menu turns the draft into a question; an empty one
 * is refused; the question goes out and its card in the feed reads as a question.
 * (A phone-sized screen: the first post shows under the network's header.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class AskQuestionTest
{
    // Must match exactly both the store's first feed text and the text looked for on the card.
    private static final String QUESTION = "Which wood glue holds best on oak?";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aMemberAsksAQuestionAndItsCardShowsIt()
    {
        MainActivity activity = launch();
        signIn(activity, "lena@riverside.example", "lenapass1");
        // The tap's result isn't asserted; the screen check on the next line catches a miss.
        tap(shownView(activity, R.id.bottom_tab_post));
        assertTrue("compose: " + currentScreen(), idleUntilScreen(PostFragment.class));

        assertTrue("title: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.quick_post_down_arrow))));
        assertTrue(idleUntil(() -> dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS));
        assertTrue("create menu: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.ask_question))));
        // The title's arrow label changing to the question form is the only sign on screen that
        // the draft type switched.
        assertTrue("question title: " + visibleTexts(activity),
                   idleUntil(() -> topViewWithText(activity, string(R.string.question_down_arrow)) != null, TIMEOUT_MILLIS));

        // an empty question is refused, and says why
        tap(topViewWithText(activity, string(R.string.post)));
        assertTrue(visibleTexts(activity).toString(), justPost(activity));
        // The 422 must be served before its message can show; the screen must still be the
        // composer afterwards.
        assertTrue(idleUntil(() -> served("POST", networkPath("/posts"), 422), TIMEOUT_MILLIS));
        assertTrue("refused: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Text can't be blank"), TIMEOUT_MILLIS));
        assertTrue(currentScreen() instanceof PostFragment);

        CustomEditText input = (CustomEditText) shownView(activity, R.id.content_edit_text);
        assertNotNull("composer input: " + visibleTexts(activity), input);
        type(input, QUESTION);
        assertTrue(tap(topViewWithText(activity, string(R.string.post))));
        assertTrue(visibleTexts(activity).toString(), justPost(activity));
        assertTrue("posted: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/posts"), 200), TIMEOUT_MILLIS));
        // Checks the backend's store directly, so the order in the feed doesn't depend on what the
        // screen has loaded.
        assertEquals(QUESTION, standIn().store().mainFeedTexts().get(0));

        assertTrue("feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> showsText(activity, QUESTION), TIMEOUT_MILLIS));
        // The card must show the question label as well as the text.
        assertTrue("feed: " + visibleTexts(activity), showsText(activity, string(R.string.question)));
        assertFalse(showsText(activity, "Unbound Card"));
    }
}

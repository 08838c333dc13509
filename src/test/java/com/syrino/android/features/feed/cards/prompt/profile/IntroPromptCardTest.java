/*
 * Follows the introduction prompt from a member's main feed: the test waits for the prompt, checks
 * its contrast, opens the introduction screen, types and saves a text, and then waits for the POST
 * and finds the text in the backend store's main feed. It then closes the app, launches a new
 * activity, signs in again and opens the member's own profile, so the introduction is checked as
 * the profile reads it from the backend. There the text must show and the add-introduction button
 * must be gone.
 */
package com.syrino.android.features.feed.cards.prompt.profile;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topField;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.AddIntroFragment;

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
 * From the feed: the introduction prompt of a member's feed opens the introduction screen;
 * saving it posts the introduction and returns to the feed; reopened, the profile shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class IntroPromptCardTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    // Native graphics mode is needed for the contrast measurement.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIntroductionPromptPostsAnIntroduction()
    {
        MainActivity activity = launch();
        signIn(activity, "lena@riverside.example", "lenapass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity),
                   idleUntil(() -> scrollToText(activity, "Introduce yourself to the makers") != null, TIMEOUT_MILLIS));
        assertTrue(textContrastOverItsWindow((TextView) scrollToText(activity, "Introduce yourself to the makers")) >= 4.5);

        assertTrue(tap(scrollToText(activity, string(R.string.add_introduction))));
        assertTrue("intro screen: " + currentScreen(), idleUntilScreen(AddIntroFragment.class));
        // topField finds the introduction field by id and type enters the text into it.
        type(topField(activity, R.id.intro_edittext), "I repair old radios and build synths.");
        assertTrue(tap(topViewWithText(activity, string(R.string.save))));

        assertTrue("posted: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/posts"), 200), TIMEOUT_MILLIS));
        // An exact match: the stored post must be the typed text and nothing else.
        assertTrue(standIn().store().mainFeedTexts().contains("I repair old radios and build synths."));
        assertTrue("back on the feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));

        // reopened, the profile reads the introduction back instead of offering to add one
        close();
        MainActivity again = launch();
        signIn(again, "lena@riverside.example", "lenapass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        openMyProfile(again);
        assertTrue("profile: " + visibleTexts(again), idleUntil(() -> scrollToText(again, "I repair old radios and build synths.") != null, TIMEOUT_MILLIS));
        // viewWithText gives null when no view shows the text, so this asserts the
        // add-introduction button is absent.
        assertTrue(viewWithText(again, string(R.string.add_introduction)) == null);
    }
}

/*
 * Signs a member in, opens a feed card's menu and taps Share, then opens the space's share link,
 * each time reading the text the app gave the share sheet. Both checks go through sharedText,
 * which takes the chooser intents Robolectric recorded in the order they were started, so the
 * post's link must be read before the referral link is requested. The backend is started once per
 * class, reset before each test and the app closed after each, so every test starts from the same
 * seeded data.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.moreButtonAround;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.dialogs.component.SmallDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A card's Share hands the post's web link to the share sheet; the space's share link
 * hands over the member's referral link to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SharePostTest
{
    // The card text the test looks for on the feed; its more button is found around this text, so
    // it must match the seeded post exactly.
    private static final String POST = "Does anyone have a spare soldering iron tip for a 60 W station? Mine just cracked.";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aPostAndTheCommunityAreSharedWithTheirLinks()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // The message lists the visible texts so that a failure shows what the feed held instead
        // of the card.
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> moreButtonAround(activity, POST) != null, TIMEOUT_MILLIS));
        assertTrue(tap(moreButtonAround(activity, POST)));
        assertTrue(idleUntil(() -> dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS));
        assertTrue("card menu: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.share))));
        assertEquals("https://riverside.example/app/spaces/7/posts/503", sharedText(activity));

        // The second share sheet opens only after the referral link is served; the idle(500) below
        // gives the app time to start it before it is read.
        openLink(activity, appLink("spaces/7/spaces/7/share"));
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/7/referral_link"), 200), TIMEOUT_MILLIS));
        idle(500);
        assertEquals("https://riverside.example/app/spaces/7?referral_token=omar-102", sharedText(activity));
    }

    /** The text of the share sheet the app opened last. */
    private static String sharedText(MainActivity activity)
    {
        // Robolectric removes the intent it returns here, so each call yields the next share sheet
        // in start order; if nothing new was started the call gets null and the assertion below
        // fails.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no share sheet", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT, and that intent's
        // EXTRA_TEXT is the link the test compares.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }
}

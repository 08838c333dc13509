/*
 * Checks a cheer on a feed post end to end: the card's count rises, the post's detail screen names
 * who cheered, and a second tap takes the cheer back. Each tap is confirmed both by the request
 * the backend served and by the post's cheerers in the backend's store. Views are looked up again
 * after each change of screen, because returning to the feed rebuilds the card. cheerButtonOfCard
 * climbs from any view in a card to the nearest cheer button, and countOf reads the count shown on
 * that button.
 */
package com.syrino.android.views.component.content.feed;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.support.PlatformTabHost;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A member cheers a post from its card's action bar (the count goes up), sees on the
 * post who cheered it, and takes the cheer back from the card (the count goes down).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class CheerTest
{
    private static final String POST = "Finished my first walnut side table this weekend. The joinery took longer than the rest together.";
    // The post id appears in the cheer request paths and is the key for the store's list of
    // cheerers.
    private static final long POST_ID = 502;

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    // Each test starts from the seeded state, in which one other member has already cheered this
    // post.
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aCheerFromTheCardCountsShowsItsMemberAndIsTakenBack()
    {
        MainActivity activity = launch();
        signIn(activity, "lena@riverside.example", "lenapass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, POST) != null, TIMEOUT_MILLIS));

        // Hannah cheered the post before; Lena's cheer makes two.
        View cheer = cheerButtonOfCard(scrollToText(activity, POST));
        // Before the tap the count shows only the earlier cheer.
        assertEquals("1", countOf(cheer));
        assertTrue(tap(cheer));
        String cheers = networkPath("/posts/" + POST_ID + "/cheers");
        assertTrue("cheered: " + standIn().requestLog(), idleUntil(() -> served("POST", cheers, 200), TIMEOUT_MILLIS));
        assertEquals("2", countOf(cheer));
        // The store now holds two member ids for the post: the earlier cheerer's id and the
        // signed-in member's id.
        assertEquals(Arrays.asList(101L, 103L), standIn().store().cheeredBy(POST_ID));

        // The post itself names who cheered, newest first.
        assertTrue(tap(scrollToText(activity, POST)));
        assertTrue(idleUntilScreen(PostDetailFragment.class));
        // The detail screen fetches its cheerers with a GET on the same cheers path that the POST
        // used.
        assertTrue("who cheered: " + standIn().requestLog(), idleUntil(() -> served("GET", cheers, 200), TIMEOUT_MILLIS));
        assertTrue("names: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Lena, Hannah"), TIMEOUT_MILLIS));
        // and its own cheer button shows its icon
        assertTrue(cheerButtonOfCard(viewWithText(activity, "Lena, Hannah")).getHeight() > 0);

        // Back on the feed, the same button takes the cheer back.
        activity.onBackPressed();
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // This waits until the backend has seen no requests for 500 ms, so the feed's reload is
        // finished before the card is looked up again.
        assertTrue(idleUntil(() -> standIn().isQuiet(500), TIMEOUT_MILLIS));
        // The button is found again because the old reference may point to a view the reload
        // replaced.
        cheer = cheerButtonOfCard(scrollToText(activity, POST));
        assertEquals("2", countOf(cheer));
        assertTrue(tap(cheer));
        // Taking the cheer back is a DELETE on the cheers path followed by "/you".
        assertTrue("taken back: " + standIn().requestLog(), idleUntil(() -> served("DELETE", cheers + "/you", 200), TIMEOUT_MILLIS));
        assertEquals("1", countOf(cheer));
        // Only the earlier cheerer's id is left.
        assertEquals(Collections.singletonList(101L), standIn().store().cheeredBy(POST_ID));
    }

    /** The cheer button of the card that shows this view: the closest one around it. */
    private static View cheerButtonOfCard(View inCard)
    {
        assertNotNull(inCard);
        for (View parent = inCard; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null)
        {
            // Plain views are passed over, so every search runs on a container's subtree.
            if (!(parent instanceof ViewGroup)) continue;
            View button = parent.findViewById(R.id.cheer_button);
            // The first shown match on the way out is the closest one, so a neighbouring card's
            // button is never picked while this card has its own.
            if (button != null && button.isShown()) return button;
        }
        throw new AssertionError("no cheer button around " + inCard);
    }

    private static String countOf(View button)
    {
        // Takes the first TextView under the button and trims it, so padding spaces around the
        // number do not affect the comparison.
        return findAll(button, TextView.class).get(0).getText().toString().trim();
    }
}

/*
 * Opens a pinned section by app link and checks what it shows: the test signs in, builds the link
 * from the network id, waits for the pinned feed screen and the pins request, and waits for a card
 * title to appear. It then takes one snapshot of the texts in the lists and checks the section
 * title, a member card, a non-member card and the pinned post against it.
 */
package com.syrino.android.features.feed.cards.space;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static org.junit.Assert.assertTrue;

import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.PinnedFeedFragment;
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

/**
 * A pinned section link opens the section's feed, whose pinned circles show as space
 * cards: one the member is in (title and subtitle) and one they are not in (promo card), beside a
 * pinned post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SpaceCardsTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aPinnedSectionShowsItsSpaceCards()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        // A fixed wait before the store is read and the link is opened.
        idle(1_000);
        long network = standIn().store().networkId();

        // The network id appears twice, once as the network and once as the space whose featured
        // section is opened.
        openLink(activity, appLink("spaces/" + network + "/spaces/" + network + "/sections/featured"));

        assertTrue("section: " + currentScreen() + " " + visibleTexts(activity), idleUntilScreen(PinnedFeedFragment.class));
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/" + network + "/pins/featured"), 200), TIMEOUT_MILLIS));
        assertTrue("cards: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Woodshop Regulars"), TIMEOUT_MILLIS));
        // After the first card title shows, the rest get half a second, because the snapshot below
        // is taken once and never polled.
        idle(500);

        Set<String> texts = textsThroughLists(activity);
        for (String text : new String[] {
            "Featured",                                                   // the section's title
            "Woodshop Regulars", "Hand tools, hardwoods and finishes",    // member card
            "Circuit Benders",                                            // non-member card
            "Welcome to Riverside Makers"})                               // the pinned post
        {
            // A partial match via contains; a failure prints the whole set of texts.
            assertTrue("shows \"" + text + "\": " + texts, texts.stream().anyMatch(shown -> shown.contains(text)));
        }
    }
}

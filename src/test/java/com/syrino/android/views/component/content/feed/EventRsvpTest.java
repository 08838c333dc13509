/*
 * Has a member with no answer yet RSVP "Going" to one date of a recurring event from its feed
 * card. The test reads the answer in the backend's store before and after, and checks the request
 * the app sent. Text colours of the three RSVP buttons show the card's state: all equal while
 * unanswered, and after the answer "Going" differs while the other two still match each other.
 */
package com.syrino.android.views.component.content.feed;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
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
 * A member who hasn't answered taps "Going" on the recurring event's card, picks "Only
 * This Event", and the answer reaches the server for that date and shows on the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class EventRsvpTest
{
    // The event card is found on the feed by this title.
    private static final String EVENT = "Thursday open workshop";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aMemberAnswersForOneDateOfAnEvent()
    {
        MainActivity activity = launch();
        signIn(activity, "priya@riverside.example", "priyapass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, EVENT) != null, TIMEOUT_MILLIS));
        // The store lookup takes post 504 and member 104 and must report "none" before the tap.
        assertEquals("none", standIn().store().currentRsvpOf(504, 104));
        String going = string(R.string.going);
        assertTrue("rsvp bar: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, going) != null, TIMEOUT_MILLIS));
        // no answer yet: the three buttons look alike (outlined)
        String maybe = string(R.string.maybe_going);
        // With no answer all three buttons share one style, so their text colours match.
        assertEquals(textColor(activity, maybe), textColor(activity, going));
        assertTrue(tap(scrollToText(activity, going)));

        String onlyThis = string(R.string.only_this_event);
        // Choosing between the series and this date opens in a separate window, which
        // topViewWithText searches first.
        assertTrue("series or date: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, onlyThis) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, onlyThis)));

        // The RSVP is a POST to the event post's rsvps path.
        assertTrue("rsvp: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/posts/504/rsvps"), 200), TIMEOUT_MILLIS));
        // After the POST the store holds "yes" for the same post and member.
        assertEquals("yes", standIn().store().currentRsvpOf(504, 104));
        // the card shows the answer: "Going" is now the filled button
        assertTrue("filled: " + visibleTexts(activity), idleUntil(() -> textColor(activity, going) != textColor(activity, maybe), TIMEOUT_MILLIS));
        // The two unchosen buttons still share one look.
        assertEquals(textColor(activity, maybe), textColor(activity, string(R.string.not_going)));
    }

    /** The text colour of the shown button with this label. */
    private static int textColor(MainActivity activity, String label)
    {
        // Scrolls the label into view first. The label must be shown and carried by a TextView, or
        // the cast fails.
        return ((TextView) scrollToText(activity, label)).getCurrentTextColor();
    }
}

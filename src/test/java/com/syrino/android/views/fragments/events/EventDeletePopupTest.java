package com.syrino.android.views.fragments.events;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.moreButtonAround;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.extensions.StringKt;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.models.constants.PostType;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.standin.EventsArea;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A host deletes every date of a recurring event from its card's menu (More, "Delete
 * event", "All events in series"): the delete popup sends it off without a message, or with one
 * written in the message popup that takes its place, and the event leaves the server and the feed.
 * (A phone-sized screen: the event card's menu is one column of ten buttons.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class EventDeletePopupTest
{
    // The event's title as its card shows it; the tests find the card by this text and later wait
    // for it to be gone.
    private static final String EVENT = "Thursday open workshop";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aHostDeletesARecurringEventFromItsCard()
    {
        MainActivity activity = openSeriesDeletePopup();
        assertTrue(tap(viewWithText(activity, string(R.string.delete_without_message))));

        // The request log is put into the failure message, so a missing or non-200 DELETE shows
        // what was actually sent.
        assertTrue("deleted: " + standIn().requestLog(), idleUntil(() -> served("DELETE", networkPath("/posts/504"), 200), TIMEOUT_MILLIS));
        // Checks the server's store rather than the screen: no main-feed text starting with the
        // event's description may remain.
        assertFalse(standIn().store().mainFeedTexts().stream().anyMatch(text -> text.startsWith("Every Thursday evening")));
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // Waiting for the title to leave the visible views is not enough on its own; the next line
        // also searches textsThroughLists for it.
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> !showsText(activity, EVENT), TIMEOUT_MILLIS));
        assertFalse(textsThroughLists(activity).contains(EVENT));
    }

    @Test
    public void aHostDeletesARecurringEventWithAMessageToItsMembers()
    {
        MainActivity activity = openSeriesDeletePopup();
        assertTrue(tap(viewWithText(activity, string(R.string.delete_and_send_message))));

        // the message popup takes the delete popup's place; what the host writes goes out with the delete
        String hint = string(R.string.we_regret_to_inform_event_canceled_template).replace("{0}", EVENT);
        // The message field is found by its hint, the canceled-event template with {0} replaced by
        // the title, so a change to that template changes what this waits for.
        assertTrue("message popup: " + visibleTexts(activity), idleUntil(() -> field(activity, hint) != null, TIMEOUT_MILLIS));
        type(field(activity, hint), "The workshop series ends here, thank you all!");
        // topViewWithText is needed because the delete popup's button carried this same label;
        // only the topmost match belongs to the message popup.
        assertTrue(tap(topViewWithText(activity, string(R.string.delete_and_send_message))));
        assertTrue("deleted: " + standIn().requestLog(), idleUntil(() -> served("DELETE", networkPath("/posts/504"), 200), TIMEOUT_MILLIS));
        // The sent confirmation may appear only after the DELETE has been served, so it gets its
        // own wait.
        assertTrue("sent: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.event_deleted_message_sent)), TIMEOUT_MILLIS));
        // those going to it (Omar, and Lena who may) have the message
        List<JsonObject> messages = EventsArea.attendeeMessages(standIn().store());
        // Exactly one attendee message must be stored, with the typed text and recipient_ids
        // serialized as the JSON array [102,103], in that order.
        assertEquals(1, messages.size());
        assertEquals("The workshop series ends here, thank you all!", messages.get(0).get("message").getAsString());
        assertEquals("[102,103]", messages.get(0).get("recipient_ids").toString());
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> !showsText(activity, EVENT), TIMEOUT_MILLIS));
    }

    /** Signed in as the host: the event's card menu, More, "Delete event", "All events in series", to the delete popup. */
    private static MainActivity openSeriesDeletePopup()
    {
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, EVENT) != null, TIMEOUT_MILLIS));

        // the event card's own menu button, then "More"
        assertTrue(tap(moreButtonAround(activity, EVENT)));
        // Each menu level only appears after the previous tap has been handled, so every step
        // waits for its next item before tapping it.
        assertTrue("card menu: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, string(R.string.more_down_arrow)) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, string(R.string.more_down_arrow))));
        // The delete item's label is rebuilt the way the comparison needs it: the post type's
        // display string put into the delete template, then passed through
        // withConditionalDownArrow with true, so the texts must match exactly.
        String event = PostType.Companion.getDisplayString(PostType.EVENT);
        String delete = StringKt.withConditionalDownArrow(string(R.string.delete_post_template).replace("{0}", event), true);
        assertTrue("more menu: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, delete) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, delete)));
        String all = StringKt.withConditionalDownArrow(string(R.string.all_events_in_series), true);
        assertTrue("series or date: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, all) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, all)));

        // the popup: members answered, so it offers to message them
        assertTrue("popup: " + currentScreen(), idleUntilScreen(EventDeletePopup.class));
        // Both tests depend on this popup showing the repeat-event delete text and offering the
        // send-message button.
        assertTrue(idleUntil(() -> showsText(activity, string(R.string.delete_repeat_event)), TIMEOUT_MILLIS));
        assertTrue(showsText(activity, string(R.string.delete_and_send_message)));
        return activity;
    }
}

/*
 * Robolectric tests of a recurring online event and a one-off event, run on a phone-sized screen
 * against a backend started once per class and reset before each test. signedInAtTheEvent signs in
 * and brings the event's card into view; openCardMenuItem taps the card's more button and then a
 * labelled item. Each test then follows one path: the dates page in a WebView and back through its
 * JavaScript bridge, the online link, the calendar export or sync link, the host's message to
 * attendees, or a delete with a message. Results are read from the backend's request log and store
 * and from the intents the app starts.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.moreButtonAround;
import static com.syrino.android.support.ScreenSupport.nextStartedActivity;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.extensions.StringKt;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.models.data.User;
import com.syrino.android.support.OtherMember;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.events.EventMessageAllPopup;
import com.syrino.android.views.fragments.web.WebJSHooks;
import com.syrino.standin.EventsArea;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * On the seed's recurring online event: its dates page picks
 * another date, a member joins it at its online link, adds it to their calendar or syncs their
 * events, and the host messages those going to one date, or deletes a date (or a one-off event)
 * with a message to them.
 * (A phone-sized screen: the event card's menu is one column.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class EventsTest
{
    // The recurring event's title is used to find its card and is compared with the calendar
    // intent's title; deleteWithMessage also treats it as the one recurring event.
    private static final String EVENT = "Thursday open workshop";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void seeAllOpensTheEventsDatesAndADateChosenThereShows() throws IOException
    {
        MainActivity activity = signedInAtTheEvent("omar@riverside.example", "omarpass1");
        assertTrue(tap(scrollToText(activity, EVENT)));
        assertTrue(idleUntilScreen(PostDetailFragment.class));
        assertTrue("detail: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, string(R.string.see_all)) != null, TIMEOUT_MILLIS));
        // The "you are going" badge must be readable: contrast of at least 4.5 over its window.
        assertTrue("the badge reads", textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.you_are_going))) >= 4.5);
        assertTrue(tap(scrollToText(activity, string(R.string.see_all))));

        // the dates page opens, signed in (the muat), on the date shown
        assertTrue(idleUntil(() -> served("GET", networkPath("/current_user/mobile_user_access_token"), 200), TIMEOUT_MILLIS));
        assertTrue("web: " + currentScreen(), idleUntil(() -> calendarPage(activity) != null, TIMEOUT_MILLIS));
        WebView page = calendarPage(activity);
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded URL must point at post 504's calendar page on the backend, carrying the
        // fetched token as muat and an instance_index for the date shown.
        assertTrue(url, url.startsWith(standIn().url() + "networks/" + standIn().store().networkId() + "/posts/504/calendar?muat=muat-"));
        assertTrue(url, url.contains("instance_index="));

        // the member taps the fifth date the page lists: the page hands it back through the bridge
        String html;
        // Robolectric's WebView runs no page, so the HTML is read straight from the backend at the
        // same URL to learn which dates it offers.
        try (InputStream in = new URL(url).openStream())
        {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the digits in each pick('N') call on the page; the loop stops at the fifth
        // match and fails, printing the page, if there are fewer than five.
        Matcher dates = Pattern.compile("pick\\('(\\d+)'\\)").matcher(html);
        for (int i = 0; i < 5; i++) assertTrue(html, dates.find());
        String index = dates.group(1);
        // Counts fetches of the post before the bridge call, so the wait below needs a new fetch,
        // not an earlier one.
        long fetched = timesServed("GET", networkPath("/posts/504"), 200);
        ((WebJSHooks) shadowOf(page).getJavascriptInterface("MBAndroid"))
            .returnToApp("{\"data\":{\"post_id\":504,\"instance_index\":\"" + index + "\"}}");

        assertTrue(idleUntil(() -> timesServed("GET", networkPath("/posts/504"), 200) > fetched, TIMEOUT_MILLIS));
        // Instance N starts N minus 1 whole weeks after the first date; for index "5" that is 4 ×
        // 604800 = 2419200 seconds later.
        Instant start = Instant.parse("2024-03-07T17:00:00Z").plusSeconds((Long.parseLong(index) - 1) * 7 * 24 * 3600);
        // The expected day is formatted in the JVM's default time zone with US month names and no
        // leading zero on the day, so it must match the app's own formatting of that instant.
        String day = DateTimeFormatter.ofPattern("MMMM d", Locale.US).format(start.atZone(ZoneId.systemDefault()));
        assertTrue(day + ": " + visibleTexts(activity), idleUntil(() -> showsText(activity, day), TIMEOUT_MILLIS));
    }

    @Test
    public void aMemberJoinsTheOnlineEventAtItsLink()
    {
        MainActivity activity = signedInAtTheEvent("omar@riverside.example", "omarpass1");
        assertTrue(tap(scrollToText(activity, string(R.string.meeting))));

        // The event pass must be fetched before the link opens, so the browser intent follows that
        // request.
        assertTrue("pass: " + standIn().requestLog(), idleUntil(() -> served("GET", networkPath("/posts/504/event_pass"), 200), TIMEOUT_MILLIS));
        Intent browser = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://meet.example/riverside-workshop", browser.getDataString());
    }

    @Test
    public void aMemberAddsTheEventToTheirCalendarOrSyncsTheirEvents()
    {
        MainActivity activity = signedInAtTheEvent("omar@riverside.example", "omarpass1");

        // this date, from the event's export
        openCardMenuItem(activity, EVENT, StringKt.withConditionalDownArrow(string(R.string.add_to_calendar), true));
        assertTrue(tap(topViewWithText(activity, string(R.string.only_this_event))));
        // Choosing only this date makes the app fetch the event's export, and that request must
        // succeed before the insert intent is read.
        assertTrue(idleUntil(() -> served("GET", networkPath("/posts/504/export"), 200), TIMEOUT_MILLIS));
        Intent insert = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(EVENT, insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("https://meet.example/riverside-workshop", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // Only the order of the times is checked: the event's end must come after its start.
        assertTrue(insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) > insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // or the calendar feed of the member's own events
        openCardMenuItem(activity, EVENT, StringKt.withConditionalDownArrow(string(R.string.add_to_calendar), true));
        assertTrue(tap(topViewWithText(activity, StringKt.withConditionalDownArrow(string(R.string.sync_to_calendar), true))));
        assertTrue(idleUntil(() -> topViewWithText(activity, string(R.string.sync_my_rsvps)) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, string(R.string.sync_my_rsvps))));
        // The sync link is read from the signed-in user model and must be under the backend's
        // calendars/ path; the started intent must carry exactly that link.
        String feed = User.current().getSyncMyCalendarLink();
        assertTrue(feed, feed.startsWith(standIn().url() + "calendars/"));
        assertEquals(feed, nextStartedActivity(activity).getDataString());
    }

    @Test
    public void theHostMessagesThoseGoingToTheEvent()
    {
        MainActivity activity = signedInAtTheEvent("host@riverside.example", "hostpass1");
        openCardMenuItem(activity, EVENT, StringKt.withConditionalDownArrow(string(R.string.send_message), true));
        assertTrue(tap(topViewWithText(activity, string(R.string.only_this_event))));
        assertTrue(idleUntilScreen(EventMessageAllPopup.class));

        // this date's answers, those without one counted from the network's members
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/" + standIn().store().networkId()), 200), TIMEOUT_MILLIS));
        // Each count is matched as the label followed by the number in brackets, for example the
        // going label with " (2)".
        for (String count : new String[] {string(R.string.going) + " (2)", string(R.string.maybe) + " (1)", string(R.string.not_going) + " (0)"})
        {
            assertTrue(count + ": " + visibleTexts(activity), idleUntil(() -> showsText(activity, count), TIMEOUT_MILLIS));
        }
        // Only the form of the no-answer count is checked, any number in brackets, because that
        // number depends on the network's size.
        assertTrue("no rsvp: " + visibleTexts(activity), idleUntil(() -> visibleTexts(activity).stream().anyMatch(
            text -> text.matches(Pattern.quote(string(R.string.no_rsvp)) + " \\(\\d+\\)")), TIMEOUT_MILLIS));

        // no message yet: Send stays off
        assertTrue("popup: " + visibleTexts(activity), idleUntil(() -> field(activity, string(R.string.write_your_message_here)) != null, TIMEOUT_MILLIS));
        // The tap's result is not asserted because Send is expected to be disabled with no text;
        // the half-second idle gives any request time to reach the log.
        tap(viewWithText(activity, string(R.string.send_message)));
        idle(500);
        assertFalse(requested("POST", networkPath("/posts/504/rsvps/message_all")));

        String text = "The workshop opens at six this week.";
        type(field(activity, string(R.string.write_your_message_here)), text);
        assertTrue(tap(viewWithText(activity, string(R.string.send_message))));
        assertTrue("sent: " + standIn().requestLog(),
                   idleUntil(() -> served("POST", networkPath("/posts/504/rsvps/message_all"), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> showsText(activity, string(R.string.message_sent)), TIMEOUT_MILLIS));
        List<JsonObject> messages = EventsArea.attendeeMessages(standIn().store());
        assertEquals(1, messages.size());
        assertEquals(text, messages.get(0).get("message").getAsString());
        // Omar is going and Lena may: the host doesn't message themselves
        assertEquals("[102,103]", messages.get(0).get("recipient_ids").toString());
    }

    @Test
    public void theHostDeletesADateAndTellsThoseGoing()
    {
        // the date is gone, and those going to it (Omar, and Lena who may) have the host's message
        deleteWithMessage(EVENT, "/posts/504/instances/\\S+", "[102,103]");
    }

    @Test
    public void theHostDeletesAOneOffEventAndTellsThoseGoing()
    {
        // Omar is going to the repair cafe, and Lena may
        for (String[] member : new String[][] {{"omar", "yes"}, {"lena", "maybe"}})
        {
            JsonObject rsvp = new JsonObject();
            rsvp.addProperty("status", member[1]);
            OtherMember.signIn(standIn(), member[0] + "@riverside.example", member[0] + "pass1").send("POST", "posts/507/rsvps", rsvp);
        }
        deleteWithMessage("Repair cafe at the tool library", "/posts/507", "[102,103]");
    }

    /**
     * Signed in as the host, the event's card menu deletes it (a recurring one's date) with the
     * message popup's "Delete and Send Message": the delete (its path a pattern) reaches the
     * server, and the members going to it (their ids) have the message.
     */
    private static void deleteWithMessage(String event, String deleted, String recipients)
    {
        MainActivity activity = signedInAtTheEvent("host@riverside.example", "hostpass1");
        openCardMenuItem(activity, event, string(R.string.more_down_arrow));
        // Only the recurring event shows the delete label with a down arrow and then asks whether
        // to delete only this date.
        boolean recurring = event.equals(EVENT);
        // The template's {0} placeholder is filled with "Event" to build the label the menu shows.
        String delete = StringKt.withConditionalDownArrow(string(R.string.delete_post_template).replace("{0}", "Event"), recurring);
        assertTrue("more: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, delete) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, delete)));
        String thisDate = StringKt.withConditionalDownArrow(string(R.string.only_this_event), true);
        if (recurring) assertTrue(idleUntil(() -> topViewWithText(activity, thisDate) != null, TIMEOUT_MILLIS) && tap(topViewWithText(activity, thisDate)));
        assertTrue(idleUntilScreen(EventMessageAllPopup.class));
        // The message field is found by its hint, which names the event being cancelled.
        String hint = "We regret to inform you that " + event + " has been canceled.", text = "Cancelled: the hall is closed.";
        assertTrue("popup: " + visibleTexts(activity), idleUntil(() -> field(activity, hint) != null, TIMEOUT_MILLIS));
        type(field(activity, hint), text);
        assertTrue(tap(viewWithText(activity, string(R.string.delete_and_send_message))));

        assertTrue("deleted: " + standIn().requestLog(), idleUntil(() -> standIn().requestLog().stream().anyMatch(
            line -> line.matches("DELETE " + Pattern.quote(networkPath("")) + deleted + " -> 200")), TIMEOUT_MILLIS));
        List<JsonObject> messages = EventsArea.attendeeMessages(standIn().store());
        assertEquals(1, messages.size());
        assertEquals(text, messages.get(0).get("message").getAsString());
        assertEquals(recipients, messages.get(0).get("recipient_ids").toString());
    }

    /** Signed in, on the main feed, with the event's card in sight. */
    private static MainActivity signedInAtTheEvent(String email, String password)
    {
        MainActivity activity = launch();
        signIn(activity, email, password);
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // scrollToText both waits for the feed to load and scrolls the event's card into view.
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, EVENT) != null, TIMEOUT_MILLIS));
        return activity;
    }

    /** The event's card menu, then its item of this label. */
    private static void openCardMenuItem(Activity activity, String event, String label)
    {
        assertTrue(tap(moreButtonAround(activity, event)));
        assertTrue("card menu: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, label) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, label)));
        // A short idle after the tap lets the next menu or popup appear before the caller looks
        // for it.
        idle(300);
    }

    /** The shown web view that loaded an event's dates page, or null. */
    private static WebView calendarPage(Activity activity)
    {
        // Every window root is searched, not just the activity's content, so a WebView inside a
        // dialog or popup window is found too.
        for (android.view.View root : windowRoots(activity))
        {
            for (WebView view : findAll(root, WebView.class))
            {
                String url = shadowOf(view).getLastLoadedUrl();
                // The URL is null until the view loads something; requiring "/calendar?" and a
                // shown view skips other web views.
                if (view.isShown() && url != null && url.contains("/calendar?")) return view;
            }
        }
        return null;
    }
}

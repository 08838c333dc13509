package com.syrino.android.views.fragments.lists.members;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.models.constants.RsvpResponse;
import com.syrino.android.support.PlatformTabHost;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From an event's detail (its feed card tapped), the RSVP bar's "see all" opens the RSVP
 * lists: a tab per answer, each listing the members who gave it for the event's current date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class RsvpMembersTest
{
    // The title the feed card and the RSVP screen both show; the card is found and tapped by it.
    private static final String EVENT = "Thursday open workshop";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void anEventsRsvpListsShowWhoIsGoing()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, EVENT) != null, TIMEOUT_MILLIS));
        // scrollToText runs again for the tap, because the view found while polling is not kept.
        assertTrue(tap(scrollToText(activity, EVENT)));
        assertTrue("detail: " + currentScreen(), idleUntilScreen(PostDetailFragment.class));

        // The link is expected upper-cased under the default locale, so the resource string is
        // converted the same way before searching.
        String seeAll = string(R.string.see_all_rsvps_arrow).toUpperCase(Locale.getDefault());
        assertTrue("rsvp bar: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, seeAll) != null, TIMEOUT_MILLIS));
        assertTrue(showsText(activity, string(R.string.see_whos_going)));
        // The yes answers have already been fetched by the detail screen before see-all is tapped.
        assertTrue(served("GET", networkPath("/posts/504/rsvps/yes"), 200));
        assertTrue(tap(scrollToText(activity, seeAll)));

        assertTrue("rsvps: " + currentScreen(), idleUntilScreen(RsvpMembersFragment.class));
        assertTrue(idleUntil(() -> showsText(activity, EVENT), TIMEOUT_MILLIS));
        // The answer keys yes, maybe, no and none map to their tab labels through
        // getShortDisplayString, and all four tabs must appear.
        for (String answer : new String[] {"yes", "maybe", "no", "none"})
        {
            String tab = RsvpResponse.Companion.getShortDisplayString(answer);
            assertTrue("tab " + tab + ": " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, tab) != null, TIMEOUT_MILLIS));
        }
        // each tab lists the members who gave its answer: the host and Omar are going, Lena maybe
        RsvpMembersFragment screen = (RsvpMembersFragment) currentScreen();
        // containsAll lets the going tab hold others too, so the next line separately rules out
        // the member who answered maybe.
        assertTrue("going: " + listed(screen, "yes"), idleUntil(() -> listed(screen, "yes").containsAll(List.of("Hannah Host", "Omar Okafor")), TIMEOUT_MILLIS));
        assertFalse(listed(screen, "yes").contains("Lena Lindqvist"));
        // The maybe tab is tapped first, and its list must then equal exactly one name.
        assertTrue(tap(viewWithText(activity, RsvpResponse.Companion.getShortDisplayString("maybe"))));
        assertTrue("maybe: " + listed(screen, "maybe"), idleUntil(() -> listed(screen, "maybe").equals(List.of("Lena Lindqvist")), TIMEOUT_MILLIS));
        assertTrue("no one: " + listed(screen, "none"), idleUntil(() -> listed(screen, "none").contains("Priya Patel"), TIMEOUT_MILLIS));
        // The maybe request is checked only after that tab has been opened and has shown its
        // member.
        assertTrue(served("GET", networkPath("/posts/504/rsvps/maybe"), 200));
    }

    /** The member names one tab's list shows. */
    private static List<String> listed(RsvpMembersFragment screen, String answer)
    {
        // With no child fragment or view yet, the result is an empty list, which lets idleUntil
        // keep polling.
        View list = screen.getChildFragment(answer) == null ? null : screen.getChildFragment(answer).getView();
        List<String> names = new ArrayList<>();
        if (list == null) return names;
        for (TextView text : findAll(list, TextView.class))
        {
            // The pattern must match the whole text against one of the four names, so headings,
            // counts and other row text never enter the result.
            if (text.isShown() && text.getText().toString().matches("(Hannah Host|Omar Okafor|Lena Lindqvist|Priya Patel)")) names.add(text.getText().toString());
        }
        return names;
    }
}

package com.syrino.android.views.fragments.lists;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.controlAround;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.constants.EventListType;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.lists.content.EventsFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
 * An events link opens the tabbed events lists (BaseListParentFragment with one
 * BaseListChildFragment per tab) on the tab it names; each tab fetches its list: upcoming and past
 * list the store's event (the dates of post 504 after / before now), "Yours" the dates of
 * the events the member answered yes to (Omar is going to 504), nearby the local event (507) near
 * Omar's place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class EventsListsTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void anEventsLinkOpensTheTabbedEventLists()
    {
        MainActivity activity = openLinkAs("omar@riverside.example", "omarpass1", "events/nearby");
        long network = standIn().store().networkId();

        assertTrue("events: " + currentScreen() + " " + visibleTexts(activity), idleUntilScreen(EventsFragment.class));
        // R.string.events is the screen's title and the other four are tab labels; all five must
        // show at once.
        for (int tab : new int[] {R.string.events, R.string.tab_upcoming, R.string.tab_nearby, R.string.tab_past, R.string.tab_yours})
        {
            assertTrue("shows " + string(tab) + ": " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(tab)), TIMEOUT_MILLIS));
        }
        // Upcoming, nearby and past share a prefix ending in a slash, so the list name completes
        // the path; the member's own list is fetched from a separate members/102 path.
        String spaceEvents = networkPath("/spaces/" + network + "/event_instances/");
        for (String list : new String[] {"upcoming", "nearby", "past"})
        {
            assertTrue(list + ": " + standIn().requestLog(), idleUntil(() -> served("GET", spaceEvents + list, 200), TIMEOUT_MILLIS));
        }
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/" + network + "/members/102/event_instances"), 200), TIMEOUT_MILLIS));

        // upcoming, past and yours list the event; nearby the local event near Omar; the link's tab (nearby) is the one selected
        EventsFragment screen = (EventsFragment) currentScreen();
        // Each of these tabs must show the event title and must not show the empty-result text
        // that getEmptyResultDisplayString gives for that list name.
        for (String list : new String[] {"upcoming", "past", "yours"})
        {
            assertTrue(list + ": " + visibleTexts(activity), idleUntil(() -> lists(screen, list, "Thursday open workshop"), TIMEOUT_MILLIS));
            assertFalse(lists(screen, list, EventListType.Companion.getEmptyResultDisplayString(list)));
        }
        assertTrue("nearby: " + visibleTexts(activity), idleUntil(() -> lists(screen, "nearby", "Repair cafe at the tool library"), TIMEOUT_MILLIS));
        // 4.5 is the WCAG minimum contrast ratio for normal-sized text.
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, "Repair cafe at the tool library")) >= 4.5);
        // A null drawable would mean the card's menu icon never got its image.
        assertNotNull("the card's menu", ((ImageView) shownView(activity, R.id.more_menu_icon)).getDrawable());
        assertFalse(lists(screen, "nearby", "Thursday open workshop"));
        // The link's path ended in events/nearby, so that tab, not the first one, must be the
        // selected tab.
        assertTrue(viewWithText(activity, string(R.string.tab_nearby)).isSelected());
        assertFalse(viewWithText(activity, string(R.string.tab_upcoming)).isSelected());
    }

    /** From a member's events link: Omar's profile lists his events, each date's badge showing its day whole. */
    @Test
    public void aMembersEventsLinkShowsTheirEventsDates()
    {
        MainActivity activity = openLinkAs("host@riverside.example", "hostpass1", "members/102/events");
        assertTrue("profile: " + currentScreen(), idleUntilScreen(ProfileFragment.class));
        assertTrue("events: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "Thursday open workshop") != null, TIMEOUT_MILLIS));
        // controlAround finds the date_tile next to the event title; its second child is then
        // taken as the day number.
        ViewGroup badge = (ViewGroup) controlAround(activity, "Thursday open workshop", R.id.date_tile);
        // the month over the day number, whose text lies whole inside its view and the badge
        TextView day = (TextView) badge.getChildAt(1);
        // The day must be digits only, for example "12", which rules out a month name or empty
        // text in that slot.
        assertTrue(day.getText().toString(), day.getText().toString().matches("\\d+"));
        // The text's own box starts at the view's top plus its total top padding and is as tall as
        // its laid-out lines; a view at top 400 with 8 px padding and a 40 px layout gives 408 to
        // 448.
        Rect text = boundsOnScreen(day);
        text.top += day.getTotalPaddingTop();
        text.bottom = text.top + day.getLayout().getHeight();
        // Both the TextView and the badge must contain that box, so no part of the digits falls
        // outside either one.
        assertTrue(text + " in " + boundsOnScreen(day), boundsOnScreen(day).contains(text) && boundsOnScreen(badge).contains(text));
    }

    /** Signed in as this member, the network's link of this path ("spaces/{n}/spaces/{n}/" + path) opened. */
    private static MainActivity openLinkAs(String email, String password, String path)
    {
        MainActivity activity = launch();
        signIn(activity, email, password);
        // A fixed one-second idle after sign-in comes before the store is read and the link
        // opened.
        idle(1_000);
        long network = standIn().store().networkId();
        // The network id appears twice in the link: with id 7 and path events/nearby it becomes
        // spaces/7/spaces/7/events/nearby.
        openLink(activity, appLink("spaces/" + network + "/spaces/" + network + "/" + path));
        return activity;
    }

    /** Whether one tab's list shows this text. */
    private static boolean lists(EventsFragment screen, String list, String text)
    {
        // A tab whose child fragment or view does not exist yet counts as not listing the text, so
        // idleUntil simply polls again.
        View view = screen.getChildFragment(list) == null ? null : screen.getChildFragment(list).getView();
        // Only shown TextViews whose whole text equals the given text count; a partial match does
        // not.
        return view != null && findAll(view, TextView.class).stream().anyMatch(t -> t.isShown() && text.equals(t.getText().toString()));
    }
}

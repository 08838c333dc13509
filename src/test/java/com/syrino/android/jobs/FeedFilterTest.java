/*
 * Signs in on a phone-sized screen, opens the feed's filters from the filter icon, picks two kinds
 * of posts and a sort, and checks the refetched feed. The feed must list only those kinds, in the
 * chosen order, without the event. It then reopens the filters from the control that now shows
 * their count, clears them and waits for the event to come back. Posts are found by indexOf, which
 * matches the constants as substrings, so a card whose longer text contains them still counts.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.icon;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.content.FeedQueryFragment;

import java.util.ArrayList;
import java.util.List;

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
 * The feed's filter icon opens the filters and sorts of the network; two filters and a
 * sort chosen together give a feed of only those kinds of posts, in that order; the control, showing
 * their count, opens them again to clear them. (A phone-sized screen: the first post shows under
 * the network's header.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class FeedFilterTest
{
    // Each constant is the start of a seeded post's text and is compared with contains, never with
    // equality.
    private static final String WELCOME = "Welcome to Riverside Makers!";
    private static final String SOLDERING = "Does anyone have a spare soldering iron tip";
    private static final String POLL = "Which wood should the spring group build use?";
    private static final String EVENT = "Every Thursday evening the workshop is open";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void twoFiltersAndASortChosenTogetherShapeTheFeed()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // The soldering post showing proves the unfiltered feed has loaded before the filter icon
        // is touched.
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> showsText(activity, SOLDERING), TIMEOUT_MILLIS));

        View filter = icon(activity, R.drawable.filter_24);
        assertNotNull("no filter icon: " + visibleTexts(activity), filter);
        assertTrue(tap(filter));
        assertTrue("filters: " + currentScreen(), idleUntilScreen(FeedQueryFragment.class));
        // "Popular" appearing shows the network's filters and sorts have been fetched and drawn,
        // so the taps below land on real options.
        assertTrue("filters: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, "Popular") != null, TIMEOUT_MILLIS));
        assertTrue("an unset filter reads", textContrastOverItsWindow((TextView) topViewWithText(activity, "Articles")) >= 4.5);
        assertTrue(tap(topViewWithText(activity, "Posts")));
        assertTrue(tap(topViewWithText(activity, "Polls and questions")));
        assertTrue(tap(topViewWithText(activity, "Popular")));
        assertTrue(tap(topViewWithText(activity, string(R.string.done))));

        // quick posts and polls, the most cheered and commented first; no event
        assertTrue("back on the feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));
        // The wait ends only when WELCOME is shown and the soldering post is either off screen or
        // below it, which is the order the chosen sort should give.
        assertTrue("refetched: " + visibleTexts(activity), idleUntil(() -> {
            List<String> shown = visibleTexts(activity);
            return indexOf(shown, WELCOME) >= 0 && (indexOf(shown, SOLDERING) < 0 || indexOf(shown, WELCOME) < indexOf(shown, SOLDERING));
        }, TIMEOUT_MILLIS));
        // The collected texts are copied into a list so indexOf can compare their positions in the
        // collection's iteration order.
        List<String> feed = new ArrayList<>(textsThroughLists(activity));
        int welcome = indexOf(feed, WELCOME);
        int soldering = indexOf(feed, SOLDERING);
        int poll = indexOf(feed, POLL);
        // WELCOME, then the soldering post, then the poll are required; a missing soldering or
        // poll post gives -1, which also makes the comparison fail.
        assertTrue("feed: " + feed, welcome >= 0 && welcome < soldering && soldering < poll);
        assertFalse("feed: " + feed, feed.stream().anyMatch(text -> text.contains(EVENT)));
        // Scrolling to the all-caught-up text reaches the end of the filtered feed and checks that
        // it reads.
        assertTrue("the feed's end reads", textContrastOverItsWindow((TextView) scrollToText(activity, string(R.string.all_caught_up))) >= 4.5);

        // the filter control, showing how many are set, opens them again; clearing them brings the event back
        assertTrue(tap(shownView(activity, R.id.icon_indicator)));
        assertTrue("filters again: " + currentScreen(), idleUntilScreen(FeedQueryFragment.class));
        assertTrue(tap(topViewWithText(activity, string(R.string.clear_all))));
        assertTrue(tap(topViewWithText(activity, string(R.string.done))));
        assertTrue("back on the feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));
        // The texts are gathered through the lists, so the event counts even if it lies below the
        // visible part of the feed.
        assertTrue("cleared: " + textsThroughLists(activity), idleUntil(() -> textsThroughLists(activity).stream().anyMatch(text -> text.contains(EVENT)), TIMEOUT_MILLIS));
        assertNotNull(icon(activity, R.drawable.filter_24));
    }

    // Returns the index of the first text that contains part, or -1 when none does; for ["Welcome
    // to Riverside Makers! ...", "x"] and WELCOME it gives 0, and for an empty list -1.
    private static int indexOf(List<String> texts, String part)
    {
        for (int i = 0; i < texts.size(); i++)
        {
            if (texts.get(i).contains(part)) return i;
        }
        return -1;
    }
}

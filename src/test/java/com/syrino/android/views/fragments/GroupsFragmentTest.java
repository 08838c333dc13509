/*
 * Opens the circles screen by deep link and checks which requests it makes and what its tabs and
 * lists show. A count of current-user requests, taken just before the link, lets the test prove
 * the screen refreshed the user rather than reusing the sign-in response. Both the user's circles
 * and all circles must be fetched, and the tab the link names must be selected. A second link to
 * the all tab must then switch the selection on the same screen before a card's contrast is
 * measured.
 */
package com.syrino.android.views.fragments;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * A circles link opens the circles screen on the tab it names (here "yours"); its lists
 * show the network's circles once the current user is refreshed, with the location-based tab as
 * the network uses members' locations; a circle's card reads on the list of all circles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class GroupsFragmentTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCirclesLinkOpensTheCirclesLists()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);
        // Counting before the link matters: sign-in already served this path, so only a larger
        // count afterwards shows a fresh refresh.
        long refreshesBefore = timesServed("GET", networkPath("/current_user"), 200);

        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/circles/yours"));

        assertTrue("circles: " + currentScreen() + " " + visibleTexts(activity), idleUntilScreen(GroupsFragment.class));
        // The yours list and the all list are each awaited on their own request, so either one
        // missing fails with the request log.
        assertTrue("yours: " + standIn().requestLog(), idleUntil(() -> served("GET", networkPath("/current_user/circles"), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> served("GET", networkPath("/circles/all"), 200), TIMEOUT_MILLIS));
        assertTrue(timesServed("GET", networkPath("/current_user"), 200) > refreshesBefore);
        assertTrue("circles shown: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Circuit Benders"), TIMEOUT_MILLIS));

        Set<String> texts = textsThroughLists(activity);
        // Every tab label, including the location-based one, must appear among the gathered texts;
        // string() resolves each resource id.
        for (int tab : new int[] {R.string.tab_all, R.string.tab_top, R.string.tab_nearby, R.string.tab_yours})
        {
            assertTrue(texts.toString(), texts.contains(string(tab)));
        }
        assertTrue(texts.toString(), texts.contains("Woodshop Regulars"));
        // The tab named by the link's last path segment must be the selected one.
        assertTrue(viewWithText(activity, string(R.string.tab_yours)).isSelected());

        // the card of a circle to join reads on the list of all circles
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/circles/all"));
        // The selection changes asynchronously, so the test waits until the all tab reports
        // selected before reading the card.
        assertTrue(idleUntil(() -> viewWithText(activity, string(R.string.tab_all)).isSelected(), TIMEOUT_MILLIS));
        // The card's circle name must reach a contrast ratio of at least 4.5 over its window.
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, "Circuit Benders")) >= 4.5);
    }
}

/*
 * Walks a signed-in member through the topics list reached by app link: following and unfollowing
 * a topic, hiding and unhiding it through its row menu, and opening a topic by tapping its row.
 * Each UI step is confirmed by polling the backend's request log for the expected method, path and
 * status, then polling the screen for the new state. The private helper climbs from a row's text
 * to the ancestor that holds the menu button, so it depends on the row layout keeping that button
 * inside the row.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.ContextualFeedFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.TopicsFollowFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The topics link lists the network's topics, the ones the member follows marked so; the
 * member follows another topic, then unfollows it; the topic's menu hides (mutes) it, then unhides it;
 * a tap on a topic's row opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class TopicsFollowTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aMemberFollowsAndUnfollowsATopic()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);
        // The network id fills both the parent slot and the space slot of the topics link.
        long network = standIn().store().networkId();

        openLink(activity, appLink("spaces/" + network + "/spaces/" + network + "/topics"));
        assertTrue("topics: " + currentScreen(), idleUntilScreen(TopicsFollowFragment.class));
        // Waiting for both topic names ensures the list has loaded before any row is inspected.
        assertTrue("topics: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Electronics") && showsText(activity, "Woodworking"), TIMEOUT_MILLIS));
        // Omar follows Woodworking only: one row offers Follow (Electronics, first by name)
        assertTrue(visibleTexts(activity).toString(), viewWithText(activity, string(R.string.following)) != null);

        // Only one row offers Follow, so this tap lands on Electronics; id 902 in the later DELETE
        // and blacklist paths is that topic's id.
        tap(viewWithText(activity, string(R.string.follow)));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("POST", networkPath("/current_user/topics"), 200), TIMEOUT_MILLIS));
        // Follow disappearing from every row shows that the list applied the follow.
        assertTrue("followed: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.follow)) == null, TIMEOUT_MILLIS));

        // Both rows now read Following; the DELETE path asserted next is what pins this tap to
        // topic 902.
        tap(viewWithText(activity, string(R.string.following)));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("DELETE", networkPath("/current_user/topics/902"), 200), TIMEOUT_MILLIS));
        assertTrue("unfollowed: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.follow)) != null, TIMEOUT_MILLIS));

        // the row's menu hides it once confirmed; the menu then offers to unhide it
        tapMenuItem(activity, "Electronics", string(R.string.hide_topic));
        // Hiding asks for confirmation, and the confirming Hide button is found with
        // topViewWithText, the same lookup used for menu items.
        assertTrue(idleUntil(() -> topViewWithText(activity, string(R.string.hide)) != null, TIMEOUT_MILLIS));
        tap(topViewWithText(activity, string(R.string.hide)));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("POST", networkPath("/current_user/topics/902/blacklist"), 200), TIMEOUT_MILLIS));
        // The same menu now offers the unhide item, so finding it proves that the hide took effect
        // on the row.
        tapMenuItem(activity, "Electronics", string(R.string.unhide_topic));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("DELETE", networkPath("/current_user/topics/902/blacklist"), 200), TIMEOUT_MILLIS));

        // a tap on the row opens the topic
        assertTrue(tap(viewWithText(activity, "Woodworking")));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("GET", networkPath("/spaces/901"), 200), TIMEOUT_MILLIS));
        // The opened topic is shown in the contextual feed screen, not in the topics list.
        assertTrue("topic: " + currentScreen(), idleUntilScreen(ContextualFeedFragment.class));
        assertTrue(visibleTexts(activity).toString(), showsText(activity, "Woodworking"));
    }

    /** Opens the menu of the topic's row and taps its item of this label. */
    private static void tapMenuItem(MainActivity activity, String topic, String item)
    {
        View row = viewWithText(activity, topic);
        while (row.findViewById(R.id.more_menu_button) == null) row = (View) row.getParent();
        assertTrue(tap(row.findViewById(R.id.more_menu_button)));
        // The menu opens asynchronously, so the item is polled for before it is tapped.
        assertTrue("menu: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, item) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, item)));
    }
}

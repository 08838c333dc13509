package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.MemberFeedFragment;
import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.views.fragments.NotificationFragment;
import com.syrino.android.views.fragments.chat.ConversationListFragment;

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
 * The main feed after sign-in shows the posts the stand-in holds, and the five tabs open: Feed,
 * Chat, Compose, Notifications, Profile; the Feed tab shows the network's picture, the Profile tab
 * the member's (the default one for a member without one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class MainFeedTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void theFeedShowsTheStandInsPostsAndTheTabsOpen()
    {
        MainActivity activity = launch();
        signIn(activity, SignInTest.EMAIL, SignInTest.PASSWORD);

        // Feed
        assertTrue("main feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/" + standIn().store().networkId() + "/feed"), 200), TIMEOUT_MILLIS));
        idle(1_000);
        assertNull("no empty banner box in the header", shownView(activity, R.id.brand_banner));
        Set<String> feed = textsThroughLists(activity);
        for (String post : standIn().store().mainFeedTexts())
        {
            assertTrue("feed shows \"" + post + "\": " + feed, feed.stream().anyMatch(text -> text.contains(post)));
        }

        // Chat: the stand-in's conversation of the host with Omar
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        assertTrue("chat list: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));

        // Notifications: the host's notification
        tap(shownView(activity, R.id.bottom_tab_notifications));
        assertTrue("notifications: " + currentScreen(), idleUntilScreen(NotificationFragment.class));
        assertTrue("notification list: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, "Omar Okafor cheered your post."), TIMEOUT_MILLIS));

        // Profile: the host's own activity
        tap(shownView(activity, R.id.bottom_tab_profile));
        assertTrue("profile: " + currentScreen(), idleUntilScreen(MemberFeedFragment.class));
        assertTrue("profile title: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.your_profile)), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> served("GET", networkPath("/members/101/feed"), 200), TIMEOUT_MILLIS));

        // Compose: the post composer opens over the tabs
        tap(shownView(activity, R.id.bottom_tab_post));
        assertTrue("compose: " + currentScreen(), idleUntilScreen(PostFragment.class));

        // and back to the feed
        activity.onBackPressed();
        idle(500);
        tap(shownView(activity, R.id.bottom_tab_feed));
        assertTrue("back on the feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));
    }

    @Test
    public void theFeedTabShowsTheNetworksPictureAndTheProfileTabTheDefaultOne()
    {
        MainActivity activity = launch();
        // Priya has no picture of her own
        signIn(activity, "priya@riverside.example", "priyapass1");
        assertTrue(idleUntil(() -> showsPicture(activity, R.id.bottom_tab_feed) && showsPicture(activity, R.id.bottom_tab_profile), TIMEOUT_MILLIS));
    }

    /** Whether the tab of this id shows a loaded picture. */
    private static boolean showsPicture(MainActivity activity, int tab)
    {
        return ((ImageView) shownView(activity, tab).findViewById(R.id.logo_image_view)).getDrawable() instanceof BitmapDrawable;
    }
}

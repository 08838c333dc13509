/*
 * Robolectric tests on a phone-sized screen that sign a member in against a local test backend.
 * The first test saves the newest feed post from its card menu and checks the backend's saved ids.
 * It then opens Profile, Saved Posts while the backend fails the list's second page once, reopens
 * the list, and checks that its shared paginator still stands at page 2. Finally it unsaves the
 * post there and waits for the list to empty. The second test opens the saved posts app link
 * directly from the main feed.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.datacore.query.PagePaginator;
import com.syrino.android.features.feed.models.Feed;
import com.syrino.android.features.feed.models.FeedInstance;
import com.syrino.android.features.feed.query.SavedPostQuery;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.MemberFeedFragment;
import com.syrino.android.features.feed.screens.SavedPostsFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.dialogs.component.SmallDialog;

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
 * A member saves a post from its card's menu, finds it under Profile -> Saved Posts, and
 * unsaves it there; the saved posts link opens the list.
 * (A phone-sized screen: the first post shows under the network's header.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SavedPostsTest
{
    // The same account is used both to sign in and to look up saved ids in the backend store, so
    // the two must match.
    private static final String EMAIL = "omar@riverside.example";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aMemberSavesAPostSeesItInSavedPostsAndUnsavesIt()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // Index 0 of the store's main feed texts is the newest post, the one whose card menu is
        // tapped. Its text is later looked for on the saved list and then awaited to disappear.
        String newest = standIn().store().mainFeedTexts().get(0);
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> showsText(activity, newest), TIMEOUT_MILLIS));

        // the newest card's menu: "Save Quick Post"
        assertTrue(tap(shownView(activity, R.id.more_button)));
        // Waiting for the SmallDialog ensures the menu entries exist before their text is searched
        // for.
        assertTrue(idleUntil(() -> dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS));
        // The label is built by putting the quick post name in place of "{0}", the same way the
        // app's template is expected to read.
        String save = string(R.string.save_post_template).replace("{0}", string(R.string.quick_post));
        assertTrue("card menu: " + visibleTexts(activity), tap(topViewWithText(activity, save)));
        assertTrue(idleUntil(() -> served("POST", networkPath("/current_user/saved_posts"), 200), TIMEOUT_MILLIS));
        String saved = string(R.string.post_saved_template).replace("{0}", string(R.string.quick_post));
        assertTrue("toast: " + visibleTexts(activity), idleUntil(() -> showsText(activity, saved), TIMEOUT_MILLIS));
        // Exactly one id must be saved; that id forms the DELETE path checked at the end.
        List<Long> ids = standIn().store().savedPostIds(EMAIL);
        assertEquals(1, ids.size());

        // its second page fails once
        standIn().failOnce("GET", networkPath("/current_user/saved_posts") + "?page=2");

        // Profile -> Saved Posts lists it
        tap(shownView(activity, R.id.bottom_tab_profile));
        assertTrue(idleUntilScreen(MemberFeedFragment.class));
        assertTrue("profile: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.saved_posts)) != null, TIMEOUT_MILLIS));
        tap(viewWithText(activity, string(R.string.saved_posts)));
        assertTrue("saved posts: " + currentScreen(), idleUntilScreen(SavedPostsFragment.class));
        // This first 200 is the list's first page; the second page is the one set to fail.
        assertTrue(idleUntil(() -> served("GET", networkPath("/current_user/saved_posts"), 200), TIMEOUT_MILLIS));
        assertTrue("saved list: " + visibleTexts(activity), idleUntil(() -> showsText(activity, newest), TIMEOUT_MILLIS));
        // its second page failed: opened again, the list asks for that page again, not the one after
        assertTrue(idleUntil(() -> served("GET", networkPath("/current_user/saved_posts"), 500), TIMEOUT_MILLIS));
        // Going back and tapping Saved Posts again reopens the list, so its loading runs a second
        // time.
        activity.onBackPressed();
        assertTrue(idleUntilScreen(MemberFeedFragment.class));
        tap(viewWithText(activity, string(R.string.saved_posts)));
        assertTrue("saved posts: " + currentScreen(), idleUntilScreen(SavedPostsFragment.class));
        // A second 200 on the list path comes from the reopened list.
        assertTrue(idleUntil(() -> timesServed("GET", networkPath("/current_user/saved_posts"), 200) == 2, TIMEOUT_MILLIS));
        // getOrCreateFeedInstance with a new SavedPostQuery reaches the feed instance behind the
        // list, so its paginator can be inspected. A page of 2 means the failed page was not
        // counted as loaded, and the reopened list retries page 2 rather than moving on to 3.
        FeedInstance feed = Feed.getOrCreateFeedInstance(SavedPostQuery.Companion.create());
        assertEquals(2, ((PagePaginator) feed.getQuery().getPaginator()).getPage());

        // and its menu there unsaves it: the list empties
        assertTrue(tap(shownView(activity, R.id.more_button)));
        String unsave = string(R.string.unsave_post_template).replace("{0}", string(R.string.quick_post));
        // The unsave label replaces the save label once the post is saved, so it is polled for
        // rather than tapped at once.
        assertTrue("card menu: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, unsave) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, unsave)));
        // The DELETE must target the id saved earlier, which ties the app's request to the
        // backend's record.
        assertTrue(idleUntil(() -> served("DELETE", networkPath("/current_user/saved_posts/" + ids.get(0)), 200), TIMEOUT_MILLIS));
        // The backend store must hold no saved ids after the delete, matching the emptied list.
        assertTrue(standIn().store().savedPostIds(EMAIL).isEmpty());
        assertTrue("after unsave: " + visibleTexts(activity), idleUntil(() -> !showsText(activity, newest), TIMEOUT_MILLIS));
    }

    @Test
    public void theSavedPostsLinkOpensTheListWhileTheAppIsOpen()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // The link is opened while the main feed is already showing, so it must switch the running
        // app to the list and load it.
        openLink(activity, appLink("spaces/7/current_user/saved_posts"));
        assertTrue("saved posts: " + currentScreen(), idleUntilScreen(SavedPostsFragment.class));
        assertTrue(idleUntil(() -> served("GET", networkPath("/current_user/saved_posts"), 200), TIMEOUT_MILLIS));
    }
}

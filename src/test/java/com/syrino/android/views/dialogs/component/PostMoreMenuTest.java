/*
 * Signs in as the host and takes the newest main-feed post from the store's own ordering. It opens
 * that card's menu through moreButtonAround and goes through the More submenu to delete the post.
 * The checks follow the delete from both sides: the store's feed must drop the text, the menu must
 * close, and the screen must lose the text. The class runs in NATIVE graphics mode, under which
 * the contrast of Cancel is measured.
 */
package com.syrino.android.views.dialogs.component;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.moreButtonAround;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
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
 * A host deletes a member's post from its card's menu (the menu and its "More" submenu
 * are small dialogs); the post leaves the feed and the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class PostMoreMenuTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aHostDeletesAPostFromItsMenu()
    {
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // The store's first main-feed text is the one this test deletes, and it is waited for
        // until the feed has scrolled it into view.
        String newest = standIn().store().mainFeedTexts().get(0);
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, newest) != null, TIMEOUT_MILLIS));

        // the newest post's card: its menu, then "More"
        View more = moreButtonAround(activity, newest);
        assertTrue(tap(more));
        assertTrue("card menu: " + visibleTexts(activity), idleUntil(() -> dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS));
        assertTrue(visibleTexts(activity).toString(), topViewWithText(activity, string(R.string.comment)) != null);
        // Cancel must reach a contrast ratio of at least 4.5 to 1 over the menu's window.
        assertTrue("Cancel reads on the menu's card", textContrastOverItsWindow((TextView) topViewWithText(activity, string(R.string.cancel))) >= 4.5);
        assertTrue(tap(topViewWithText(activity, string(R.string.more_down_arrow))));

        // The delete label is built the way the screen shows it, with the template's {0} replaced
        // by the quick_post string, so a change to either string still matches.
        String delete = string(R.string.delete_post_template).replace("{0}", string(R.string.quick_post));
        assertTrue("more menu: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, delete) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, delete)));

        assertTrue("deleted: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.deleted)), TIMEOUT_MILLIS));
        // Checked in the store right after the Deleted message, so the post is gone from the
        // server and not only from the screen.
        assertFalse(standIn().store().mainFeedTexts().contains(newest));
        assertFalse(dialogShowing(activity, SmallDialog.class));
        assertTrue(idleUntil(() -> !showsText(activity, newest), TIMEOUT_MILLIS));
        Set<String> feed = textsThroughLists(activity);
        // textsThroughLists gathers texts from the lists, and anyMatch with contains also catches
        // the post's text inside a longer string.
        assertFalse(feed.toString(), feed.stream().anyMatch(text -> text.contains(newest)));
    }
}

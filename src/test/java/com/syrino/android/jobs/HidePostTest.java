/*
 * Signs in as EMAIL, takes the newest post from the server's feed, mutes it from its card's menu
 * and then hides it through More. Each step is checked against the requests the server saw, the
 * toast shown and the per-member feed the store reports. Mute and hide both post to the same
 * blacklist path, so the hide is told apart by counting served requests. The host's feed is
 * checked last to show that hiding changes only the hider's feed.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.dialogs.component.SmallDialog;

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
 * A member mutes another member's post from its card's menu (the card stays), then hides
 * it ("More" -> hide from the activity feed): the card leaves the feed and the member's feed on the
 * server no longer lists it, while others still see it.
 * (A phone-sized screen: the first post shows under the network's header.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class HidePostTest
{
    // Used both to sign in and to read this member's feed from the store.
    private static final String EMAIL = "omar@riverside.example";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMemberMutesThenHidesAPost()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // The newest entry of the store's main feed is the card at the top, whose more_button
        // shownView finds below; the paths checked later name post 503, so that entry is expected
        // to be that post.
        String newest = standIn().store().mainFeedTexts().get(0);
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> showsText(activity, newest), TIMEOUT_MILLIS));
        // The quick-post label fills the {0} in every menu, dialog and toast template below.
        String quickPost = string(R.string.quick_post);

        // mute: the first time a dialog explains it; the card stays
        assertTrue(tap(shownView(activity, R.id.more_button)));
        assertTrue(idleUntil(() -> dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS));
        assertTrue("card menu: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.mute_post_template).replace("{0}", quickPost))));
        // Waiting for the Mute button, instead of tapping at once, lets the explanatory dialog
        // appear first.
        assertTrue("mute dialog: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, string(R.string.mute)) != null, TIMEOUT_MILLIS));
        String body = string(R.string.stop_receive_notifications_post_template).replace("{0}", quickPost);
        assertTrue("the dialog's words read on its card", textContrastOverItsWindow((TextView) topViewWithText(activity, body)) >= 4.5);
        assertTrue(tap(topViewWithText(activity, string(R.string.mute))));
        // requested is awaited first; served then requires that the same call got a 200.
        assertTrue(idleUntil(() -> requested("POST", networkPath("/posts/503/blacklist")), TIMEOUT_MILLIS));
        assertTrue(served("POST", networkPath("/posts/503/blacklist"), 200));
        String muted = string(R.string.mute_success_toast_template).replace("{0}", quickPost);
        assertTrue("toast: " + visibleTexts(activity), idleUntil(() -> showsText(activity, muted), TIMEOUT_MILLIS));
        assertTrue("the toast reads on its fill", textContrastOverItsWindow((TextView) topViewWithText(activity, muted)) >= 4.5);
        // After the mute, the post is still in this member's feed on the server and its card stays
        // on screen.
        assertTrue(standIn().store().mainFeedTextsFor(EMAIL).contains(newest));
        assertTrue(showsText(activity, newest));

        // hide: More -> "Hide this Quick Post from the activity feed" -> Hide
        idleUntil(() -> !dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS);
        assertTrue(tap(shownView(activity, R.id.more_button)));
        assertTrue(idleUntil(() -> topViewWithText(activity, string(R.string.more_down_arrow)) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, string(R.string.more_down_arrow))));
        String hide = string(R.string.hide_from_activity_feed).replace("{0}", quickPost);
        assertTrue("more menu: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, hide) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, hide)));
        assertTrue("hide dialog: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, string(R.string.hide)) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, string(R.string.hide))));
        // The mute already produced one served POST to the blacklist path, so exactly 2 marks the
        // hide request.
        assertTrue(idleUntil(() -> timesServed("POST", networkPath("/posts/503/blacklist"), 200) == 2, TIMEOUT_MILLIS));
        String hidden = string(R.string.you_have_hidden_post_template).replace("{0}", quickPost);
        assertTrue("toast: " + visibleTexts(activity), idleUntil(() -> showsText(activity, hidden), TIMEOUT_MILLIS));

        assertFalse(standIn().store().mainFeedTextsFor(EMAIL).contains(newest));
        // The host's feed on the server still lists the post.
        assertTrue(standIn().store().mainFeedTextsFor("host@riverside.example").contains(newest));
        // The card first leaves the visible screen; the texts gathered through the lists then
        // confirm it is not further down either.
        assertTrue(idleUntil(() -> !showsText(activity, newest), TIMEOUT_MILLIS));
        Set<String> feed = textsThroughLists(activity);
        assertFalse(feed.toString(), feed.stream().anyMatch(text -> text.contains(newest)));
    }
}

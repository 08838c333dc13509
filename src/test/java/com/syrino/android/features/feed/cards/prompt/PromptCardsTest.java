/*
 * Two tests drive a signed-in member's main feed on a phone-sized screen, against a backend reset
 * before each one. The first takes one snapshot of the texts in the feed's lists and checks each
 * prompt card and every stored post against it; it measures text contrast and the advertisement
 * picture's placement, then acts on the bio, advertisement and suggested-member cards in turn,
 * waiting each time on the backend's request log. The second follows the advertisement's link and
 * back, puts the advertisement off, ends the remind-later time in the store, and refreshes the
 * feed through its listener so the card comes back. pullToRefresh is the only helper defined here.
 */
package com.syrino.android.features.feed.cards.prompt;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.controlAround;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.loadedPictureBounds;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topField;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.fragments.AddMiniBioFragment;
import com.syrino.standin.FeedArea;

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
import org.robolectric.util.ReflectionHelpers;

/**
 * The prompt cards of a member's feed (live space preview, suggested members, discovery,
 * advertisement, profile builder) show; the bio prompt opens the bio screen and, once saved, shows
 * its complete state; an advertisement opens its link, and is dismissed for good or put off for a while.
 * (A phone-sized screen: the first post shows under the network's header.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class PromptCardsTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    // Both tests act on the same advertisement prompt, so each needs the backend's state fresh,
    // including the prompt's blacklist.
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    // Native graphics mode makes Robolectric really draw and decode, and the contrast and
    // loaded-picture checks below rely on that; the second test makes no such checks.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFeedsPromptCardsShowAndAreActedOn()
    {
        MainActivity activity = launch();
        signIn(activity, "priya@riverside.example", "priyapass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Hannah Host is live"), TIMEOUT_MILLIS));
        // Once the first card appears, the extra second gives the later cards time to load,
        // because the snapshot below is taken once and never polled.
        idle(1_000);

        // Every check in the two loops reads this one set.
        Set<String> feed = textsThroughLists(activity);
        for (String text : new String[] {
            "Hannah Host is live", "Join the live space",                       // live space preview
            "Makers near you", "Omar Okafor", "Lena Lindqvist",                 // suggested members
            "Popular with makers",                                              // discovery
            "The tool library is open", "See the tools",                        // advertisement
            "Tell the makers about yourself", string(R.string.add_bio)})        // profile builder
        {
            // contains rather than equals, so a text that is only part of a longer view text still
            // counts.
            assertTrue("feed shows \"" + text + "\": " + feed, feed.stream().anyMatch(shown -> shown.contains(text)));
        }
        // Every post the store holds for the main feed must show as well, alongside the prompts.
        for (String post : standIn().store().mainFeedTexts())
        {
            assertTrue("feed shows \"" + post + "\": " + feed, feed.stream().anyMatch(text -> text.contains(post)));
        }
        // The live card is held to a contrast ratio of 3, the other checks below to 4.5.
        assertTrue("the live card reads", textContrastOverItsWindow((TextView) scrollToText(activity, "Hannah Host is live")) >= 3);
        // Contrast is measured on the post_text_view that controlAround finds for the discovery
        // card's text, not on that text's own view.
        assertTrue("the discovery card reads", textContrastOverItsWindow((TextView) controlAround(activity, "Popular with makers", R.id.post_text_view)) >= 4.5);
        // the advertisement's header picture heads its card, across it at the header's height, decoded at that size
        ImageView adPicture = (ImageView) controlAround(activity, "The tool library is open", R.id.ad_image_view);
        Rect adCard = boundsOnScreen(controlAround(activity, "The tool library is open", R.id.container_layout));
        // Returned in pixels, so it compares directly with screen bounds.
        int headerHeight = activity.getResources().getDimensionPixelSize(R.dimen.component_dynamic_header_image_height);
        // The expected rect shares the card's left, top and right edges and is headerHeight tall;
        // for a card at (0, 200, 1080, …) and a header of 480 px it is (0, 200, 1080, 680).
        assertEquals(new Rect(adCard.left, adCard.top, adCard.right, adCard.top + headerHeight), loadedPictureBounds(adPicture));

        // the bio prompt: its screen, then its complete state
        assertTrue(tap(scrollToText(activity, string(R.string.add_bio))));
        assertTrue("bio screen: " + currentScreen(), idleUntilScreen(AddMiniBioFragment.class));
        type(topField(activity, R.id.tagline_edittext), "Learning to weld.");
        assertTrue(tap(topViewWithText(activity, string(R.string.save))));
        // Waiting on the PUT makes sure the bio reached the backend before the feed's prompt is
        // checked.
        assertTrue("saved: " + standIn().requestLog(), idleUntil(() -> served("PUT", networkPath("/current_user"), 200), TIMEOUT_MILLIS));
        assertTrue("back on the feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));
        // Polled, as the prompt may not turn to its complete state the moment the feed is shown
        // again.
        assertTrue("complete prompt: " + textsThroughLists(activity),
                   idleUntil(() -> scrollToText(activity, "Members can now read your bio on your profile.") != null, TIMEOUT_MILLIS));
        // The complete state also offers its next button.
        assertTrue(scrollToText(activity, string(R.string.next)) != null);

        // the advertisement, dismissed for good
        View dismiss = null;
        // The result is ignored; scrolling is only there to bring the advertisement into reach so
        // shownView can find its dismiss button.
        scrollToText(activity, "The tool library is open");
        dismiss = shownView(activity, R.id.ad_dismiss_prompt_button);
        // The button must have a drawable, so it is not an empty tap target.
        assertNotNull(((ImageView) dismiss).getDrawable());
        assertTrue(tap(dismiss));
        assertTrue("dismiss menu: " + visibleTexts(activity), idleUntil(() -> dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, string(R.string.stop_showing_this))));
        // Stopping it for good and reminding later (second test) both post to this same blacklist
        // path, so only the card's return after a refresh tells them apart.
        assertTrue(idleUntil(() -> served("POST", networkPath("/prompts/p-ad-104/blacklist"), 200), TIMEOUT_MILLIS));
        // Waiting for the dialog to close keeps its texts out of the snapshot below.
        assertTrue(idleUntil(() -> !dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS));
        idle(500);
        Set<String> after = textsThroughLists(activity);
        assertFalse(after.toString(), after.stream().anyMatch(text -> text.contains("The tool library is open")));
        // The suggested-members card must still be there, so only the advertisement was removed.
        assertTrue(after.toString(), after.stream().anyMatch(text -> text.contains("Makers near you")));

        // a suggested member followed from the card's Follow (Lena, second in its row)
        assertTrue(textContrastOverItsWindow((TextView) scrollToText(activity, "Makers near you")) >= 4.5);
        // The first RecyclerView under the card title's parent is taken as the row of member
        // faces.
        RecyclerView faces = findAll((View) scrollToText(activity, "Makers near you").getParent(), RecyclerView.class).get(0);
        // Position 1 is the second member of the row; which Follow button viewWithText finds after
        // this scroll decides who is followed.
        faces.scrollToPosition(1);
        idle(200);
        assertTrue(tap(viewWithText(activity, string(R.string.follow))));
        // Only the follow request is checked, not which member it names.
        assertTrue("followed: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/current_user/follows"), 200), TIMEOUT_MILLIS));
    }

    @Test
    public void anAdvertisementOpensItsLinkAndRemindMeLaterBringsItBack()
    {
        MainActivity activity = launch();
        signIn(activity, "priya@riverside.example", "priyapass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "See the tools") != null, TIMEOUT_MILLIS));

        // its button opens the post it links to
        assertTrue(tap(scrollToText(activity, "See the tools")));
        assertTrue("linked post: " + currentScreen(), idleUntilScreen(PostDetailFragment.class));
        assertTrue(idleUntil(() -> showsText(activity, "Thursday open workshop"), TIMEOUT_MILLIS));
        // Back from the linked post's detail screen to the feed.
        activity.onBackPressed();
        assertTrue("back: " + currentScreen() + " " + visibleTexts(activity), idleUntilScreen(MainFeedFragment.class));

        // put off: gone, and back once the remind-later time is over
        scrollToText(activity, "The tool library is open");
        assertTrue(tap(shownView(activity, R.id.ad_dismiss_prompt_button)));
        assertTrue("dismiss menu: " + visibleTexts(activity), idleUntil(() -> dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, string(R.string.remind_later))));
        assertTrue(idleUntil(() -> served("POST", networkPath("/prompts/p-ad-104/blacklist"), 200), TIMEOUT_MILLIS));
        idle(500);
        // After remind later the card is gone for now, just as after stopping it for good.
        assertFalse(textsThroughLists(activity).stream().anyMatch(text -> text.contains("The tool library is open")));

        // Ends the put-off in the backend store, so the advertisement is due again without waiting
        // out the real time.
        FeedArea.endRemindLaterTimes(standIn().store());
        pullToRefresh(activity);
        assertTrue("back: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "The tool library is open") != null, TIMEOUT_MILLIS));
    }

    /** The feed pulled down, as a finger would: its refresh listener runs. */
    private static void pullToRefresh(MainActivity activity)
    {
        // Searches the whole window and uses the first SwipeRefreshLayout that is shown.
        for (SwipeRefreshLayout layout : findAll(activity.getWindow().getDecorView(), SwipeRefreshLayout.class))
        {
            // Hidden layouts are skipped; the next line reads SwipeRefreshLayout's private
            // mListener field by reflection and calls onRefresh itself, so no drag gesture or
            // spinner is involved.
            if (!layout.isShown()) continue;
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
            // The 500 ms idle lets the refresh's work run before the caller checks the feed.
            idle(500);
            return;
        }
        // Reached only when no shown layout exists; the message lists the visible texts.
        throw new AssertionError("no feed to pull: " + visibleTexts(activity));
    }
}

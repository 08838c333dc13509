/*
 * Signs in against the local backend and walks the main screen's bottom tabs, waiting for each
 * tab's screen and for the backend to have served the request that fills it. The first test checks
 * the feed texts against the store's own list and visits each tab in turn. It then opens a circle
 * feed by app link, where photoFillsItsBox draws the photo card to a bitmap and counts its pixels.
 * The second test only checks that two tab icons end up holding decoded bitmaps. photoFillsItsBox,
 * colourOf and the two colour constants make up one pixel-counting check tied to the seed image's
 * known layout.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.controlAround;
import static com.syrino.android.support.ScreenSupport.openLink;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.features.feed.screens.ContextualFeedFragment;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * The main feed after sign-in shows the posts the stand-in holds, and the five tabs open: Feed,
 * Chat, Compose, Notifications, Profile; the Feed tab shows the network's picture, the Profile tab
 * the member's (the default one for a member without one). A circle's feed shows its photo post
 * with the photo filling its box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class MainFeedTest
{
    // The photo post's text, used only to find its card on screen through controlAround.
    private static final String PHOTO_POST = "Woodshop night: I am flattening the bench top, come and lend a hand plane.";
    /** The seed's post-table.png, 360x240: a brown table top, 240x100 at the middle, on cream. */
    private static final int CREAM = 0xFFF3EDE4, BROWN = 0xFF7B4A2A;

    // The backend is up once per class and reset before each test, and the app is closed after
    // each test.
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
        // The feed request must have been served before the texts are read, or the list could
        // still be empty.
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/" + standIn().store().networkId() + "/feed"), 200), TIMEOUT_MILLIS));
        // A fixed second lets the served feed bind to its rows before the header and the list are
        // inspected.
        idle(1_000);
        // The banner must not be shown at all when there is nothing to put in it.
        assertNull("no empty banner box in the header", shownView(activity, R.id.brand_banner));
        // Texts are gathered across the lists so that posts below the fold count too; each
        // expected post only has to appear inside some text, since a row may hold more than the
        // post.
        Set<String> feed = textsThroughLists(activity);
        for (String post : standIn().store().mainFeedTexts())
        {
            assertTrue("feed shows \"" + post + "\": " + feed, feed.stream().anyMatch(text -> text.contains(post)));
        }

        // Chat: the stand-in's conversation of the host with Omar
        tap(shownView(activity, R.id.bottom_tab_chat));
        // The chat tab must open the conversation list screen before its rows are looked for.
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
        // The member feed request for member 101 confirms that the profile loaded its activity,
        // not only its title.
        assertTrue(idleUntil(() -> served("GET", networkPath("/members/101/feed"), 200), TIMEOUT_MILLIS));

        // Compose: the post composer opens over the tabs
        tap(shownView(activity, R.id.bottom_tab_post));
        // The compose tab opens PostFragment rather than switching to a tab screen.
        assertTrue("compose: " + currentScreen(), idleUntilScreen(PostFragment.class));

        // and back to the feed
        activity.onBackPressed();
        idle(500);
        tap(shownView(activity, R.id.bottom_tab_feed));
        assertTrue("back on the feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));

        // Circle 201's feed: the seed's photo post
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/201/feed"));
        // The app link to circle 201's feed opens the contextual feed screen rather than the main
        // one.
        assertTrue("circle feed: " + currentScreen(), idleUntilScreen(ContextualFeedFragment.class));
        // photoFillsItsBox is polled because it returns false until the card and its image have
        // laid out and drawn.
        assertTrue("the photo fills its box: " + visibleTexts(activity), idleUntil(() -> photoFillsItsBox(activity, PHOTO_POST), TIMEOUT_MILLIS));
    }

    @Test
    public void theFeedTabShowsTheNetworksPictureAndTheProfileTabTheDefaultOne()
    {
        MainActivity activity = launch();
        // Priya has no picture of her own
        signIn(activity, "priya@riverside.example", "priyapass1");
        // Both icons are polled together because each picture arrives on its own; any drawable
        // other than a BitmapDrawable, or none, keeps the condition false.
        assertTrue(idleUntil(() -> showsPicture(activity, R.id.bottom_tab_feed) && showsPicture(activity, R.id.bottom_tab_profile), TIMEOUT_MILLIS));
    }

    /**
     * Whether the card of the post of this text draws its photo over the whole of its box, of the
     * photo's 3:2 shape: across the box's middle row and column only the photo's two colours
     * (a photo decoded smaller and blown up would blur its edges into others), the table top at
     * its own 12:5 shape and the picture's scale (centre-crop, undistorted).
     */
    private static boolean photoFillsItsBox(MainActivity activity, String text)
    {
        // Finds the image container around the post's text; its parent is the box that is measured
        // below.
        View image = controlAround(activity, text, R.id.container_image);
        View box = image == null ? null : (View) image.getParent();
        // A missing box, a zero-height box or one off the 3:2 shape by more than 0.02 returns
        // false at once, which also avoids dividing by zero; a 360x240 box, for example, gives
        // exactly 1.5.
        if (box == null || box.getHeight() == 0 || Math.abs(box.getWidth() / (float) box.getHeight() - 1.5f) > 0.02f) return false;
        // The whole box is drawn into an ARGB_8888 bitmap, so any gap between the photo and the
        // box edge shows up as a foreign colour.
        Bitmap drawn = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(drawn));
        // Index 0 counts cream, 1 brown and 2 anything else, matching colourOf.
        int[] row = new int[3], column = new int[3];
        // The middle row and the middle column are sampled; for a 360x240 drawing the row should
        // hold about 240 brown and 120 cream, and the column about 100 brown and 140 cream.
        for (int x = 0; x < drawn.getWidth(); x++) row[colourOf(drawn.getPixel(x, drawn.getHeight() / 2))]++;
        for (int y = 0; y < drawn.getHeight(); y++) column[colourOf(drawn.getPixel(drawn.getWidth() / 2, y))]++;
        // Up to four pixels of other colours per line are allowed for the table top's edges; brown
        // must cover 240/360 of the row and 100/240 of the column within 0.02, which a stretched
        // or shifted picture would miss.
        return row[2] <= 4 && column[2] <= 4
               && Math.abs(row[1] / (float) drawn.getWidth() - 240 / 360f) < 0.02f && Math.abs(column[1] / (float) drawn.getHeight() - 100 / 240f) < 0.02f;
    }

    /** 0 for the photo's cream, 1 for its brown, 2 for any other colour. */
    private static int colourOf(int pixel)
    {
        // Exact equality means a blended or rescaled pixel falls to 2 even when it is close to
        // either colour.
        return pixel == CREAM ? 0 : pixel == BROWN ? 1 : 2;
    }

    /** Whether the tab of this id shows a loaded picture. */
    private static boolean showsPicture(MainActivity activity, int tab)
    {
        // Looks up logo_image_view inside the tab's view; only a decoded bitmap counts as loaded.
        return ((ImageView) shownView(activity, tab).findViewById(R.id.logo_image_view)).getDrawable() instanceof BitmapDrawable;
    }
}

/*
 * Robolectric tests in which a post's author edits it from the card's menu, against a backend
 * started once per class and reset before each test. Each test opens the card's more button, picks
 * Edit in the SmallDialog, retypes the text in the PostFragment editor and saves. The backend's
 * request log and store confirm the PUT and the saved text. The first test sends an empty post
 * first and expects a 422 with its message. The second edits a photo post in a circle and checks
 * that its photo still loads in a 3:2 box.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.controlAround;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.loadedPictureBounds;
import static com.syrino.android.support.ScreenSupport.moreButtonAround;
import static com.syrino.android.support.ScreenSupport.justPost;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.ImageView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.ContextualFeedFragment;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.ui.CustomEditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The author edits a post from its card's menu; emptied it is refused, the changed text is saved and shown; a photo post keeps its cropped photo. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class EditPostTest
{
    // BEFORE must equal the seeded post's text exactly, since it locates the card and is compared
    // with the editor's initial content.
    private static final String BEFORE = "Finished my first walnut side table this weekend. The joinery took longer than the rest together.";
    private static final String AFTER = "Finished my first walnut side table: the finish is Danish oil.";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void theAuthorEditsAPostFromItsCard()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // Waits until the card with this text is laid out with its more button, since the feed
        // loads asynchronously.
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> moreButtonAround(activity, BEFORE) != null, TIMEOUT_MILLIS));
        assertTrue(tap(moreButtonAround(activity, BEFORE)));
        assertTrue(idleUntil(() -> dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS));
        assertTrue("card menu: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.edit))));

        assertTrue("editor: " + currentScreen(), idleUntilScreen(PostFragment.class));
        // shownView may return null, which is why the next line asserts before the text is read.
        CustomEditText input = (CustomEditText) shownView(activity, R.id.content_edit_text);
        assertNotNull("editor input: " + visibleTexts(activity), input);
        assertTrue(input.getText().toString(), input.getText().toString().equals(BEFORE));
        // an emptied post is refused, and says why
        type(input, "");
        assertTrue(tap(topViewWithText(activity, string(R.string.save))));
        assertTrue(visibleTexts(activity).toString(), justPost(activity));
        // Passes only once the server has answered the PUT with 422 and the app shows the error
        // text, so both the refusal and its message are required.
        assertTrue("refused: " + visibleTexts(activity), idleUntil(() -> served("PUT", networkPath("/posts/502"), 422)
                                                                   && showsText(activity, "Text can't be blank"), TIMEOUT_MILLIS));
        type(input, AFTER);
        assertTrue(tap(topViewWithText(activity, string(R.string.save))));
        assertTrue(visibleTexts(activity).toString(), justPost(activity));
        assertTrue("saved: " + standIn().requestLog(), idleUntil(() -> served("PUT", networkPath("/posts/502"), 200), TIMEOUT_MILLIS));
        // Checks the server's stored main feed, where the edited post is expected at index 3, so
        // the change was saved and not only shown.
        assertEquals(AFTER, standIn().store().mainFeedTexts().get(3));
        // Polls until the text is shown, scrolling to it if needed, since the card may lie below
        // the visible part of the feed.
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToTextShown(activity, AFTER), TIMEOUT_MILLIS));
    }

    @Test
    public void anEditedPhotoPostKeepsItsCroppedPhoto()
    {
        String photoPost = "Woodshop night: I am flattening the bench top, come and lend a hand plane.";
        String edited = "Woodshop night: the bench top is flat, bring a card scraper.";
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // The photo post lives in circle 201, so the test follows that circle's feed link first.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/201/feed"));
        assertTrue("circle: " + currentScreen(), idleUntilScreen(ContextualFeedFragment.class));
        assertTrue("circle feed: " + visibleTexts(activity), idleUntil(() -> moreButtonAround(activity, photoPost) != null, TIMEOUT_MILLIS));
        assertTrue(tap(moreButtonAround(activity, photoPost)));
        assertTrue(idleUntil(() -> dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS));
        assertTrue("card menu: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.edit))));
        assertTrue("editor: " + currentScreen(), idleUntilScreen(PostFragment.class));
        type((CustomEditText) shownView(activity, R.id.content_edit_text), edited);
        assertTrue(tap(topViewWithText(activity, string(R.string.save))));
        assertTrue(visibleTexts(activity).toString(), justPost(activity));
        assertTrue("saved: " + standIn().requestLog() + " " + visibleTexts(activity), idleUntil(() -> served("PUT", networkPath("/posts/521"), 200), TIMEOUT_MILLIS));
        // the card shows the new text, and its photo still in the 3:2 box (not as a background)
        assertTrue("circle feed: " + visibleTexts(activity), idleUntil(() -> controlAround(activity, edited, R.id.container_image) != null, TIMEOUT_MILLIS));
        Rect photo = loadedPictureBounds((ImageView) controlAround(activity, edited, R.id.container_image));
        assertNotNull("the photo loads", photo);
        // The loaded picture's width over height must be 1.5 within 0.02; 600 by 400 passes, 600
        // by 390 (about 1.54) fails.
        assertEquals("a 3:2 box: " + photo, 1.5f, photo.width() / (float) photo.height(), 0.02f);
    }

    private static boolean scrollToTextShown(MainActivity activity, String text)
    {
        // True when scrollToText finds the text or it is already shown; used as an idleUntil
        // condition, it is retried until either holds.
        return com.syrino.android.support.ScreenSupport.scrollToText(activity, text) != null || showsText(activity, text);
    }
}

/*
 * Drives the app on a post's detail screen against the backend that startStandIn runs, and checks
 * both what the screen shows and which requests reached that backend. The signed-in member cheers
 * another member's comment, edits her own comment through the options menu and the composer,
 * deletes it after confirming, then posts a new one. Each step waits with idleUntil for a server
 * request or a screen change before asserting, because loads and writes finish asynchronously. The
 * helpers actionOf and rowOf walk up the view tree from a comment's text to find that comment's
 * controls and its list position.
 */
package com.syrino.android.views.component.content.detail.comment;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.support.PlatformTabHost;

import java.util.Arrays;
import java.util.Collections;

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
 * On a post's screen: each comment's actions sit in one row under its text; a
 * member cheers another member's comment, then edits her own comment from its options menu and
 * deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class CommentActionsTest
{
    private static final String POST = "Welcome to Riverside Makers! Introduce yourself and tell us what you are building.";
    private static final String OMARS = "Omar here: I mostly build furniture from reclaimed wood.";
    private static final String LENAS = "Hello! I am Lena and I tinker with synthesizers.";
    // Used both to build the request paths the app must hit and to query the backend's store for
    // the post's comments.
    private static final long POST_ID = 501;

    // The backend starts once per class and is reset before each test, so cheers, edits and
    // deletions from one test never show up in the next.
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aMemberCheersACommentAndEditsAndDeletesHerOwn()
    {
        MainActivity activity = launch();
        signIn(activity, "lena@riverside.example", "lenapass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // The feed loads asynchronously, so this polls until the post scrolls into view, and on
        // timeout the message lists every visible text.
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, POST) != null, TIMEOUT_MILLIS));
        assertTrue(tap(scrollToText(activity, POST)));
        assertTrue(idleUntilScreen(PostDetailFragment.class));
        assertTrue("comments: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, LENAS) != null, TIMEOUT_MILLIS));

        // each comment's action row sits under its text, its Reply on one line with its time
        View omars = scrollToText(activity, OMARS);
        // Passes only when the comment text ends at or above the top of its action row, that is,
        // when the row sits under the text.
        assertTrue(boundsOnScreen(omars).bottom <= boundsOnScreen(actionOf(omars, R.id.comment_action)).top);
        // Equal top edges put Reply and the time on one line.
        assertEquals(boundsOnScreen(actionOf(omars, R.id.reply_button)).top, boundsOnScreen(actionOf(omars, R.id.timestamp_text)).top);

        // Omar's comment gets Lena's cheer.
        View cheer = actionOf(scrollToText(activity, OMARS), R.id.cheer_icon);
        assertTrue(tap(cheer));
        // The path ends in a slash so that a comment id, and then a suffix such as "cheers", can
        // be appended to it.
        String comments = networkPath("/posts/" + POST_ID + "/comments/");
        // 702 is the id of the other member's comment in the request path, and the request must be
        // served with status 200 before the count is checked.
        assertTrue("cheered: " + standIn().requestLog(), idleUntil(() -> served("POST", comments + "702/cheers", 200), TIMEOUT_MILLIS));
        // The count is read from the first TextView found under the cheer control, which must read
        // "1" after this single cheer.
        assertEquals("1", findAll(cheer, TextView.class).get(0).getText().toString().trim());

        // its Reply is a word
        assertEquals(string(R.string.reply), ((TextView) actionOf(scrollToText(activity, OMARS), R.id.reply_button)).getText().toString());

        // Her own comment: Edit puts its text in the composer; the changed text replaces it.
        ImageView options = (ImageView) actionOf(scrollToText(activity, LENAS), R.id.options_icon);
        // A null drawable would mean the options control is shown with no icon.
        assertNotNull(options.getDrawable());
        assertTrue(tap(options));
        // The menu appears asynchronously, and topViewWithText looks in the topmost window, so it
        // finds the menu item and not screen text.
        assertTrue(idleUntil(() -> topViewWithText(activity, string(R.string.edit)) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, string(R.string.edit))));
        EditText input = (EditText) shownView(activity, R.id.input_edit);
        // The composer must hold exactly the old comment text before typing replaces it.
        assertTrue("draft: " + visibleTexts(activity), idleUntil(() -> LENAS.equals(input.getText().toString()), TIMEOUT_MILLIS));
        assertNotNull("the edit's cancel icon", ((ImageView) shownView(activity, R.id.context_cancel)).getDrawable());
        String edited = "Hello! I am Lena and I build synthesizers and guitar pedals.";
        type(input, edited);
        assertTrue(tap(shownView(activity, R.id.commit_icon_button)));
        // An edit is sent as a PUT to the comment's own path, here comment 703.
        assertTrue("edited: " + standIn().requestLog(), idleUntil(() -> served("PUT", comments + "703", 200), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> scrollToText(activity, edited) != null, TIMEOUT_MILLIS));
        // The store keeps the post's comments in order, with the edited text in place of the old
        // one.
        assertEquals(Arrays.asList(OMARS, edited), standIn().store().commentTexts(POST_ID));

        // Delete, once confirmed, takes it off the post.
        assertTrue(tap(actionOf(scrollToText(activity, edited), R.id.options_icon)));
        assertTrue(idleUntil(() -> topViewWithText(activity, string(R.string.delete)) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, string(R.string.delete))));
        assertTrue(idleUntil(() -> showsText(activity, string(R.string.confirm_delete_comment)), TIMEOUT_MILLIS));
        // This second tap hits the Delete button of the confirmation dialog, which is now the
        // topmost window carrying that label.
        assertTrue(tap(topViewWithText(activity, string(R.string.delete))));
        assertTrue("deleted: " + standIn().requestLog(), idleUntil(() -> served("DELETE", comments + "703", 200), TIMEOUT_MILLIS));
        // viewWithText returning null means no view anywhere shows the edited text any longer.
        assertTrue(idleUntil(() -> viewWithText(activity, edited) == null, TIMEOUT_MILLIS));
        assertEquals(Collections.singletonList(OMARS), standIn().store().commentTexts(POST_ID));

        // A comment written after it shows under the post, after Omar's.
        String next = "I also repair old radios.";
        // The same composer is reused, so after the edit is sent it takes a new comment again.
        type(input, next);
        assertTrue(tap(shownView(activity, R.id.commit_icon_button)));
        // A new comment is posted to the collection path, which has no trailing slash and no id.
        assertTrue("posted: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/posts/" + POST_ID + "/comments"), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> scrollToText(activity, next) != null, TIMEOUT_MILLIS));
        // Comparing adapter positions proves that the new comment's row comes after the older
        // comment's row.
        assertTrue(rowOf(scrollToText(activity, OMARS)) < rowOf(scrollToText(activity, next)));
    }

    /** The list position of the row that shows this text. */
    private static int rowOf(View text)
    {
        // Precondition: the text must sit inside a RecyclerView, because the loop below climbs
        // parents until it reaches the list's direct child.
        View row = text;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // Returns the adapter position of that direct child, the row holding the text.
        return ((RecyclerView) row.getParent()).getChildAdapterPosition(row);
    }

    /** A control of the action row of the comment that shows this text. */
    private static View actionOf(View commentText, int id)
    {
        // The walk goes outward from the text, and at each ancestor it searches that ancestor's
        // subtree. The first shown match therefore belongs to this comment's row. For example, at
        // text then row then list, the match is found at the row, before the list's subtree could
        // return another comment's control.
        assertNotNull(commentText);
        for (View parent = commentText; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null)
        {
            View action = parent.findViewById(id);
            if (action != null && action.isShown()) return action;
        }
        // Reached only when the walk runs out of ancestors without finding a shown view with this
        // id.
        throw new AssertionError("no control around " + commentText);
    }
}

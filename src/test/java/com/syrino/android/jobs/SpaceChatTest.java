/*
 * Exercises chat as the host account. It opens the network, circle and course chats from the Chat
 * tab and sends a message in each, opens each space's web chat from its link, opens conversations
 * by link, and downloads a shared file. chatInSpace starts and ends on the conversation list, so
 * the three calls can run back to back. Each call sends a message, waits for the backend to answer
 * the POST and then reads the stored messages. The backend is reset before every test, so messages
 * and download requests start from its seeded data.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.icon;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.chat.CircleConversationDetailFragment;
import com.syrino.android.views.fragments.chat.ConversationListFragment;
import com.syrino.android.views.fragments.chat.CourseConversationDetailFragment;
import com.syrino.android.views.fragments.chat.NetworkConversationDetailFragment;
import com.syrino.android.views.fragments.chat.PairConversationDetailFragment;
import com.syrino.android.views.fragments.web.WebFragment;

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
 * The chats of the network, a circle and a course open from the Chat tab,
 * show their messages and take one, and a space's chat link opens its web chat; a conversation
 * opens by its link (one the member isn't in does not); a file shared in a chat downloads when
 * tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SpaceChatTest
{
    // The same seeded host account as in SignInTest, kept here as private copies.
    private static final String EMAIL = "host@riverside.example";
    private static final String PASSWORD = "hostpass1";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void theChatsOfTheNetworkACircleAndACourseOpenAndTakeAMessage()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        // The list counts as ready once a known conversation row shows; the rows tapped next are
        // searched from that state.
        assertTrue("chat list: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));

        // Each call passes the row title, the detail screen class expected, the conversation id
        // used in the POST path, and a seeded text whose appearance proves the messages loaded.
        chatInSpace(activity, "Riverside Makers", NetworkConversationDetailFragment.class, 7, "Who else is coming to the repair cafe?");
        chatInSpace(activity, "Woodshop Regulars", CircleConversationDetailFragment.class, 201, "bench-cut-list.txt");
        chatInSpace(activity, "Joinery Basics", CourseConversationDetailFragment.class, 301, "Post a photo of your first dovetail here.");

        // A space's chat link opens its web chat, signed in with a mobile access token.
        for (long space : new long[] {7, 201, 301})
        {
            openLink(activity, appLink("spaces/7/spaces/" + space + "/chat"));
            assertTrue("web chat: " + currentScreen(), idleUntilScreen(WebFragment.class));
            // For space 201 this prefix ends in "space_id=201&token=", so a loaded URL longer than
            // the prefix carries a token value.
            String page = standIn().url() + "web/chat?space_id=" + space + "&token=";
            // The first WebView found among the current screen's views is the one whose last
            // loaded URL is polled.
            WebView web = findAll(currentScreen().getView(), WebView.class).get(0);
            assertTrue("loaded: " + standIn().requestLog(), idleUntil(() -> {
                String loaded = shadowOf(web).getLastLoadedUrl();
                // The URL must start with the prefix, add at least one character after it, and not
                // contain the literal "MUAT".
                return loaded != null && loaded.startsWith(page) && loaded.length() > page.length() && !loaded.contains("MUAT");
            }, TIMEOUT_MILLIS));
            // Going back and idling lets the next link open from the earlier screen.
            activity.onBackPressed();
            idle(500);
        }
    }

    /** From the chat list: the space's chat shows its message and sends one, which the backend keeps. */
    private static void chatInSpace(MainActivity activity, String title, Class<?> screen, long conversation, String seeded)
    {
        // scrollToText brings the row into view first, so rows below the visible part of the list
        // are found too.
        assertTrue("row " + title + ": " + visibleTexts(activity), tap(scrollToText(activity, title)));
        assertTrue(title + ": " + currentScreen(), idleUntilScreen(screen));
        assertTrue("messages: " + visibleTexts(activity), idleUntil(() -> showsText(activity, seeded), TIMEOUT_MILLIS));
        String text = "Hello " + title;
        type((EditText) shownView(activity, R.id.input_edit), text);
        assertTrue(tap(shownView(activity, R.id.commit_icon_button)));
        // The request log goes into the message so that a failure shows what the app did send.
        assertTrue("sent: " + standIn().requestLog(),
                   idleUntil(() -> served("POST", networkPath("/conversations/" + conversation + "/messages"), 200), TIMEOUT_MILLIS));
        // The last stored text must be the one just sent; an empty list would throw here instead
        // of failing the assertion.
        List<String> held = standIn().store().messageTexts(conversation);
        assertEquals(text, held.get(held.size() - 1));
        assertTrue("shown: " + visibleTexts(activity), idleUntil(() -> showsText(activity, text), TIMEOUT_MILLIS));
        // Back must return to the list, which the next chatInSpace call relies on.
        activity.onBackPressed();
        assertTrue("list: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
    }

    @Test
    public void aConversationOpensByItsLinkUnlessTheMemberIsNotInIt()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);

        // The chat with Priya, archived (so not in the list), opens from its link.
        openLink(activity, appLink("spaces/7/conversations/802"));
        // The archived conversation is fetched by its id, and once that fetch is served with 200
        // it is shown as a pair conversation.
        assertTrue("fetched: " + standIn().requestLog(), idleUntil(() -> served("GET", networkPath("/conversations/802"), 200), TIMEOUT_MILLIS));
        assertTrue("conversation: " + currentScreen(), idleUntilScreen(PairConversationDetailFragment.class));
        assertTrue("messages: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, "It is booked until noon, free after that."), TIMEOUT_MILLIS));

        // The host is not in the Circuit Benders' chat: for them it is not there.
        openLink(activity, appLink("spaces/7/conversations/202"));
        // Only that the request was made is checked, not that it was served; the screen must then
        // show the deleted-item error.
        assertTrue(idleUntil(() -> requested("GET", networkPath("/conversations/202")), TIMEOUT_MILLIS));
        assertTrue("error: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.error_item_deleted)), TIMEOUT_MILLIS));
        // The circle chat screen must not open for a member outside the circle.
        assertFalse(currentScreen() instanceof CircleConversationDetailFragment);
    }

    @Test
    public void aFileSharedInAChatDownloadsWhenTapped()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        openLink(activity, appLink("spaces/7/conversations/201"));
        assertTrue("circle chat: " + currentScreen(), idleUntilScreen(CircleConversationDetailFragment.class));
        assertTrue("file: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "bench-cut-list.txt"), TIMEOUT_MILLIS));
        // The file row's icon is found by its drawable, and its bounds are compared with the
        // name's below.
        View icon = icon(activity, R.drawable.file_default_32);
        assertNotNull("the file's icon shows", icon);
        Rect name = boundsOnScreen(viewWithText(activity, "bench-cut-list.txt"));
        // The name must start at or to the right of the icon's right edge, and its top must be
        // above the icon's bottom, so the two share a row.
        assertTrue("the file's name sits beside its icon", name.left >= boundsOnScreen(icon).right && name.top < boundsOnScreen(icon).bottom);

        assertTrue(tap(viewWithText(activity, "bench-cut-list.txt")));
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reached the download manager after the single tap.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The cursor is closed by try-with-resources, and its first row is the one request
        // enqueued.
        try (Cursor download = downloads.query(new DownloadManager.Query()))
        {
            assertTrue(download.moveToFirst());
            // The download points at the file's path on the backend and carries the file name as
            // its title.
            assertEquals(standIn().url() + "files/bench-cut-list.txt", download.getString(download.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
            assertEquals("bench-cut-list.txt", download.getString(download.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)));
        }
    }
}

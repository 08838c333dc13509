/*
 * End-to-end chat tests that drive MainActivity under Robolectric against the backend started by
 * startStandIn. The backend starts once per class and is reset before each test; the app is closed
 * after each test. Each test signs in as the host, opens the Chat tab and steps through screens
 * with the AppHarness helpers, mainly tap, type and idleUntil. It checks what is shown, which
 * requests the backend served, and what its store now holds. titleAction finds title-bar buttons,
 * messageList finds the message RecyclerView, and photoShare measures how much of a view is drawn
 * in the test photo's colour.
 */
package com.syrino.android.views.fragments.chat;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.icon;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.adapters.component.ComponentAdapter;
import com.syrino.android.views.dialogs.ViewImageDialog;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Chatting with members from the Chat tab: the host opens their conversation with Omar, scrolls
 * up through its messages and sends one (the chat, the list and the backend hold it); starts a
 * chat with another member, and a group chat with two, from the list's "new" action; sends a photo
 * from the gallery; mutes and archives a chat from its menu; and a search is not kept for the next
 * list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class ConversationChatTest
{
    // The host account that every test signs in with.
    private static final String EMAIL = "host@riverside.example";
    private static final String PASSWORD = "hostpass1";
    // Id of the conversation seeded between the host and one member; it is used to build each
    // request path checked below.
    private static final long CONVERSATION = 801;
    // An RGB value without alpha. It is painted into the test PNG and later compared with drawn
    // pixels after adding full opacity.
    private static final int PHOTO_COLOUR = 0x2E6F95;

    // The backend starts and stops once for the class, which keeps each test from paying the
    // start-up cost.
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    // Resets the backend before each test, so messages, mutes and archives from one test do not
    // leak into the next.
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    // Closes the app after each test so the next launch starts fresh.
    @After public void leaveApp() { close(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aConversationOpensFromTheChatTabAndAMessageIsSent()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        // The Chat tab must land on ConversationListFragment before its rows are looked for.
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        assertTrue("chat list: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));

        // The conversation opens on its latest message and marks it read; scrolling up loads the
        // earlier ones.
        tap(viewWithText(activity, "Omar Okafor"));
        assertTrue("conversation: " + currentScreen(), idleUntilScreen(PairConversationDetailFragment.class));
        assertTrue("latest: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Glad you are here, Omar."), TIMEOUT_MILLIS));
        // The sender's name sits in the same parent as the timestamp and avatar, so that parent is
        // searched for both.
        View attribution = (View) viewWithText(activity, "Hannah Host").getParent();
        // The timestamp's bottom edge may not pass below the top of the message text.
        assertTrue("the time sits above its message", boundsOnScreen(attribution.findViewById(R.id.timestamp_text)).bottom
                   <= boundsOnScreen(viewWithText(activity, "Glad you are here, Omar.")).top);
        Rect name = boundsOnScreen(attribution.findViewById(R.id.name_text)), time = boundsOnScreen(attribution.findViewById(R.id.timestamp_text));
        // Two vertical ranges overlap when each starts above the other's end, which puts the name
        // and the time on one line. The time must start at or to the right of the name's end.
        assertTrue("the name and time share a line beside the avatar", name.left >= boundsOnScreen(attribution.findViewById(R.id.avatar_image)).right
                   && time.left >= name.right && time.top < name.bottom && name.top < time.bottom);
        // The message text must reach a contrast ratio of at least 4.5 against its window. The
        // check is polled, because the colours can settle after the first frame.
        assertTrue("the message reads on the chat", idleUntil(() -> textContrastOverItsWindow((TextView) viewWithText(activity, "Glad you are here, Omar.")) >= 4.5, TIMEOUT_MILLIS));
        // Opening the conversation must post a read request for it.
        assertTrue(idleUntil(() -> served("POST", networkPath("/conversations/" + CONVERSATION + "/read"), 200), TIMEOUT_MILLIS));
        // Scrolling to the first position in the list must trigger a GET for earlier messages.
        messageList().scrollToPosition(0);
        assertTrue("earlier messages: " + standIn().requestLog(),
                   idleUntil(() -> served("GET", networkPath("/conversations/" + CONVERSATION + "/messages"), 200), TIMEOUT_MILLIS));
        // scrollToText scrolls until the oldest seeded message is on screen, and returns null if
        // it never appears.
        assertNotNull("first message: " + visibleTexts(activity), scrollToText(activity, "Thanks for setting this place up!"));

        // Sending a typed message
        CustomEditText input = (CustomEditText) shownView(activity, R.id.input_edit);
        assertNotNull("composer: " + visibleTexts(activity), input);
        String text = "See you at the workshop tonight";
        type(input, text);
        // The text typed in the composer is held to a lower contrast threshold of 3.
        assertTrue("the typed message reads", textContrastOverItsWindow(input) >= 3);
        assertTrue(tap(shownView(activity, R.id.commit_icon_button)));
        assertTrue("sent: " + standIn().requestLog(),
                   idleUntil(() -> served("POST", networkPath("/conversations/" + CONVERSATION + "/messages"), 200), TIMEOUT_MILLIS));
        // The backend's store must end with the typed text as the conversation's last message.
        List<String> held = standIn().store().messageTexts(CONVERSATION);
        assertEquals(text, held.get(held.size() - 1));
        assertTrue("shown: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, text) != null, TIMEOUT_MILLIS));
        // After a successful send the composer is empty.
        assertEquals("composer cleared", "", input.getText().toString());

        // Back on the list, the conversation shows it as its last message.
        activity.onBackPressed();
        assertTrue("list: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        // The row preview is the localized "you" label, a colon and a space, then the message.
        assertTrue("list row: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, string(R.string.you) + ": " + text), TIMEOUT_MILLIS));
        assertTrue("the preview reads on the list", textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.you) + ": " + text)) >= 4.5);
    }

    @Test
    public void aNewChatWithAMemberStartsFromTheListsNewAction()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));

        // "New" lists the other members to pick (group chats are on); Next opens the chat.
        openMemberPicker(activity);
        // The picker leaves out the signed-in host.
        assertFalse("not oneself: " + visibleTexts(activity), showsText(activity, "Hannah Host"));
        tap(viewWithText(activity, "Lena Lindqvist"));
        assertTrue(tap(viewWithText(activity, string(R.string.next))));

        // No conversation with Lena yet: an empty chat greets her; the first message makes it.
        assertTrue("new chat: " + currentScreen(), idleUntilScreen(BaseConversationDetailFragment.class));
        // The greeting template's "{0}" is replaced by the member's first name.
        String hello = string(R.string.say_hello_template).replace("{0}", "Lena");
        assertTrue("empty chat: " + visibleTexts(activity), idleUntil(() -> showsText(activity, hello), TIMEOUT_MILLIS));
        String text = "Could you help with the synth kit?";
        type((CustomEditText) shownView(activity, R.id.input_edit), text);
        assertTrue(tap(shownView(activity, R.id.commit_icon_button)));
        // No conversation with this member exists yet, so the first message goes to POST
        // /conversations rather than to an existing conversation.
        assertTrue("started: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/conversations"), 200), TIMEOUT_MILLIS));
        // conversationWith finds the store's conversation by its member ids, 101 and 103 here. Its
        // messages must be exactly the one sent.
        long started = standIn().store().conversationWith(101, 103);
        assertEquals(List.of(text), standIn().store().messageTexts(started));
        assertTrue("shown: " + visibleTexts(activity), idleUntil(() -> showsText(activity, text), TIMEOUT_MILLIS));

        // The list now holds the new conversation too.
        activity.onBackPressed();
        assertTrue("list: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        assertTrue("list row: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, "Lena Lindqvist") && showsText(activity, string(R.string.you) + ": " + text), TIMEOUT_MILLIS));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGroupChatOfTwoPickedMembersStartsAndShowsWhoIsInIt()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        openMemberPicker(activity);
        assertTrue("a member's name reads", textContrastOverItsWindow((TextView) viewWithText(activity, "Lena Lindqvist")) >= 4.5);

        // Next does nothing while no one is picked; picked members join the bar above the list,
        // which still lists the others.
        tap(viewWithText(activity, string(R.string.next)));
        // Gives a tap on Next with nobody picked time to act before checking that the picker is
        // still shown.
        idle(500);
        assertTrue("still picking: " + currentScreen(), currentScreen() instanceof ConversationMemberFragment);
        tap(viewWithText(activity, "Lena Lindqvist"));
        // After one pick the list must still show the other members, so scrolling to and tapping
        // another one succeeds.
        assertTrue("list after one pick: " + visibleTexts(activity), tap(scrollToText(activity, "Priya Patel")));
        // The title counts the picks: "2" followed by the localized "selected".
        assertTrue("title: " + visibleTexts(activity), showsText(activity, "2 " + string(R.string.selected)));
        assertTrue(tap(viewWithText(activity, string(R.string.next))));

        // The group's first message makes the conversation of the three.
        assertTrue("group chat: " + currentScreen(), idleUntilScreen(BaseConversationDetailFragment.class));
        String text = "Shall we three run the repair cafe?";
        type((CustomEditText) shownView(activity, R.id.input_edit), text);
        assertTrue(tap(shownView(activity, R.id.commit_icon_button)));
        assertTrue("started: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/conversations"), 200), TIMEOUT_MILLIS));
        // The group is stored under the three member ids, with the host's 101 among them.
        long group = standIn().store().conversationWith(101, 103, 104);
        assertEquals(List.of(text), standIn().store().messageTexts(group));

        // Opened again from the list, it shows who is in it.
        activity.onBackPressed();
        assertTrue("list: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        // A group row's title joins its other members' names with ", ". The tap is retried until
        // the row is found.
        assertTrue("list row: " + visibleTexts(activity), idleUntil(() -> tap(scrollToText(activity, "Lena Lindqvist, Priya Patel")), TIMEOUT_MILLIS));
        // Opening the group fetches its members through the spaces path, using the conversation id
        // as the space id.
        assertTrue("group: " + standIn().requestLog(),
                   idleUntil(() -> served("GET", networkPath("/spaces/" + group + "/presence_members"), 200), TIMEOUT_MILLIS));
        assertTrue("shown: " + visibleTexts(activity), idleUntil(() -> showsText(activity, text), TIMEOUT_MILLIS));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoFromTheGalleryIsSentAndOpens() throws Exception
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat list: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));
        tap(viewWithText(activity, "Omar Okafor"));
        assertTrue("conversation: " + currentScreen(), idleUntilScreen(PairConversationDetailFragment.class));

        // The gallery hands back a picked PNG.
        File photo = File.createTempFile("workbench", ".png");
        photo.deleteOnExit();
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 80; y++) image.setRGB(x, y, PHOTO_COLOUR);
        ImageIO.write(image, "png", photo);
        // Robolectric's MimeTypeMap needs this mapping for the app to resolve the picked file's
        // type as image/png.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        // The file button is absent from the chat composer; photos go through the attachments menu
        // instead.
        assertNull("files are off in chats: " + visibleTexts(activity), shownView(activity, R.id.file_button));
        assertNotNull(((ImageView) shownView(activity, R.id.attachments_button)).getDrawable());
        assertTrue(tap(shownView(activity, R.id.attachments_button)));
        assertNotNull(((ImageView) shownView(activity, R.id.photo_button)).getDrawable());
        assertTrue(tap(shownView(activity, R.id.photo_button)));
        assertTrue("chooser: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.photo_library))));
        // Captures the gallery request the app started, so it can be answered as the gallery
        // would.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Returns the temp file's Uri as the picked photo.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload goes to /assets, which is not built with networkPath like the conversation
        // paths are.
        assertTrue("uploaded: " + standIn().requestLog(), idleUntil(() -> served("POST", "/assets", 200), TIMEOUT_MILLIS));

        // Sent, the chat shows it as a picture filling its box, that opens full screen.
        assertTrue(idleUntil(() -> tap(shownView(activity, R.id.commit_icon_button)), TIMEOUT_MILLIS));
        assertTrue("sent: " + standIn().requestLog(),
                   idleUntil(() -> served("POST", networkPath("/conversations/" + CONVERSATION + "/messages"), 200), TIMEOUT_MILLIS));
        assertTrue("thumbnail: " + visibleTexts(activity), idleUntil(() -> {
            // Scrolls to the last message on every poll, since the sent photo may arrive after an
            // earlier scroll.
            messageList().scrollToPosition(messageList().getAdapter().getItemCount() - 1);
            return shownView(activity, R.id.message_thumbnail) != null;
        }, TIMEOUT_MILLIS));
        // More than 95% of the thumbnail's pixels must be the photo's colour. A letterboxed image
        // would leave large areas of other colours and fail.
        assertTrue("the photo covers its box", idleUntil(() -> photoShare(shownView(activity, R.id.message_thumbnail)) > 0.95, TIMEOUT_MILLIS));
        assertTrue(tap(shownView(activity, R.id.message_thumbnail)));
        assertTrue(idleUntil(() -> dialogShowing(activity, ViewImageDialog.class), TIMEOUT_MILLIS));
    }

    @Test
    public void aSearchIsNotKeptForTheNextList()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat list: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));
        // false selects the first right-hand action, which is search on the list.
        assertTrue(tap(titleAction(activity, false)));
        type(field(activity, R.id.field_input), "Zebulon");
        assertTrue("no result: " + visibleTexts(activity), idleUntil(() -> !showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));
        // The presence of the clear icon shows the search field holds text.
        assertNotNull("the clear control shows", icon(activity, R.drawable.close_16));

        // The next time the app shows the list, it lists every conversation, its search closed.
        close();
        MainActivity again = launch();
        signIn(again, EMAIL, PASSWORD);
        tap(shownView(again, R.id.bottom_tab_chat));
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        assertTrue("chat list: " + visibleTexts(again), idleUntil(() -> showsText(again, "Omar Okafor"), TIMEOUT_MILLIS));
        assertNull("search closed", shownView(again, R.id.field_input));
    }

    @Test
    public void theChatsMenuMutesAndArchivesTheConversation()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        assertTrue("chat list: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));
        tap(viewWithText(activity, "Omar Okafor"));
        assertTrue("conversation: " + currentScreen(), idleUntilScreen(PairConversationDetailFragment.class));
        // Mute updates the host's own entry for this conversation through this path.
        String space = networkPath("/current_user/spaces/" + CONVERSATION);

        // Mute: the backend stops notifying the host of it, and the menu now offers to unmute.
        assertTrue(tap(titleAction(activity, true)));
        assertTrue("menu: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.mute_conversation))));
        assertTrue("muted: " + standIn().requestLog(), idleUntil(() -> served("PUT", space, 200), TIMEOUT_MILLIS));
        // The host's stored entry (user 101) for the conversation must now have muted set to true.
        assertTrue(standIn().store().listedConversation(101, CONVERSATION).get("muted").getAsBoolean());
        assertTrue(tap(titleAction(activity, true)));
        // Reopening the menu must offer unmute in place of mute, which confirms the screen saw the
        // change.
        assertNotNull("menu: " + visibleTexts(activity), topViewWithText(activity, string(R.string.unmute_conversation)));

        // Archive: the chat closes and leaves the host's list, here and on the backend.
        assertTrue(tap(topViewWithText(activity, string(R.string.archive_conversation))));
        assertTrue("archived: " + standIn().requestLog(),
                   idleUntil(() -> served("DELETE", networkPath("/conversations/" + CONVERSATION), 200), TIMEOUT_MILLIS));
        assertTrue("list: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        // After archiving, the store holds no entry of the conversation for the host.
        assertNull(standIn().store().listedConversation(101, CONVERSATION));
        assertTrue("row gone: " + visibleTexts(activity), idleUntil(() -> !showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));
    }

    /** From the chat list, "new": the member picker lists the members. */
    private static void openMemberPicker(Activity activity)
    {
        assertTrue(tap(titleAction(activity, true)));
        assertTrue("member picker: " + currentScreen(), idleUntilScreen(ConversationMemberFragment.class));
        assertTrue("members: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Lena Lindqvist"), TIMEOUT_MILLIS));
    }

    /**
     * The rightmost action (primary) of the topmost shown title bar (the chat's "more", the list's
     * "new"), else its first right action (the list's search).
     */
    private static View titleAction(Activity activity, boolean primary)
    {
        // Each shown title bar with right-hand actions overwrites the result, so the last one
        // found across all windows wins. It stays null when none is shown.
        View action = null;
        for (View root : windowRoots(activity))
        {
            for (SelfBalancingTitleLayout title : findAll(root, SelfBalancingTitleLayout.class))
            {
                ViewGroup right = title.getRightGroup();
                // For example, a right group holding search and new gives new when primary is true
                // and search when it is false.
                if (title.isShown() && right.getChildCount() > 0) action = right.getChildAt(primary ? right.getChildCount() - 1 : 0);
            }
        }
        return action;
    }

    /** The share of the pixels this view draws that are the photo's colour (0 before it is laid out). */
    private static double photoShare(View view)
    {
        // Returns 0 for a missing or zero-sized view, so idleUntil keeps polling until the
        // thumbnail is laid out.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) return 0;
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view into an ARGB_8888 bitmap so its pixels can be counted exactly as
        // rendered.
        view.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // ARGB_8888 pixels carry alpha, so PHOTO_COLOUR is compared with full opacity added. The
        // result is the matching count divided by the total number of pixels.
        return Arrays.stream(pixels).filter(pixel -> pixel == (0xFF000000 | PHOTO_COLOUR)).count() / (double) pixels.length;
    }

    /** The shown list of the open conversation's messages. */
    private static RecyclerView messageList()
    {
        // Searches only the current screen's views, so lists on other screens are not picked up.
        View screen = currentScreen().getView();
        for (RecyclerView list : findAll(screen, RecyclerView.class))
        {
            // The first shown RecyclerView backed by a ComponentAdapter is taken to be the message
            // list.
            if (list.isShown() && list.getAdapter() instanceof ComponentAdapter) return list;
        }
        throw new AssertionError("no message list");
    }
}

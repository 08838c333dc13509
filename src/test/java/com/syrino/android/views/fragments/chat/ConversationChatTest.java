package com.syrino.android.views.fragments.chat;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.adapters.component.ComponentAdapter;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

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
 * Chatting with members from the Chat tab: the host opens their conversation with Omar, scrolls
 * up through its messages and sends one (the chat, the list and the backend hold it); starts a
 * chat with another member from the list's "new" action; and mutes and archives a chat from its
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class ConversationChatTest
{
    private static final String EMAIL = "host@riverside.example";
    private static final String PASSWORD = "hostpass1";
    private static final long CONVERSATION = 801;

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aConversationOpensFromTheChatTabAndAMessageIsSent()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        assertTrue("chat list: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));

        // The conversation opens on its latest message and marks it read; scrolling up loads the
        // earlier ones.
        tap(viewWithText(activity, "Omar Okafor"));
        assertTrue("conversation: " + currentScreen(), idleUntilScreen(PairConversationDetailFragment.class));
        assertTrue("latest: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Glad you are here, Omar."), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> served("POST", networkPath("/conversations/" + CONVERSATION + "/read"), 200), TIMEOUT_MILLIS));
        messageList().scrollToPosition(0);
        assertTrue("earlier messages: " + standIn().requestLog(),
                   idleUntil(() -> served("GET", networkPath("/conversations/" + CONVERSATION + "/messages"), 200), TIMEOUT_MILLIS));
        assertNotNull("first message: " + visibleTexts(activity), scrollToText(activity, "Thanks for setting this place up!"));

        // Sending a typed message
        CustomEditText input = (CustomEditText) shownView(activity, R.id.input_edit);
        assertNotNull("composer: " + visibleTexts(activity), input);
        String text = "See you at the workshop tonight";
        type(input, text);
        assertTrue(tap(shownView(activity, R.id.commit_icon_button)));
        assertTrue("sent: " + standIn().requestLog(),
                   idleUntil(() -> served("POST", networkPath("/conversations/" + CONVERSATION + "/messages"), 200), TIMEOUT_MILLIS));
        List<String> held = standIn().store().messageTexts(CONVERSATION);
        assertEquals(text, held.get(held.size() - 1));
        assertTrue("shown: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, text) != null, TIMEOUT_MILLIS));
        assertEquals("composer cleared", "", input.getText().toString());

        // Back on the list, the conversation shows it as its last message.
        activity.onBackPressed();
        assertTrue("list: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        assertTrue("list row: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, string(R.string.you) + ": " + text), TIMEOUT_MILLIS));
    }

    @Test
    public void aNewChatWithAMemberStartsFromTheListsNewAction()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));

        // "New" lists the other members (group chats are off: picking one opens the chat).
        assertTrue(tap(primaryTitleAction(activity)));
        assertTrue("member picker: " + currentScreen(), idleUntilScreen(ConversationMemberFragment.class));
        assertTrue("members: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Lena Lindqvist"), TIMEOUT_MILLIS));
        assertFalse("not oneself: " + visibleTexts(activity), showsText(activity, "Hannah Host"));
        tap(viewWithText(activity, "Lena Lindqvist"));

        // No conversation with Lena yet: an empty chat greets her; the first message makes it.
        assertTrue("new chat: " + currentScreen(), idleUntilScreen(PairConversationDetailFragment.class));
        String hello = string(R.string.say_hello_template).replace("{0}", "Lena");
        assertTrue("empty chat: " + visibleTexts(activity), idleUntil(() -> showsText(activity, hello), TIMEOUT_MILLIS));
        String text = "Could you help with the synth kit?";
        type((CustomEditText) shownView(activity, R.id.input_edit), text);
        assertTrue(tap(shownView(activity, R.id.commit_icon_button)));
        assertTrue("started: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/conversations"), 200), TIMEOUT_MILLIS));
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
    public void theChatsMenuMutesAndArchivesTheConversation()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        assertTrue("chat list: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));
        tap(viewWithText(activity, "Omar Okafor"));
        assertTrue("conversation: " + currentScreen(), idleUntilScreen(PairConversationDetailFragment.class));
        String space = networkPath("/current_user/spaces/" + CONVERSATION);

        // Mute: the backend stops notifying the host of it, and the menu now offers to unmute.
        assertTrue(tap(primaryTitleAction(activity)));
        assertTrue("menu: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.mute_conversation))));
        assertTrue("muted: " + standIn().requestLog(), idleUntil(() -> served("PUT", space, 200), TIMEOUT_MILLIS));
        assertTrue(standIn().store().listedConversation(101, CONVERSATION).get("muted").getAsBoolean());
        assertTrue(tap(primaryTitleAction(activity)));
        assertNotNull("menu: " + visibleTexts(activity), topViewWithText(activity, string(R.string.unmute_conversation)));

        // Archive: the chat closes and leaves the host's list, here and on the backend.
        assertTrue(tap(topViewWithText(activity, string(R.string.archive_conversation))));
        assertTrue("archived: " + standIn().requestLog(),
                   idleUntil(() -> served("DELETE", networkPath("/conversations/" + CONVERSATION), 200), TIMEOUT_MILLIS));
        assertTrue("list: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        assertNull(standIn().store().listedConversation(101, CONVERSATION));
        assertTrue("row gone: " + visibleTexts(activity), idleUntil(() -> !showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));
    }

    /**
     * The rightmost action of the topmost shown title bar (the chat's "more", the list's "new").
     */
    private static View primaryTitleAction(Activity activity)
    {
        View action = null;
        for (View root : windowRoots(activity))
        {
            for (SelfBalancingTitleLayout title : findAll(root, SelfBalancingTitleLayout.class))
            {
                ViewGroup right = title.getRightGroup();
                if (title.isShown() && right.getChildCount() > 0) action = right.getChildAt(right.getChildCount() - 1);
            }
        }
        return action;
    }

    /** The shown list of the open conversation's messages. */
    private static RecyclerView messageList()
    {
        View screen = currentScreen().getView();
        for (RecyclerView list : findAll(screen, RecyclerView.class))
        {
            if (list.isShown() && list.getAdapter() instanceof ComponentAdapter) return list;
        }
        throw new AssertionError("no message list");
    }
}

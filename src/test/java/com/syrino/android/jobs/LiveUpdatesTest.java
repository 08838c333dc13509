package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.support.OtherMember;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.chat.ConversationListFragment;
import com.syrino.android.views.fragments.chat.PairConversationDetailFragment;
import com.syrino.android.views.ui.AvatarView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What other members do reaches the open app live, through the realtime stand-in: a new post
 * brings the feed's "New Activity" pill, a message and typing show in the open chat
 * and a message counts in the Chat tab's badge as its chats do at sign-in,
 * and the presence bar marks who is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class LiveUpdatesTest
{
    private static final String OMAR = "omar@riverside.example";
    private static final String OMAR_PASSWORD = "omarpass1";
    // OMAR_ID is compared with each avatar's data-model id. CONVERSATION is the seeded pair chat,
    // used both in the channel name and in the message path.
    private static final long OMAR_ID = 102;
    private static final long CONVERSATION = 801;

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    private static void awaitSubscription(String channel)
    {
        assertTrue("subscribed to " + channel + ": " + standIn().realtime().subscribedChannels(),
                   idleUntil(() -> standIn().realtime().subscribedChannels().contains(channel), TIMEOUT_MILLIS));
    }

    @Test
    public void anotherMembersPostBringsTheNewActivityPill()
    {
        MainActivity activity = launch();
        signIn(activity, SignInTest.EMAIL, SignInTest.PASSWORD);
        assertTrue("main feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));
        awaitSubscription("private-network-" + standIn().store().networkId());
        // After a one-second idle the pill must still be absent, so a pill seen later comes from
        // the new post, not from startup.
        idle(1_000);
        assertFalse(showsText(activity, string(R.string.new_activity)));

        String text = "Fresh sawdust: the new lathe is in";
        JsonObject post = new JsonObject();
        post.addProperty("type", "tip");
        post.addProperty("text", text);
        OtherMember.signIn(standIn(), OMAR, OMAR_PASSWORD).send("POST", "posts", post);

        assertTrue("pill: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.new_activity)), TIMEOUT_MILLIS));
        // The post stays out of the feed until the pill is tapped.
        assertFalse("not before the tap: " + visibleTexts(activity), showsText(activity, text));
        assertTrue(tap(viewWithText(activity, string(R.string.new_activity))));
        assertTrue("the new post: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, text) != null, TIMEOUT_MILLIS));
    }

    @Test
    public void theOtherMembersTypingAndMessageShowInTheOpenChat() throws Exception
    {
        MainActivity activity = launch();
        signIn(activity, SignInTest.EMAIL, SignInTest.PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        assertTrue("chat list: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));
        tap(viewWithText(activity, "Omar Okafor"));
        assertTrue("conversation: " + currentScreen(), idleUntilScreen(PairConversationDetailFragment.class));
        // The channel name joins the prefix and the id: 801 gives "private-conversation-801".
        awaitSubscription("private-conversation-" + CONVERSATION);

        // The try-with-resources block closes the other member's session once the checks are done.
        try (OtherMember omar = OtherMember.signIn(standIn(), OMAR, OMAR_PASSWORD))
        {
            omar.startTyping(CONVERSATION);
            assertTrue("typing: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar is typing"), TIMEOUT_MILLIS));

            String text = "Saving you a bench by the window";
            JsonObject message = new JsonObject();
            message.addProperty("text", text);
            omar.send("POST", "conversations/" + CONVERSATION + "/messages", message);
            assertTrue("message: " + visibleTexts(activity), idleUntil(() -> showsText(activity, text), TIMEOUT_MILLIS));
        }
    }

    @Test
    public void theChatBadgeKeepsOneCountAcrossALiveUpdate()
    {
        MainActivity activity = launch();
        signIn(activity, SignInTest.EMAIL, SignInTest.PASSWORD);
        awaitSubscription("private-user-101");
        // Omar's message unread in their chat (the space chats' unread ones show as a dot, not counted)
        assertTrue("badge: " + chatBadge(activity), idleUntil(() -> chatBadge(activity).equals("1"), TIMEOUT_MILLIS));

        JsonObject message = new JsonObject();
        message.addProperty("text", "Are you in the workshop on Thursday?");
        OtherMember.signIn(standIn(), OMAR, OMAR_PASSWORD).send("POST", "conversations/" + CONVERSATION + "/messages", message);
        // The live message must raise the same count from 1 to 2. Because chatBadge joins every
        // shown text, a second badge of "1" beside the first would read "11" and fail.
        assertTrue("badge: " + chatBadge(activity), idleUntil(() -> chatBadge(activity).equals("2"), TIMEOUT_MILLIS));
    }

    /** The count the Chat tab's badge shows ("" without one). */
    private static String chatBadge(Activity activity)
    {
        // This joins the texts of every shown TextView inside the tab, giving "" when none is
        // shown.
        StringBuilder count = new StringBuilder();
        for (TextView text : findAll(shownView(activity, R.id.bottom_tab_chat), TextView.class)) if (text.isShown()) count.append(text.getText());
        return count.toString();
    }

    @Test
    public void thePresenceBarMarksWhoIsSignedIn()
    {
        // The other member signs in before launch, so their presence already exists when the bar
        // first loads.
        OtherMember omar = OtherMember.signIn(standIn(), OMAR, OMAR_PASSWORD);
        MainActivity activity = launch();
        signIn(activity, SignInTest.EMAIL, SignInTest.PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_chat));
        assertTrue("chat: " + currentScreen(), idleUntilScreen(ConversationListFragment.class));
        assertTrue("Omar in the presence bar", idleUntil(() -> avatarOf(activity, OMAR_ID) != null, TIMEOUT_MILLIS));
        // both signed-in members are in sight in the bar, side by side
        assertTrue("bar: " + visibleTexts(activity), idleUntil(() -> inSight(viewWithText(activity, "Hannah")) && inSight(viewWithText(activity, "Omar")), TIMEOUT_MILLIS));
        assertTrue("Omar online", idleUntil(() -> isMarkedOnline(activity, OMAR_ID), TIMEOUT_MILLIS));

        // Omar signs out, then in again: the mark follows
        omar.signOut();
        assertTrue("Omar gone", idleUntil(() -> !isMarkedOnline(activity, OMAR_ID), TIMEOUT_MILLIS));
        OtherMember.signIn(standIn(), OMAR, OMAR_PASSWORD);
        assertTrue("Omar back", idleUntil(() -> isMarkedOnline(activity, OMAR_ID), TIMEOUT_MILLIS));
    }

    /** The shown avatar of this member on the current screen. */
    private static AvatarView avatarOf(Activity activity, long memberId)
    {
        // Every window root is searched, so avatars in dialogs count too; the first shown match
        // wins, and null means none.
        for (View root : windowRoots(activity))
        {
            for (AvatarView avatar : findAll(root, AvatarView.class))
            {
                if (avatar.isShown() && avatar.getDataModel().getId() == memberId) return avatar;
            }
        }
        return null;
    }

    private static boolean inSight(View view)
    {
        return view != null && view.getGlobalVisibleRect(new Rect());
    }

    private static boolean isMarkedOnline(Activity activity, long memberId)
    {
        AvatarView avatar = avatarOf(activity, memberId);
        // A missing avatar fails the test outright instead of counting as offline, so "gone" means
        // the avatar is still there with its mark hidden.
        assertNotNull("avatar of " + memberId, avatar);
        // Online means the avatar's presence child view is shown.
        return avatar.findViewById(R.id.avatar_presence).isShown();
    }
}

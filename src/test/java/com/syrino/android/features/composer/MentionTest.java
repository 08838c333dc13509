/*
 * Drives the post composer end to end through the shared AppHarness helpers, against a backend
 * started once for the class and reset before each test. The test signs in, opens the post tab,
 * types plain words and then an at-token, and checks the typeahead request and the suggestion
 * list. It picks a suggestion, inspects the mention span left in the editable, posts, and checks
 * the requests served and the text the backend stored. The helpers top and shown read views found
 * by id.
 */
package com.syrino.android.features.composer;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.justPost;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.models.data.MemberMention;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.ui.CustomEditText;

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
 * At-mentions in the post composer: typing "@" and a few letters asks the backend for matching
 * members and opens the suggestion list; picking a member puts a mention of them in place of the
 * typed token, and the post text carries it as a link to their profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class MentionTest
{
    private static final String EMAIL = "lena@riverside.example";
    private static final String PASSWORD = "lenapass1";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    // Resetting before every test keeps requests logged and posts stored by an earlier test out of
    // served, requested and the store checks here.
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    // Closing after each test means the next launch() starts with a new activity.
    @After public void leaveApp() { close(); }

    @Test
    public void anAtTokenSuggestsMembersAndThePickedOneIsSentAsAMention()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_post));
        assertTrue("compose: " + currentScreen(), idleUntilScreen(PostFragment.class));
        CustomEditText input = (CustomEditText) shownView(activity, R.id.content_edit_text);
        assertNotNull("composer input: " + visibleTexts(activity), input);
        // Computed once because the same path is used both to prove no request was made and to
        // wait for the one that is.
        String typeahead = networkPath("/typeahead");

        // Words without the at sign ask for nothing.
        type(input, "Hello Om");
        // A fixed wait instead of idleUntil: showing that nothing was requested needs time to
        // pass, and there is no event to wait for.
        idle(800);
        assertFalse(requested("GET", typeahead));
        assertFalse(shown(activity, R.id.mentions_layout));

        // "@Om" asks the backend for members and opens the suggestion list with its answer.
        type(input, "Hello @Om");
        // idleUntil keeps running the app until the condition holds or TIMEOUT_MILLIS passes, and
        // returns false on a timeout, so assertTrue fails with the given message.
        assertTrue("member search", idleUntil(() -> served("GET", typeahead, 200), TIMEOUT_MILLIS));
        assertTrue(shown(activity, R.id.mentions_layout));
        assertTrue("suggestion row: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, "Omar Okafor") != null, TIMEOUT_MILLIS));
        // the suggestions come right under the text, before the toolbar's buttons
        assertTrue(top(activity, R.id.mentions_layout) < top(activity, R.id.file_button));
        // A member whose name does not match the typed token must be absent from the list.
        assertNull("only the members matching: " + visibleTexts(activity), viewWithText(activity, "Hannah Host"));
        assertTrue(tap(viewWithText(activity, "Omar Okafor")));

        // The token became a mention of the member, followed by a space, and the list closed.
        assertEquals("Hello Omar Okafor ", input.getText().toString());
        MentionsEditable text = input.getMentionsText();
        List<MentionSpan> spans = text.getMentionSpans();
        assertEquals(1, spans.size());
        // The mention object carries member id 102, the same id the profile link in the stored
        // post is checked against below.
        assertEquals(102L, ((MemberMention) spans.get(0).getMention()).getMemberId());
        // The span's start and end must cover exactly the inserted name, no more and no less.
        assertEquals("Omar Okafor", text.subSequence(text.getSpanStart(spans.get(0)), text.getSpanEnd(spans.get(0))).toString());
        assertFalse(shown(activity, R.id.mentions_layout));

        // Posting has the backend check the mentioned member, and the post's text links the
        // mention to the member's profile.
        long networkId = standIn().store().networkId();
        tap(topViewWithText(activity, string(R.string.post)));
        assertTrue(visibleTexts(activity).toString(), justPost(activity));
        assertTrue("posted: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/posts"), 200), TIMEOUT_MILLIS));
        // The validation request is scoped to the network's own space id, not to the composer's
        // network path alone.
        assertTrue(served("POST", networkPath("/spaces/" + networkId + "/validate_member_ids"), 200));
        // The stored text ends at the closing tag, so the space typed after the mention is not
        // part of it.
        assertEquals("Hello <a href=\"/spaces/" + networkId + "/members/102\">Omar Okafor</a>",
                     standIn().store().mainFeedTexts().get(0));
    }

    private static int top(MainActivity activity, int viewId)
    {
        // getLocationInWindow fills the array with x then y, and only y is returned.
        int[] at = new int[2];
        shownView(activity, viewId).getLocationInWindow(at);
        return at[1];
    }

    private static boolean shown(MainActivity activity, int viewId)
    {
        // isShown is false when the view or any of its ancestors is not visible, so a list inside
        // a hidden parent counts as not shown.
        View view = shownView(activity, viewId);
        return view != null && view.isShown();
    }
}

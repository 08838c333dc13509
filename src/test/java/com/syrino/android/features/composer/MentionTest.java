package com.syrino.android.features.composer;

import static com.syrino.android.support.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.models.data.MemberMention;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.adapters.MentionMemberAdapter;
import com.syrino.android.views.ui.CustomEditText;

import java.util.ArrayList;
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
    private static final String EMAIL = "host@riverside.example";
    private static final String PASSWORD = "hostpass1";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void anAtTokenSuggestsMembersAndThePickedOneIsSentAsAMention()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        tap(shownView(activity, R.id.bottom_tab_post));
        assertTrue("compose: " + currentScreen(), idleUntilScreen(PostFragment.class));
        PostFragment composer = (PostFragment) currentScreen();
        CustomEditText input = (CustomEditText) shownView(activity, R.id.content_edit_text);
        assertNotNull("composer input: " + visibleTexts(activity), input);
        String typeahead = networkPath("/typeahead");

        // Words without the at sign ask for nothing.
        type(input, "Hello Om");
        idle(800);
        assertFalse(requested("GET", typeahead));
        assertFalse(shown(activity, R.id.mentions_layout));

        // "@Om" asks the backend for members and opens the suggestion list.
        type(input, "Hello @Om");
        assertTrue("member search", idleUntil(() -> requested("GET", typeahead), TIMEOUT_MILLIS));
        assertTrue(shown(activity, R.id.mentions_layout));

        // The stand-in has no member search: the list gets the answer the backend would give.
        RecyclerView list = (RecyclerView) shownView(activity, R.id.mentions_recycler);
        MentionMemberAdapter suggestions = (MentionMemberAdapter) list.getAdapter();
        List<MemberMention> members = new ArrayList<>();
        members.add(new MemberMention(102, "Omar Okafor"));
        suggestions.setItems(members);
        suggestions.markNoMore();
        suggestions.notifyDataSetChanged();
        idle(300);
        assertTrue("suggestion row: " + visibleTexts(activity), tap(viewWithText(activity, "Omar Okafor")));

        // The token became a mention of the member, followed by a space, and the list closed.
        assertEquals("Hello Omar Okafor ", input.getText().toString());
        MentionsEditable text = input.getMentionsText();
        List<MentionSpan> spans = text.getMentionSpans();
        assertEquals(1, spans.size());
        assertEquals(102L, ((MemberMention) spans.get(0).getMention()).getMemberId());
        assertEquals("Omar Okafor", text.subSequence(text.getSpanStart(spans.get(0)), text.getSpanEnd(spans.get(0))).toString());
        assertFalse(shown(activity, R.id.mentions_layout));

        // The post's text links the mention to the member's profile.
        long networkId = standIn().store().networkId();
        assertEquals("Hello <a href=\"/spaces/" + networkId + "/members/102\">Omar Okafor</a>",
                     composer.getDraftPost().finalizeContent());
    }

    private static boolean shown(MainActivity activity, int viewId)
    {
        View view = shownView(activity, viewId);
        return view != null && view.isShown();
    }
}

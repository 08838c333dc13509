/*
 * Signs in, opens a post by app link and writes a comment with two mentions picked from the
 * typeahead suggestions. It then checks that Send runs the circle's member validation and shows
 * the popup listing both members, with no comment posted. mention types up to an at-token and
 * waits on suggestion, which scans the suggestion list for an exact name. Request counts from the
 * backend mark each search and each validation, so the order of the waits matters: each records a
 * baseline before the next action.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.MembersNotMentionedPopup;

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
 * A comment on a circle's post that mentions two members outside the circle is held back,
 * and the members it would not reach are listed; left, the list lets the comment be sent again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class MentionCheckTest
{
    // The backend starts once per class and is reset before each test; each test's app is closed
    // afterwards.
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mentioningMembersOutsideTheCircleListsThem()
    {
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");
        // The app link opens post 506's detail screen; its comments are validated against circle
        // 201, as the request below shows.
        openLink(activity, appLink("spaces/7/posts/506"));
        assertTrue("detail: " + currentScreen(), idleUntilScreen(PostDetailFragment.class));
        EditText input = (EditText) shownView(activity, R.id.input_edit);
        assertNotNull("composer: " + visibleTexts(activity), input);

        // The composer takes focus before text is appended to it.
        input.requestFocus();
        // "L" finds Lena and then an empty next page; typing on searches again
        input.append("Come along @L");
        String typeahead = networkPath("/typeahead");
        // At least two searches must be served for the first letter: the search itself and the
        // follow-up page.
        assertTrue("searched: " + standIn().requestLog(), idleUntil(() -> timesServed("GET", typeahead, 200) >= 2, TIMEOUT_MILLIS));
        // This count is the baseline that the next wait must pass.
        long searched = timesServed("GET", typeahead, 200);
        input.append("e");
        // A count above the baseline shows that the extra letter started a new search.
        assertTrue("searched again: " + standIn().requestLog(), idleUntil(() -> timesServed("GET", typeahead, 200) > searched, TIMEOUT_MILLIS));
        mention(activity, input, "", "Lena Lindqvist");
        // updateDrawState writes the first mention span's colour into a fresh TextPaint, giving
        // the colour the mention is drawn in for the contrast check against the composer's window.
        TextPaint mentionPaint = new TextPaint();
        input.getText().getSpans(0, input.length(), MentionSpan.class)[0].updateDrawState(mentionPaint);
        assertTrue("the mention reads on the composer", textContrastOverItsWindow(input, mentionPaint.getColor()) >= 4.5);
        // The second mention starts with a space so that it is typed as a separate token.
        mention(activity, input, " and @Pr", "Priya Patel");
        input.append(" bring your chisels");
        // A short idle lets the last text settle before Send is tapped.
        idle(300);
        assertTrue(tap(shownView(activity, R.id.commit_icon_button)));

        assertTrue("checked: " + standIn().requestLog(),
                   idleUntil(() -> served("POST", networkPath("/spaces/201/validate_member_ids"), 200), TIMEOUT_MILLIS));
        // The popup lists the members the circle would not reach.
        assertTrue("popup: " + currentScreen(), idleUntilScreen(MembersNotMentionedPopup.class));
        assertTrue("listed: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, "Lena Lindqvist") && showsText(activity, "Priya Patel"), TIMEOUT_MILLIS));
        // requested, not served, is checked: the comment must not even have been asked for.
        assertFalse(requested("POST", networkPath("/posts/506/comments")));

        // leaving the list leaves the comment unsent, and Send checks it again
        activity.onBackPressed();
        assertTrue("back: " + currentScreen(), idleUntilScreen(PostDetailFragment.class));
        // Send must run the check anew; the wait needs exactly two validation calls, so a skipped
        // or duplicated check fails it.
        assertTrue(tap(shownView(activity, R.id.commit_icon_button)));
        assertTrue("checked again: " + standIn().requestLog(),
                   idleUntil(() -> timesServed("POST", networkPath("/spaces/201/validate_member_ids"), 200) == 2, TIMEOUT_MILLIS));
    }

    /** Types text ending in an at-token and picks the member the suggestions offer. */
    private static void mention(MainActivity activity, EditText input, String text, String member)
    {
        input.append(text);
        // suggestion returns null until the list shows a matching row, so this waits for the
        // search to come back.
        assertTrue("suggestions: " + visibleTexts(activity), idleUntil(() -> suggestion(activity, member) != null, TIMEOUT_MILLIS));
        assertTrue(tap(suggestion(activity, member)));
        // The pause lets the chosen mention be inserted before more text is appended.
        idle(300);
    }

    /** The row of the mention suggestions that names this member. */
    private static TextView suggestion(MainActivity activity, String member)
    {
        View list = shownView(activity, R.id.mentions_recycler);
        // No list on screen gives null, which the caller's wait treats as not ready.
        if (list == null) return null;
        for (TextView row : findAll(list, TextView.class))
        {
            // Only a shown row whose text equals the member's name exactly matches, and the first
            // such row is returned.
            if (row.isShown() && member.equals(row.getText().toString())) return row;
        }
        return null;
    }
}

/*
 * Opens a circle's feed by link, posts in it as the circle's host under a chosen topic and answers
 * the notify-all dialog, then opens the topic by link and finds the post there. Each step first
 * waits for a request the backend served and then for text shown, in that order, because the
 * screens fill from those responses. The network id is read from the backend's store rather than
 * written into the test, so the links follow whatever network the seed holds. The dialog's No and
 * Yes buttons are also checked for contrast, placement on one row and touch size.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.addTag;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.topField;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.ContextualFeedFragment;
import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.component.dialogs.NotifyAllDialog;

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
 * A circle's feed link fetches the circle (a space other than the network's) and shows
 * its feed with the circle's post, and its host posts in it under one of its topics; the
 * topic's link fetches the topic and shows the post in its feed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SpaceFeedTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aCircleLinkShowsTheCirclesFeedAndATopicLinkTheTopic()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        // The pause lets sign-in finish loading before the link is opened.
        idle(1_000);
        long network = standIn().store().networkId();

        // Space 201 is the circle; the link nests it under the network id.
        openLink(activity, appLink("spaces/" + network + "/spaces/201/feed"));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("GET", networkPath("/spaces/201"), 200), TIMEOUT_MILLIS));
        assertTrue("circle feed: " + currentScreen(), idleUntilScreen(ContextualFeedFragment.class));
        String post = "Woodshop night: I am flattening the bench top, come and lend a hand plane.";
        // scrollToText scrolls the feed until the post shows, so the post need not be near the
        // top.
        assertTrue("circle feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, post) != null, TIMEOUT_MILLIS));
        assertTrue(visibleTexts(activity).toString(), showsText(activity, "Woodshop Regulars"));

        // Omar hosts the circle; posting in it asks whether to notify its other member
        tap(shownView(activity, R.id.bottom_tab_post));
        assertTrue("composer: " + currentScreen(), idleUntilScreen(PostFragment.class));
        // The composer counts as ready once the circle's name shows as its target, so the post
        // goes to the circle.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> topViewWithText(activity, "Woodshop Regulars") != null, TIMEOUT_MILLIS));
        type(topField(activity, R.id.content_edit_text), "Glue-up clinic on Friday.");
        tap(topViewWithText(activity, string(R.string.post)));
        // it is asked for one of the circle's topics
        assertTrue(visibleTexts(activity).toString(), addTag(activity, "Finishes"));
        assertTrue("notify-all dialog: " + visibleTexts(activity), idleUntil(() -> dialogShowing(activity, NotifyAllDialog.class), TIMEOUT_MILLIS));
        // The count text must read exactly "1 Member", including the singular form.
        assertTrue(visibleTexts(activity).toString(), showsText(activity, "1 Member"));
        assertTrue("No reads on the dialog's card", textContrastOverItsWindow((TextView) topViewWithText(activity, string(R.string.no))) >= 4.5);
        // No beside Yes, on one line
        Rect no = boundsOnScreen(topViewWithText(activity, string(R.string.no)));
        Rect yes = boundsOnScreen(topViewWithText(activity, string(R.string.yes)));
        // Equal tops put both buttons on one line, and No's right edge at or before Yes's left
        // edge keeps No first.
        assertEquals(no.top, yes.top);
        assertTrue(no + " then " + yes, no.right <= yes.left);
        // each a half of the row, at least 48dp tall
        float half = ((View) topViewWithText(activity, string(R.string.no)).getParent()).getWidth() / 2f, dp = activity.getResources().getDisplayMetrics().density;
        // Each button must be at least 48dp tall and within 2dp of half the row. For example, with
        // a 600px row at density 2, half is 300, so each width must lie between 296 and 304 and
        // each height must reach 96.
        for (Rect side : new Rect[] {no, yes}) assertTrue(side + " of " + half * 2, side.height() >= 48 * dp && Math.abs(side.width() - half) <= 2 * dp);
        // The post is sent only after this choice, and its POST must be served with 200.
        assertTrue(tap(topViewWithText(activity, string(R.string.yes))));
        assertTrue("posted: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/posts"), 200), TIMEOUT_MILLIS));
        // After posting, the app shows the circle feed again with the new post in it.
        assertTrue("circle feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "Glue-up clinic on Friday.") != null, TIMEOUT_MILLIS));

        // the topic's link fetches it and shows the post under it
        openLink(activity, appLink("spaces/" + network + "/spaces/201/topics/903"));
        // Topic 903 is the topic chosen above, fetched by its own path; the next check finds its
        // name with the post.
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("GET", networkPath("/topics/903"), 200), TIMEOUT_MILLIS));
        assertTrue("topic: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Finishes") && scrollToText(activity, "Glue-up clinic on Friday.") != null, TIMEOUT_MILLIS));
    }
}

/*
 * Walks the host's posting path in PostFragment: the space tag, the space picker, the topic
 * prompt, the notify-all dialog, and finally the topic feed reached through an app link. The
 * network's name from the store is the text of both the composer's tag and the picker's row, so
 * topViewWithText finds each of them in turn on whichever window is on top. TEXT is typed into the
 * post and then used to look the post up in the store and in the topic feed. Changing it therefore
 * changes every one of those lookups at once.
 */
package com.syrino.android.views.dialogs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.addTag;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.topField;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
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

/**
 * As a host: the composer's space tag opens the space picker, which lists the network's
 * spaces; posting asks for one of the network's topics, then whether to notify every member, and
 * the post goes out with the answer and shows under its topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class TagPickerFragmentTest
{
    private static final String TEXT = "Workshop cleanup this Saturday at 10, everyone welcome.";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aHostPicksTheSpaceThenNotifiesAllMembers()
    {
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");
        String network = standIn().store().networkName();

        tap(shownView(activity, R.id.bottom_tab_post));
        assertTrue("composer: " + currentScreen(), idleUntilScreen(PostFragment.class));
        // The composer's tag carries the network's name, which the next step taps.
        assertTrue(idleUntil(() -> topViewWithText(activity, network) != null, TIMEOUT_MILLIS));

        // the space tag opens the picker of spaces
        tap(topViewWithText(activity, network));
        assertTrue("space picker: " + currentScreen(), idleUntilScreen(TagPickerFragment.class));
        // The picker fetches the network's tags by networkId. For a networkId of 7, the path
        // checked is networkPath("/spaces/7/tags").
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/" + standIn().store().networkId() + "/tags"), 200), TIMEOUT_MILLIS));
        assertTrue("picker title: " + visibleTexts(activity), showsText(activity, string(R.string.network)));
        assertTrue("picker rows: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, network) != null, TIMEOUT_MILLIS));
        // Picking the network's row closes the picker and returns to the composer.
        assertTrue(tap(topViewWithText(activity, network)));
        assertTrue("back to the composer: " + currentScreen(), idleUntilScreen(PostFragment.class));

        type(topField(activity, R.id.content_edit_text), TEXT);
        // Post is tapped before any topic is chosen, so the app must ask for one, and addTag
        // answers with a topic the network has.
        tap(topViewWithText(activity, string(R.string.post)));
        // the network has topics: the post is asked for one, picked from the network's
        assertTrue(visibleTexts(activity).toString(), addTag(activity, "Woodworking"));

        // a host is asked whether to notify every member of the space: the other five
        assertTrue("notify-all dialog: " + visibleTexts(activity),
                   idleUntil(() -> dialogShowing(activity, NotifyAllDialog.class) && showsText(activity, string(R.string.live_notify_members)), TIMEOUT_MILLIS));
        // The count in the dialog is fetched from notify_all_count, so that request must have been
        // answered before the member count is read.
        assertTrue(served("GET", networkPath("/spaces/" + standIn().store().networkId() + "/notify_all_count"), 200));
        assertTrue(visibleTexts(activity).toString(), showsText(activity, "5 Members"));
        View yes = topViewWithText(activity, string(R.string.yes));
        assertTrue(visibleTexts(activity).toString(), tap(yes));

        assertTrue("posted: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/posts"), 200), TIMEOUT_MILLIS));
        // The comparison is with Boolean.TRUE, so a missing record (null) fails just as a false
        // answer does.
        assertEquals(Boolean.TRUE, standIn().store().notifiedAllMembers(TEXT));
        assertTrue("feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));

        // the post shows under its topic
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/" + standIn().store().networkId() + "/topics/901"));
        // scrollToText is polled until it finds TEXT, so the post need not be in the first screen
        // of the topic feed.
        assertTrue("topic feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, TEXT) != null, TIMEOUT_MILLIS));
    }
}

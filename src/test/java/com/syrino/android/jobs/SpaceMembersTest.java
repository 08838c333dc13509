/*
 * Opens a circle's members by a link ending in "newest" and checks that the members screen fetches
 * the new tab, selects it and lists only the circle's members. It then checks a row's layout: the
 * name above the profession and, after See More, the bio below the name and the greeting button
 * below the bio. Bounds on screen are compared edge to edge, so each layout check is about
 * vertical order, not exact position. Graphics run natively so the views are laid out and the
 * bio's contrast can be measured.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.controlAround;
import static com.syrino.android.support.ScreenSupport.icon;
import static com.syrino.android.support.ScreenSupport.moreButtonAround;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.SpaceMembersFragment;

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
 * The members link of a circle on its "newest" tab opens the circle's members on the New
 * tab (the last one), listing the circle's members only, each name above its profession; a row's See
 * More shows the member's bio and buttons under their name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SpaceMembersTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void theNewestMembersLinkOpensTheNewTab()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        // The pause lets sign-in settle before the link opens.
        idle(1_000);

        // The link names the tab "newest", while the request checked next uses "new" on the
        // members path.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/201/members/newest"));

        assertTrue("members: " + currentScreen() + " " + visibleTexts(activity), idleUntilScreen(SpaceMembersFragment.class));
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("GET", networkPath("/spaces/201/members/new"), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> viewWithText(activity, string(R.string.tab_new)) != null, TIMEOUT_MILLIS));
        // The New tab must be the selected tab, not merely present.
        assertTrue(viewWithText(activity, string(R.string.tab_new)).isSelected());
        assertTrue("members: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Hannah Host") && showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));
        // A network member outside the circle must be absent, which shows the list is limited to
        // the circle.
        assertTrue(visibleTexts(activity).toString(), !showsText(activity, "Lena Lindqvist"));

        // Omar's name, then his profession under it
        TextView profession = (TextView) controlAround(activity, "Omar Okafor", R.id.subtitle_textview);
        assertEquals("Woodworker", profession.getText().toString());
        // The name's bottom at or above the profession's top puts the profession under the name.
        assertTrue(boundsOnScreen(viewWithText(activity, "Omar Okafor")).bottom <= boundsOnScreen(profession).top);

        // See More opens Hannah's row under her name: her bio, then her buttons
        assertTrue(tap(moreButtonAround(activity, "Hannah Host")));
        String bio = "I started this community.";
        assertTrue("row: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, bio) != null, TIMEOUT_MILLIS));
        assertTrue("the bio reads", textContrastOverItsWindow((TextView) viewWithText(activity, bio)) >= 4.5);
        // The location icon is looked up anywhere on screen after the row has expanded.
        assertTrue("her place shows its icon", icon(activity, R.drawable.location_fill_16) != null);
        assertTrue(boundsOnScreen(viewWithText(activity, "Hannah Host")).bottom <= boundsOnScreen(viewWithText(activity, bio)).top);
        // The bio's bottom at or above the Say Hi button's top puts the buttons under the bio.
        assertTrue(boundsOnScreen(viewWithText(activity, bio)).bottom <= boundsOnScreen(viewWithText(activity, string(R.string.say_hi))).top);
    }
}

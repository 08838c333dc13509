/*
 * Runs one end-to-end Robolectric test with native graphics. The signed-in member opens the
 * Profile tab, reaches their own profile through the View Profile row, opens the editor, replaces
 * the first name and mini bio, and saves. Success is checked three ways: exactly one more
 * successful PUT of the current user, the new name and bio on the profile screen, and the same
 * values in the backend's stored profile fields. The class hooks start the backend once, reset it
 * before each test and close the app after each one.
 */
package com.syrino.android.views.fragments.profile;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MemberFeedFragment;
import com.syrino.android.support.PlatformTabHost;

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
 * From the Profile tab, my profile's "Edit Profile" opens the editor; a new first name
 * and mini bio typed into its fields are saved to the backend and my profile shows them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class ProfileEditFragmentTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aNewNameAndBioAreSavedAndShownOnMyProfile()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);

        tap(shownView(activity, R.id.bottom_tab_profile));
        assertTrue("profile tab: " + currentScreen(), idleUntilScreen(MemberFeedFragment.class));
        // Waiting for View Profile to appear guards the tap below, which needs that row already
        // laid out.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.view_profile)), TIMEOUT_MILLIS));
        // the row that holds "View Profile" (its texts are laid out below the row's bounds)
        assertTrue(tap((View) viewWithText(activity, string(R.string.view_profile)).getParent()));
        assertTrue("my profile: " + currentScreen(), idleUntilScreen(ProfileFragment.class));
        // The existing bio appearing is the signal that the profile has loaded and its Edit
        // Profile entry can be tapped.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, "Woodworker."), TIMEOUT_MILLIS));

        assertTrue(tap(scrollToText(activity, string(R.string.edit_profile))));
        assertTrue("editor: " + currentScreen(), idleUntilScreen(ProfileEditFragment.class));
        // field finds an input by its label text, and it is polled because the editor's fields may
        // fill in after the screen opens.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> field(activity, string(R.string.mini_bio)) != null, TIMEOUT_MILLIS));
        // the editor opens on the bio as it is (a multi-line field)
        assertEquals("Woodworker.", field(activity, string(R.string.mini_bio)).getText().toString());
        type(field(activity, string(R.string.first_name)), "Omari");
        // Contrast is read after typing, so the text being measured is the new name.
        assertTrue("my name can be read", textContrastOverItsWindow(field(activity, string(R.string.first_name))) >= 4.5);
        type(field(activity, string(R.string.mini_bio)), "Woodworker and luthier.");
        // The count is taken just before Save, so the later equality proves a single save rather
        // than none or two.
        long saves = timesServed("PUT", networkPath("/current_user"), 200);
        assertTrue(tap(viewWithText(activity, string(R.string.save))));

        assertTrue("back on my profile: " + currentScreen(), idleUntilScreen(ProfileFragment.class));
        assertEquals(saves + 1, timesServed("PUT", networkPath("/current_user"), 200));
        // The header shows the full name, built from the new first name and the unchanged last
        // name.
        assertTrue("new name: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omari Okafor"), TIMEOUT_MILLIS));
        assertTrue(visibleTexts(activity).toString(), showsText(activity, "Woodworker and luthier."));
        // The backend stores the bio under short_bio, so that key is read rather than one named
        // after the label.
        assertEquals("Omari", standIn().store().profileField("omar@riverside.example", "first_name"));
        assertEquals("Woodworker and luthier.", standIn().store().profileField("omar@riverside.example", "short_bio"));
    }
}

/*
 * Runs one Robolectric test for a member who is not a host. The member reaches Account settings
 * through the Profile tab's Personal Settings, confirms that Manage Zoom is absent, and opens the
 * change-email field, which is prefilled with the current address; saving uses the check icon. A
 * first attempt with another member's address must be answered with 422, show the backend's
 * message and leave the local user's email unchanged. The second attempt, with NEW_EMAIL, must add
 * exactly one successful save, update both the app and the backend, and then allow a fresh sign-in
 * with the new address and the same password.
 */
package com.syrino.android.views.fragments.settings;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.icon;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MemberFeedFragment;
import com.syrino.android.models.data.User;
import com.syrino.android.support.PlatformTabHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the Profile tab's "Personal Settings", Settings -> Account (with no
 * Manage Zoom for a member who is not a host) changes my email; another member's email is refused
 * and kept off my account; with the new email I sign in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SettingsAccountFragmentTest
{
    // This one value is used for the second save, the backend membership checks and the later
    // sign-in, so all three agree.
    private static final String NEW_EMAIL = "lena.l@riverside.example";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void myEmailChangesInAccountSettingsAndSignsMeIn()
    {
        MainActivity activity = launch();
        signIn(activity, "lena@riverside.example", "lenapass1");
        idle(1_000);

        tap(shownView(activity, R.id.bottom_tab_profile));
        assertTrue("profile tab: " + currentScreen(), idleUntilScreen(MemberFeedFragment.class));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> viewWithText(activity, string(R.string.personal_settings)) != null, TIMEOUT_MILLIS));
        tap(viewWithText(activity, string(R.string.personal_settings)));
        assertTrue("settings: " + currentScreen(), idleUntilScreen(SettingsRootFragment.class));
        // The settings root shows the network name held by the backend, which confirms it loaded
        // for this network.
        assertTrue(visibleTexts(activity).toString(), showsText(activity, standIn().store().networkName()));

        assertTrue(tap(viewWithText(activity, string(R.string.settings_account))));
        assertTrue("account: " + currentScreen(), idleUntilScreen(SettingsAccountFragment.class));
        // not a host: no Manage Zoom
        assertTrue(idleUntil(() -> scrollToText(activity, string(R.string.change_email)) != null, TIMEOUT_MILLIS));
        // Null here means the row could not be found, which is what a non-host must see.
        assertNull(visibleTexts(activity).toString(), scrollToText(activity, string(R.string.manage_zoom)));
        assertTrue(tap(scrollToText(activity, string(R.string.change_email))));
        // The field must already hold the current address before anything is typed.
        EditText input = (EditText) shownView(activity, R.id.input_edit);
        assertEquals("lena@riverside.example", input.getText().toString());
        // The check icon is looked up once and reused for both saves.
        View save = icon(activity, R.drawable.check_16);

        // another member's address: refused, the account keeps its email
        type(input, "omar@riverside.example");
        tap(save);
        // Waiting on the 422 answer, rather than on the dialog alone, ties the refusal to the
        // request itself.
        assertTrue(idleUntil(() -> served("PUT", networkPath("/current_user"), 422), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> showsText(activity, "Email has already been taken"), TIMEOUT_MILLIS));
        // The app's user keeps the old email, so a refused save changes nothing locally.
        assertEquals("lena@riverside.example", User.current().getEmail());
        // topViewWithText picks the topmost Okay, the one on the error dialog, and dismissing it
        // lets the field underneath be typed into again.
        assertTrue(tap(topViewWithText(activity, string(R.string.okay))));

        // Only successful saves are counted, so the earlier 422 is excluded and the next check
        // demands exactly one new 200.
        long saves = timesServed("PUT", networkPath("/current_user"), 200);
        type(input, NEW_EMAIL);
        tap(save);
        assertTrue(idleUntil(() -> timesServed("PUT", networkPath("/current_user"), 200) == saves + 1, TIMEOUT_MILLIS));
        assertTrue("toast: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.email_updated_successfully)), TIMEOUT_MILLIS));
        assertEquals(NEW_EMAIL, User.current().getEmail());
        assertTrue(standIn().store().hasMember(NEW_EMAIL));
        // The old address no longer names a member, so the email was moved rather than copied.
        assertFalse(standIn().store().hasMember("lena@riverside.example"));

        // Closing and relaunching gives a fresh activity for the sign-in.
        close();
        MainActivity again = launch();
        // The password is unchanged; only the email has moved.
        signIn(again, NEW_EMAIL, "lenapass1");
        assertEquals(NEW_EMAIL, User.current().getEmail());
    }
}

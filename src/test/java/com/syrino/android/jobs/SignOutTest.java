/*
 * Signs in, goes through the Profile tab, Personal Settings and Sign Out, and checks that the app
 * returns to the sign-in email screen while the backend deletes the session token. The token count
 * is read before and after (1, then 0), which ties the screen change to the DELETE the backend
 * served.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.features.feed.screens.MemberFeedFragment;
import com.syrino.android.views.fragments.onboarding.signin.SignInEmailFragment;
import com.syrino.android.views.fragments.settings.SettingsRootFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sign out (Profile, Personal Settings, Sign Out) returns to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SignOutTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void signOutReturnsToSignIn()
    {
        MainActivity activity = launch();
        // Reuses the account from SignInTest, so both tests depend on the same seeded member.
        signIn(activity, SignInTest.EMAIL, SignInTest.PASSWORD);
        assertEquals(1, standIn().store().userTokenCount());

        tap(shownView(activity, R.id.bottom_tab_profile));
        assertTrue(idleUntilScreen(MemberFeedFragment.class));
        // The settings row appears only after the profile feed has loaded, so the test polls for
        // it before tapping it.
        assertTrue("settings row: " + visibleTexts(activity),
                   idleUntil(() -> viewWithText(activity, string(R.string.personal_settings)) != null, TIMEOUT_MILLIS));
        tap(viewWithText(activity, string(R.string.personal_settings)));
        assertTrue("settings: " + currentScreen(), idleUntilScreen(SettingsRootFragment.class));

        // The Sign Out button is waited for in the same way, since the settings screen may still
        // be filling in when it becomes current.
        assertTrue("sign-out button: " + visibleTexts(activity),
                   idleUntil(() -> viewWithText(activity, string(R.string.sign_out)) != null, TIMEOUT_MILLIS));
        tap(viewWithText(activity, string(R.string.sign_out)));

        assertTrue("sign-in screen: " + visibleTexts(activity), idleUntilScreen(SignInEmailFragment.class));
        // Sign out must have sent a DELETE on the token path, answered with 200.
        assertTrue(served("DELETE", networkPath("/user_access_tokens"), 200));
        assertEquals(0, standIn().store().userTokenCount());
        assertFalse(mainScreenShowing());
        assertTrue(showsText(activity, string(R.string.sign_in)));
    }
}

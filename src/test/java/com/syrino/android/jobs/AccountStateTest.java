/*
 * Checks two account states reached through sign-in. In the first test a signed-in member
 * deactivates from Settings, the backend deletes the current user and drops every token, and
 * signing in again offers Rejoin, which restores membership. In the second test the store's
 * removed and banned flags are set before launch, so sign-in ends on the account action screen
 * with only Sign out. Both tests start from a reset backend and close the app afterwards.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.onboarding.common.AccountActionFragment;
import com.syrino.android.views.fragments.onboarding.signin.SignInEmailFragment;
import com.syrino.android.views.fragments.settings.SettingsAccountFragment;
import com.syrino.android.views.fragments.settings.SettingsLeaveFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A member deactivates the account (Settings, Account, Deactivate) and is
 * signed out; signing in again, a removed member rejoins, while a banned one can only sign out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class AccountStateTest
{
    // Shared by both tests so the flags set in the second test apply to the same member who
    // deactivates in the first.
    private static final String EMAIL = "omar@riverside.example";
    private static final String PASSWORD = "omarpass1";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aDeactivatedMemberIsSignedOutAndRejoinsOnSigningIn()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, PASSWORD);
        openSettings(activity);
        assertTrue(tap(viewWithText(activity, string(R.string.settings_account))));
        assertTrue(idleUntilScreen(SettingsAccountFragment.class));
        // The same deactivate string shows twice: as the entry on the account screen and as the
        // confirming button on the leave screen, so it is tapped once on each.
        assertTrue(tap(scrollToText(activity, string(R.string.deactivate_my_account))));
        assertTrue("leave: " + currentScreen(), idleUntilScreen(SettingsLeaveFragment.class));
        assertTrue(visibleTexts(activity).toString(), tap(scrollToText(activity, string(R.string.deactivate_my_account))));

        assertTrue(idleUntil(() -> served("DELETE", networkPath("/current_user"), 200), TIMEOUT_MILLIS));
        assertTrue("signed out: " + visibleTexts(activity), idleUntilScreen(SignInEmailFragment.class));
        // No tokens left in the store shows that deactivating also revoked every session, not just
        // the one on this device.
        assertEquals(0, standIn().store().userTokenCount());
        // Checked right away: the main screen must be gone once sign-in shows.
        assertFalse(mainScreenShowing());

        // signing in again: welcomed back, and "Rejoin" restores the membership
        sendCredentials(activity, EMAIL, PASSWORD);
        assertTrue("account action: " + visibleTexts(activity), idleUntilScreen(AccountActionFragment.class));
        // The Rejoin button comes from a later response, so the test waits for it before checking
        // the welcome text fills {0} with the first name.
        assertTrue(idleUntil(() -> viewWithText(activity, string(R.string.rejoin)) != null, TIMEOUT_MILLIS));
        assertTrue(showsText(activity, string(R.string.welcome_back_template).replace("{0}", "Omar")));
        tap(viewWithText(activity, string(R.string.rejoin)));
        // Rejoining posts to the current user's spaces, and only then does the main screen appear.
        assertTrue(idleUntil(() -> served("POST", networkPath("/current_user/spaces"), 200), TIMEOUT_MILLIS));
        assertTrue("main screen: " + visibleTexts(activity), idleUntil(() -> mainScreenShowing(), TIMEOUT_MILLIS));
    }

    @Test
    public void aBannedMemberCanOnlySignOut()
    {
        // a banned member is removed from the network too
        standIn().store().setMemberFlag(EMAIL, "account_removed", true);
        standIn().store().setMemberFlag(EMAIL, "account_banned", true);
        MainActivity activity = launch();
        // No one is signed in yet, so the app is taken to the sign-in form rather than signed in
        // directly.
        toSignInScreen(activity);
        sendCredentials(activity, EMAIL, PASSWORD);

        assertTrue("account action: " + visibleTexts(activity), idleUntilScreen(AccountActionFragment.class));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, "Your account has been banned from"), TIMEOUT_MILLIS));
        // A banned member gets no Rejoin button, unlike a deactivated one.
        assertTrue(viewWithText(activity, string(R.string.rejoin)) == null);
        tap(viewWithText(activity, string(R.string.sign_out)));
        assertTrue("signed out: " + visibleTexts(activity), idleUntilScreen(SignInEmailFragment.class));
        // Signing out here deletes the user access tokens, while deactivation deleted the current
        // user.
        assertTrue(served("DELETE", networkPath("/user_access_tokens"), 200));
        assertFalse(mainScreenShowing());
    }
}

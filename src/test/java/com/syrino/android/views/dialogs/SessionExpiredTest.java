/*
 * Signs in as the host, then makes the backend end every session through
 * standIn().store().expireSessions() before the next request goes out. Tapping the notifications
 * tab sends that request. The test waits for SignedOutDialog, checks its title and description
 * strings and the 401 on GET /notifications, and then follows the dialog's Sign In button. The
 * order matters: if sessions were expired after the tap, the notifications request could still
 * succeed and no dialog would show.
 */
package com.syrino.android.views.dialogs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.onboarding.signin.SignInEmailFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The server ends the session (a call after sign-in answers 401), the app says so in the
 * signed-out dialog, and its Sign In button leads back to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SessionExpiredTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void anExpiredSessionShowsTheSignedOutDialogThenSignIn()
    {
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");

        standIn().store().expireSessions();
        tap(shownView(activity, R.id.bottom_tab_notifications));

        assertTrue("signed-out dialog: " + visibleTexts(activity),
                   idleUntil(() -> dialogShowing(activity, SignedOutDialog.class), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> showsText(activity, string(R.string.session_expire_title)), TIMEOUT_MILLIS));
        assertTrue(visibleTexts(activity).toString(), showsText(activity, string(R.string.session_expire_description)));
        assertTrue(served("GET", networkPath("/notifications"), 401));

        assertTrue(tap(viewWithText(activity, string(R.string.sign_in))));
        assertTrue("sign-in screen: " + visibleTexts(activity), idleUntilScreen(SignInEmailFragment.class));
        // After Sign In, neither the dialog nor the main screen may remain, and the store must
        // count zero user tokens.
        assertFalse(dialogShowing(activity, SignedOutDialog.class));
        assertFalse(mainScreenShowing());
        assertEquals(0, standIn().store().userTokenCount());
    }
}

/*
 * Drives the sign-in flow against the test backend and checks both what the screens show and what
 * the backend served and stored. The first test goes through the email and password screens to the
 * loading screen and the main screen, and checks that the hint and the greeting keep a contrast
 * ratio of at least 4.5 to 1 over their window. The second enters a wrong password and checks that
 * the error shows while no user token is stored. EMAIL and PASSWORD are package-visible so that
 * SignOutTest signs in with the same account.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.onboarding.common.FeedLoadingFragment;
import com.syrino.android.views.fragments.onboarding.signin.EnterPasswordFragment;
import com.syrino.android.views.fragments.onboarding.signin.SignInEmailFragment;
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Sign in with email and password; and a wrong password, which the stand-in refuses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SignInTest
{
    // A seeded account the backend accepts; SignOutTest reads these two constants.
    static final String EMAIL = "host@riverside.example";
    static final String PASSWORD = "hostpass1";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void signInWithEmailAndPasswordOpensTheMainScreen()
    {
        MainActivity activity = launch();
        toSignInScreen(activity);
        // The email hint is found by its lowercase label text, so changing that string resource
        // also changes what the lookup matches.
        assertTrue("the hint reads on the gradient", textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.email_lowercase))) >= 4.5);
        sendCredentials(activity, EMAIL, PASSWORD);
        // the loading screen greets me by name on the gradient
        assertTrue(idleUntilScreen(FeedLoadingFragment.class));
        assertTrue(textContrastOverItsWindow((TextView) shownView(activity, R.id.name_textview)) >= 4.5);
        assertTrue(idleUntil(() -> mainScreenShowing(), TIMEOUT_MILLIS));

        // Sign-in takes a token by POST and then fetches the current user, and both must have been
        // answered with 200.
        assertTrue(served("POST", networkPath("/user_access_tokens"), 200));
        assertTrue(served("GET", networkPath("/current_user"), 200));
        // Exactly one stored token shows the sign-in reached the backend once; the reset before
        // each test starts this count afresh.
        assertEquals(1, standIn().store().userTokenCount());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheScreenSaysSo()
    {
        MainActivity activity = launch();
        // Launch lands on the sign-up name screen, so the test taps the sign-in link to reach the
        // email screen.
        assertTrue(idleUntilScreen(SignUpNameFragment.class));
        assertTrue(tap(viewWithText(activity, string(R.string.sign_in))));
        assertTrue(idleUntilScreen(SignInEmailFragment.class));

        type(field(activity, string(R.string.email_lowercase)), EMAIL);
        tap(nextButton(activity));
        assertTrue("password screen: " + visibleTexts(activity), idleUntilScreen(EnterPasswordFragment.class));

        type(field(activity, R.id.pw_edittext), "not-the-password");
        tap(nextButton(activity));
        // The error view is looked up once and then its visibility is polled, since it is already
        // in the layout before any error shows.
        View error = activity.findViewById(R.id.error_textview);
        assertTrue("error shown: " + visibleTexts(activity), idleUntil(() -> error.isShown(), TIMEOUT_MILLIS));

        assertTrue(showsText(activity, string(R.string.error_password_wrong)));
        assertTrue("the error reads on the gradient", textContrastOverItsWindow((TextView) error) >= 4.5);
        // the email alone (password needed), then the wrong password: both refused
        assertEquals(2, timesServed("POST", networkPath("/user_access_tokens"), 401));
        // A refused password leaves the member on the password screen with no token kept.
        assertTrue(currentScreen() instanceof EnterPasswordFragment);
        assertFalse(mainScreenShowing());
        assertEquals(0, standIn().store().userTokenCount());
    }
}

package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.bootstrap.SplashFragment;
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Launch: the splash screen, the app token (with the client credentials), the configuration, then
 * the first onboarding screen the network's settings choose: the stand-in's network is public
 * with email sign-in, so the app opens on sign-up (name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class LaunchTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void launchShowsSplashThenTheNetworksSignUpScreen()
    {
        MainActivity activity = launch();

        // The splash and startup requests happen on the way here, so by the time this wait
        // succeeds both can be checked without waiting.
        assertTrue("sign-up screen: " + visibleTexts(activity), idleUntilScreen(SignUpNameFragment.class));
        List<String> screens = screensSeen();
        // screensSeen lists screen names in the order shown. If sign-up were never reached, its
        // indexOf would be -1, and splash < -1 would fail, just as a missing splash (-1) fails the
        // first test.
        int splash = screens.indexOf(SplashFragment.class.getSimpleName());
        assertTrue("the splash came first: " + screens, splash >= 0 && splash < screens.indexOf(SignUpNameFragment.class.getSimpleName()));

        assertTrue(served("POST", "/app_access_tokens", 200));
        assertTrue(served("GET", "/installation/configuration", 200));
        // Exactly one app token issued; a repeated token request during launch would make this 2.
        assertEquals(1, standIn().store().appTokenCount());
        assertTrue(visibleTexts(activity).toString(), showsText(activity, string(R.string.group_create_account)));
        assertTrue(nextButton(activity) != null);
    }
}

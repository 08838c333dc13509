package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.web.WebFragment;
import com.syrino.android.views.utils.DialogUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 12.9: a host told that the network's plan reached a limit (the prompt the app shows on such a
 * 402) upgrades: the network's billing upgrade page opens in the app, signed in with a mobile user
 * access token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class BillingUpgradeTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aHostAtTheLimitOpensTheBillingUpgradePage()
    {
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");
        idle(1_000);

        DialogUtil.showBoostContextualError(new CommandError(402, 18, "Your plan allows 3 live spaces a month."), false, null, null);
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> topViewWithText(activity, string(R.string.upgrade)) != null, TIMEOUT_MILLIS));
        tap(topViewWithText(activity, string(R.string.upgrade)));

        assertTrue("web: " + currentScreen(), idleUntilScreen(WebFragment.class));
        assertTrue(idleUntil(() -> served("GET", networkPath("/current_user/mobile_user_access_token"), 200), TIMEOUT_MILLIS));
        String page = standIn().url() + "pages/billing-upgrade?muat=muat-";
        assertTrue(idleUntil(() -> findAll(currentScreen().getView(), WebView.class).stream()
                                      .anyMatch(web -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(page)), TIMEOUT_MILLIS));
    }
}
